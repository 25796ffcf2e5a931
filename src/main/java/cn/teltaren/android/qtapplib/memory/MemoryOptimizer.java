/*
 * Tracks this app's peak private dirty memory and uses it as a budget for killing other apps'
 * background processes. startMemoryMonitor runs a background loop that, every five seconds, raises
 * the stored peak in AppPreferences when the current reading is higher. stopMemoryMonitor clears
 * the shared monitoring flag to end that loop. killOtherProcesses reads the peak, lists other
 * packages' processes by memory, largest first, and kills them until their summed usage covers the
 * peak.
 */
package cn.teltaren.android.qtapplib.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：内存优化
 */
public class MemoryOptimizer {
    /**
     * 监听状态
     */
    public static boolean monitoring;

    /**
     * 进程类
     */
    private static class ProcessMemoryEntry {
        /**
         * packageName is the first entry of the process's pkgList. memoryUsage is its total
         * private dirty memory in kB, as Debug.MemoryInfo reports it.
         */
        String packageName;
        int memoryUsage;
    }

    /**
     * 杀没必要的后台进程等
     */
    public static void killOtherProcesses(final Context context) {
        ThreadPoolManager.postLongTask(new ThreadPoolTask<Void>("kill_other_process") {
            @Override
            public void doTask(Void param) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                int killMemory = AppPreferences.getInstance().getMainProcessMaxMemory();
                List<ProcessMemoryEntry> list = queryOtherProcesses(context);
                // The budget is checked after each kill, so the process that crosses it is still
                // killed, and a budget already at or below zero kills one. Example: a budget of
                // 100000 with usages 60000, 50000 and 30000 kills the first two (100000 - 60000 =
                // 40000, then -10000) and stops.
                for (ProcessMemoryEntry processMemoryEntry : list) {
                    //杀掉占用内存最多的进程
                    activityManager.killBackgroundProcesses(processMemoryEntry.packageName);
                    killMemory -= processMemoryEntry.memoryUsage;
                    if (killMemory <= 0) {
                        break;
                    }
                }
            }

        });
    }

    /**
     * 查询占用内存存，按从大到小排列
     */
    private static List<ProcessMemoryEntry> queryOtherProcesses(Context context) {
        // On any failure the error is logged and the list built so far is returned, possibly
        // unsorted, but never null.
        List<ProcessMemoryEntry> list = new LinkedList<ProcessMemoryEntry>();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String myPackageName = context.getPackageName();
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos != null && runningAppProcessInfos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                    if (processInfo.pkgList != null && processInfo.pkgList.length > 0) {
                        ProcessMemoryEntry processMemoryEntry = new ProcessMemoryEntry();
                        // Processes whose first package is this app are skipped. Two processes of
                        // the same other package give two entries.
                        processMemoryEntry.packageName = processInfo.pkgList[0];
                        if (!processMemoryEntry.packageName.equals(myPackageName)) {
                            Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[]{processInfo.pid});
                            processMemoryEntry.memoryUsage = memoryInfos[0].getTotalPrivateDirty();
                            list.add(processMemoryEntry);
                        }
                    }
                }
            }
            //排序
            Collections.sort(list, new Comparator<ProcessMemoryEntry>() {
                @Override
                public int compare(ProcessMemoryEntry pre, ProcessMemoryEntry lat) {
                    // Sorts in descending order of memory. The subtraction cannot overflow,
                    // because both values are non-negative ints.
                    return lat.memoryUsage - pre.memoryUsage;
                }
            });
        } catch (Throwable t) {
            DebugUtils.printLogE("Kill other processes error. ", t.toString());
        }
        return list;
    }

    /**
     * 开始进程内存监听
     */
    public static void startMemoryMonitor(Context context) {
        final int[] myMemoryPid = new int[]{android.os.Process.myPid()};
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The flag is set before posting so the loop starts at once. Calling this twice starts two
        // loops, and a single stopMemoryMonitor call ends both.
        monitoring = true;
        ThreadPoolManager.postLongTask(new ThreadPoolTask<Void>("monitor_my_process_max_memory") {

            @Override
            public void doTask(Void param) {
                while (monitoring) {
                    //5秒检查一次
                    ThreadPoolManager.sleep(5000);
                    Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(myMemoryPid);
                    if (memoryInfos.length > 0) {
                        int memory = memoryInfos[0].getTotalPrivateDirty();
                        // Only a higher reading is written, so the stored value is a high-water
                        // mark that this loop never lowers.
                        if (memory > AppPreferences.getInstance().getMainProcessMaxMemory()) {
                            AppPreferences.getInstance().setMainProcessMaxMemory(memory);
                        }
                    }
                }
            }
        });
    }

    /**
     * 停止进程内存监听
     */
    public static void stopMemoryMonitor() {
        monitoring = false;
    }
}
