/*
 * Downloads an APK in the background, shows its progress in one status-bar notification and opens
 * the installer when it finishes. onStartCommand passes the intent's downloadUrl and apkName to
 * handleDownloadIntent. That method reuses or registers a DownloadTask keyed by the URL in the
 * shared DownloadTaskManager, checks free space, then starts the task. The task reports back
 * through downloadHandler, and each message's key is used to look the task up again. Every branch
 * refreshes the notification through updateNotification, which needs initNotification to have run
 * first so the builder and manager exist.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.download.DownloadRecordManager;
import cn.teltaren.android.qtapplib.download.DownloadTask;
import cn.teltaren.android.qtapplib.download.DownloadTaskManager;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.io.File;

/**
 * 应用升级后台任务，下载新版本Apk程序
 *
 */
public class APKDownloadService extends Service {
    private static final String diskFullMessage = "Disk full";
    private static final String retryLabel = "重试";
    private static final String downloadFailedMessage = "下载失败";
    private static final String downloadSuccessMessage = "下载成功";
    private static final String downloadingMessage = "Downloading";
    private static final int progressMax = 100;
    private static final int defaultProgressMax = 100;
    public static int defaultThreadCount = 100;

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Intent lastIntent;
    private String downloadUrl;
    private String apkName;
    /**
     * Message type 1 adds a received chunk length to the running total, type 2 ends the download
     * with an error text, and type 3 ends it as finished; other types are ignored.
     */
    private HttpHandler downloadHandler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            HandlerPara handlerPara = (HandlerPara) msg.obj;
            DownloadTask task = DownloadTaskManager.getInstance().getTask(handlerPara.getKey());
            // A message whose key is no longer in the manager is dropped, for example one arriving
            // after the task was removed on finish or failure.
            if (null == task) {
                return;
            }

            switch (type) {
                case 1:
                    // The running total lives on the task, so each message adds only its own
                    // chunk.
                    long downloadSize = task.getDownloadedSize() + handlerPara.getLength();
                    task.setDownloadedSize(downloadSize);
                    int progress;
                    if (task.getFileSize() > 0) {
                        // Multiplying before dividing keeps precision in long arithmetic:
                        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25
                        // percent.
                        progress = (int) (downloadSize * 100 / task.getFileSize());
                    } else {
                        ReportHelper.reportCaughtException(new Throwable("Downloader fileSize == 0!"), ReportHelper.getEventIdNine());
                        DebugUtils.printLogE("Downloader fileSize == 0!");
                        // With no known size the bar stays at 0, and the finish check below cannot
                        // pass, so only a type 3 message can finish such a download.
                        progress = 0;
                    }
                    // Reaching or passing the file size finishes the task; removing it lets a
                    // later start intent for the same URL build a fresh task.
                    if (task.getFileSize() > 0 && downloadSize >= task.getFileSize()) {
                        // finish downloading
                        task.setState(4);
                        DownloadTaskManager.getInstance().removeTask(handlerPara.getKey());
                        DebugUtils.printLogE("end time:" + System.currentTimeMillis());
                        updateNotification(downloadSuccessMessage, 0, false, 0,task);
                        installApk(task.getSaveDir() + "/" + task.getFileName());
                    } else {
                        // update downloading progress
                        updateNotification(downloadingMessage, Notification.FLAG_NO_CLEAR, true, progress,task);
                    }
                    break;
                case 2:
                    // Removing the failed task means a later start intent, such as the retry
                    // action, creates a new task rather than finding this one.
                    DownloadTaskManager.getInstance().removeTask(handlerPara.getKey());
                    if (!StringUtils.isEmpty(handlerPara.getMsg())) {
                        updateNotification(handlerPara.getMsg(), 0, false, 0,task);
                    } else {
                        updateNotification(downloadFailedMessage, 0, false, 0,task);
                    }
                    break;
                case 3:
                    // Setting the downloaded size to the file size leaves the task's counters
                    // reading complete before it is removed.
                    task.setDownloadedSize(task.getFileSize());
                    DownloadTaskManager.getInstance().removeTask(handlerPara.getKey());
                    //下载成功
                    updateNotification(downloadSuccessMessage, 0, false, 0,task);
                    DebugUtils.printLogE("end time:" + System.currentTimeMillis());
                    installApk(task.getSaveDir() + "/" + task.getFileName());
                    break;
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.lastIntent = intent;
        if(intent!=null){
            handleDownloadIntent(intent);
        }
        // START_STICKY lets the system restart the service with a null intent, which is why
        // onStartCommand checks for null.
        return START_STICKY;
    }

    private void handleDownloadIntent(Intent intent) {
        downloadUrl = intent.getStringExtra("downloadUrl");
        apkName = intent.getStringExtra("apkName");
        if (downloadUrl != null) {
            DownloadTask task = DownloadTaskManager.getInstance().getTask(downloadUrl);
            // A task for this URL that is already in state 1 is left alone, so a repeated start
            // intent does not start it a second time.
            if (null != task && task.getState() == 1) {
                DebugUtils.printLogE(apkName + " is already downloading!");
            } else {
                if (null == task) {
                    // The handler passed here is the channel through which the task's progress
                    // reaches this service.
                    task = new DownloadTask(apkName, downloadUrl, 4, downloadHandler);
                    task.setThreadCount(defaultThreadCount);
                    DownloadTaskManager.getInstance().addTask(downloadUrl, task);
                }
                // The builder is rebuilt on every start, so an earlier retry action does not stay
                // on the new notification.
                initNotification(task);
                // Below 100 MB free the download is not started; the retry action wraps this same
                // intent as a service PendingIntent, so tapping it runs handleDownloadIntent and
                // the space check again.
                if (getAvailableSpaceMb() < 100) {
                    PendingIntent contentIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.addAction(android.R.drawable.sym_action_chat, retryLabel, contentIntent);
                    notificationBuilder.setContentIntent(contentIntent);
                    updateNotification(diskFullMessage, 0, false, 0,task);
                } else {
                    File apkFile = new File(task.getSaveDir() + "/" + task.getFileName());
                    // When the target file is gone, the stored download record for this URL is
                    // deleted before the task starts.
                    if (!apkFile.exists()) {
                        DownloadRecordManager.getInstance().deleteRecord(downloadUrl);
                    }
                    task.start();
                    updateNotification(downloadingMessage, Notification.FLAG_NO_CLEAR, true, 0,task);
                }
            }
        }
    }

    private void initNotification(DownloadTask task) {
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(AppResources.DrawableIds.download_icon)
                .setContentTitle(task.getFileName());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        updateNotification("", Notification.FLAG_NO_CLEAR, false, 0,task);
    }

    /**
     * Free blocks times block size gives bytes, then two divisions by 1024 give megabytes, rounded
     * down: 50,000 blocks of 4096 bytes are 204,800,000 bytes, which is 195 MB.
     */
    private long getAvailableSpaceMb() {
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    /**
     * An ongoing call shows a determinate bar of progress out of 100, and any other call removes
     * the bar. A non-zero flags value replaces all of the built notification's flags;
     * FLAG_NO_CLEAR keeps it from being swiped away during a download. Using the task's
     * notification id updates one notification in place.
     */
    public void updateNotification(String text, int flags, boolean ongoingEvent, int progress, DownloadTask task) {
        notificationBuilder.setContentText(text);
        notificationBuilder.setContentTitle(task.getFileName());
        if (ongoingEvent) {
            notificationBuilder.setProgress(progressMax, progress, false);
        } else {
            notificationBuilder.setProgress(0, 0, false);
        }
        Notification notification = notificationBuilder.build();
        if (0 != flags) {
            notification.flags = flags;
        }
        notificationManager.notify(task.getNotificationId(), notification);
    }

    /**
     * 安装应用
     */
    public void installApk(String mFilePath) {
        // A missing file shows a short toast instead of starting the installer.
        File f = new File(mFilePath);
        if (f != null && f.exists()) {
            startActivity(IntentUtil.getInstallAPKIntent(Uri.fromFile(f)));
        } else {
            Toast.makeText(this, "安装文件不存在", Toast.LENGTH_SHORT).show();
        }
    }

}
