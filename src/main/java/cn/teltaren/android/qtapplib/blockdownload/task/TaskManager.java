/*
 * Runs download tasks from a single worker thread that owns a Looper. Public calls only post
 * messages, and the worker's handler applies them to the task list in order. A tick message
 * repeats every second while tasks remain; it reports progress through per-task callbacks, removes
 * deleted, completed and stopped tasks, and starts a waiting task when no slot is counted as busy.
 * Status numbers map to callbacks as 2 downloading, 3 stopped, 4 waiting, 5 completed and 6
 * deleted. When a tick finds the list empty, the loop ends and the completion listener is told.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.model.CompletionListener;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class TaskManager {

    private static final int MSG_ADD_TASK = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_TICK = 3;
    private static final int MSG_PAUSE_ALL = 4;
    private static final int MSG_REMOVE = 5;
    private static final int MSG_STOP = 6;
    /**
     * Shares the value 1 with MSG_ADD_TASK, so the messages addTask posts are handled by the
     * MSG_ENQUEUE case.
     */
    private static final int MSG_ENQUEUE = 1;
    private static final int MSG_RESUME = 7;
    /**
     * Volatile so the double-checked locking in getInstance can't publish a half-built manager to
     * another thread.
     */
    private static volatile TaskManager instance;
    /**
     * True while a MSG_TICK chain is repeating; it keeps later adds from posting another tick.
     */
    private boolean tickScheduled = false;
    private List<DownloadTask> taskList;
    private Handler workerHandler;
    private Message pendingMessage;
    private CompletionListener completionListener;
    /**
     * Concurrent map, since registerCallback and clearCallbacks are public and can run on other
     * threads while the worker reads it.
     */
    private Map<String, DownloadCallback> taskCallbacks;
    //下载中的任务数量
    private int runningTaskCount;

    /**
     * The worker is started last, and startWorker blocks until its handler exists, so the first
     * posted message can't meet a null handler.
     */
    private TaskManager() {
        taskList = new ArrayList<>();
        taskCallbacks = new ConcurrentHashMap<>();
        startWorker();
    }

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null)
                    instance = new TaskManager();
            }
        }
        return instance;
    }

    /**
     * Whether the task starts now or waits is decided on the worker thread, not on the calling
     * thread.
     */
    public void addTask(DownloadTask task) {
        pendingMessage = Message.obtain();
        pendingMessage.obj = task;
        pendingMessage.what = MSG_ADD_TASK;
        workerHandler.sendMessage(pendingMessage);
    }

    public void cancelTask(String taskId) {
        pendingMessage = Message.obtain();
        pendingMessage.what = MSG_CANCEL;
        pendingMessage.obj = taskId;
        workerHandler.sendMessage(pendingMessage);
    }

    /**
     * Only flags matching tasks; the next tick reports them as deleted, removes them and frees
     * their slot unless they were waiting.
     */
    private void markCancelled(String taskId) {
        for (DownloadTask currentTask : taskList) {
            if (currentTask.getTaskId().equals(taskId))
                currentTask.setDeleting(true);
        }
    }

    /**
     * Acts only on a waiting task (status 4): it becomes stopped (3), its stopped callback fires,
     * and it leaves the list without touching the running count, since waiting tasks hold no slot.
     */
    private void stopTask(String taskId) {
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask task = taskList.get(i);
            if (task.getTaskId().equals(taskId)) {
                if (task.getStatus() == 4) {
                    task.setStatus(3);
                    DownloadFileInfoBean bean = new DownloadFileInfoBean();
                    bean.setFile_id(task.getTaskId());
                    bean.setFile_status(3);
                    notifyCallback(bean);
                    unregisterCallback(task.getTaskId());
                    taskList.remove(i);
                }
            }
        }
    }

    public void startTask(String taskId) {
        pendingMessage = Message.obtain();
        pendingMessage.what = MSG_RESUME;
        pendingMessage.obj = taskId;
        workerHandler.sendMessage(pendingMessage);
    }

    /**
     * Every task at status 2 is suspended and moved to waiting with a waiting callback, and the
     * matching task is started and set to 2. Because the status check comes first, a target that
     * is already downloading is moved to waiting rather than restarted. runningTaskCount is not
     * changed here.
     */
    private void activateTask(String taskId) {
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask mTask = taskList.get(i);
            if (mTask.getStatus() == 2) {
                mTask.setSuspended(true);
                mTask.setState(4);
                mTask.setStatus(4);
                DownloadFileInfoBean bean = new DownloadFileInfoBean();
                bean.setFile_id(mTask.getTaskId());
                bean.setFile_status(4);
                notifyCallback(bean);
            } else if (mTask.getTaskId().equals(taskId)) {
                mTask.start();
                mTask.setState(2);
                mTask.setStatus(2);
            }
        }
    }

    public void removeTask(String taskId) {
        pendingMessage = Message.obtain();
        pendingMessage.what = MSG_REMOVE;
        pendingMessage.obj = taskId;
        workerHandler.sendMessage(pendingMessage);
    }

    /**
     * Non-downloading matches are removed here at once and get no deleted callback; a flagged
     * running task is removed later by the tick loop, which sends status 6 and frees its slot.
     */
    private void deleteTask(String taskId) {
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask currentTask = taskList.get(i);
            if (currentTask.getTaskId().equals(taskId)) {

                //如果是当前正在运行中的任务，就先把任务状态改为正在删除
                if (currentTask.getStatus() == 2) {
                    currentTask.setDeleting(true);
                } else {
                    unregisterCallback(currentTask.getTaskId());
                    taskList.remove(i);
                }
            }
        }
    }

    /**
     * Reads taskList directly on the calling thread rather than through the worker, so it sees the
     * list as it stands at that moment.
     */
    public boolean containsTask(String taskId) {
        boolean isContains = false;
        for (DownloadTask currentTask : taskList) {
            if (currentTask.getTaskId().equals(taskId)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * On the next tick each stopping task gets a stopped callback and is removed, and tasks that
     * were not waiting free their slot.
     */
    public void pauseAll() {
        workerHandler.sendEmptyMessage(MSG_PAUSE_ALL);
    }

    /**
     * A threshold of 1 lets the enqueue and tick paths start a task only when no slot is counted,
     * so they run downloads one at a time.
     */
    private boolean isBusy() {
        DebugUtils.d("Eric", "from is currentTaskCount =" + runningTaskCount);
        return runningTaskCount >= 1;
    }

    private synchronized void incrementRunningCount() {
        runningTaskCount++;
        DebugUtils.d("Eric", "from add currentTaskCount =" + runningTaskCount);
    }


    private synchronized void releaseSlot() {
        runningTaskCount--;
        DebugUtils.d("Eric", "from release currentTaskCount =" + runningTaskCount);
    }


    private void startWorker() {
        // The latch is counted down only after workerHandler is assigned, so returning from
        // startWorker means callers can post to it.
        final CountDownLatch handlerReady = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Created after Looper.prepare, so the no-argument Handler binds to this worker
                // thread's looper and every case below runs there.
                workerHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case MSG_ENQUEUE: {
                                DownloadTask enqueuedTask = (DownloadTask) msg.obj;
                                // Example: the first task added finds a count of 0, starts and
                                // raises it to 1; a second one added before it ends finds 1 and is
                                // marked waiting with a waiting callback.
                                if (!isBusy()) {
                                    enqueuedTask.setState(2);
                                    enqueuedTask.start();
                                    enqueuedTask.setStatus(2);
                                    incrementRunningCount();
                                } else {
                                    enqueuedTask.setState(4);
                                    enqueuedTask.setStatus(4);
                                    enqueuedTask.markWaiting();
                                    DownloadFileInfoBean bean = new DownloadFileInfoBean();
                                    bean.setFile_id(enqueuedTask.getTaskId());
                                    bean.setFile_status(4);
                                    notifyCallback(bean);
                                }
                                taskList.add(enqueuedTask);
                                // Only the first add posts a tick; later adds rely on the chain
                                // that is already repeating.
                                if (!tickScheduled) {
                                    sendEmptyMessage(MSG_TICK);
                                }
                                tickScheduled = true;
                            }
                            break;
                            case MSG_CANCEL: {
                                String taskId = (String) msg.obj;
                                markCancelled(taskId);
                            }
                            break;
                            case MSG_TICK: {
                                if (taskList.size() > 0 && taskList != null) {
                                    dispatchTasks();
                                    sendEmptyMessageDelayed(MSG_TICK, 1000);

                                } else {
                                    tickScheduled = false;
                                    // There is no null check, so setCompletionListener must have
                                    // been called before a tick finds the list empty.
                                    completionListener.onFinished(true);
                                }
                            }
                            break;
                            case MSG_PAUSE_ALL: {
                                for (DownloadTask task : taskList) {
                                    task.setStopping(true);
                                }
                            }
                            break;

                            case MSG_REMOVE: {
                                String taskId = (String) msg.obj;
                                deleteTask(taskId);
                            }
                            break;

                            case MSG_STOP: {

                                String taskId = (String) msg.obj;
                                stopTask(taskId);

                            }
                            break;
                            case MSG_RESUME: {

                                String taskId = (String) msg.obj;
                                activateTask(taskId);

                            }
                            break;
                        }
                    }
                };
                handlerReady.countDown();
                Looper.loop();
            }
        }).start();
        boolean interrupted = false;
        // Retries the wait after an interrupt instead of returning before the handler exists, then
        // restores the interrupt flag for the caller.
        while (true) {
            try {
                handlerReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Checks run in a fixed order: deleting, then completed, then stopping, then downloading, then
     * waiting. Each of the first three removes the task, unregisters its callback and frees the
     * slot the task held, if any.
     */
    private void dispatchTasks() {
        // After remove(i), the next task shifts into index i and the loop's i++ passes over it, so
        // that task is only examined on the following tick.
        for (int i = 0; i < taskList.size(); i++) {
            DownloadTask currentTask = taskList.get(i);
            if (currentTask.isDeleting()) {
                currentTask.refreshProgress();
                DownloadFileInfoBean bean = new DownloadFileInfoBean();
                bean.setFile_id(currentTask.getTaskId());
                bean.setFile_status(6);
                notifyCallback(bean);
                unregisterCallback(currentTask.getTaskId());
                taskList.remove(i);
                // Waiting tasks (status 4) never incremented the count, so only the others release
                // a slot.
                if (currentTask.getStatus() != 4) releaseSlot();
            } else {
                if (currentTask.getStatus() == 5) {
                    DownloadFileInfoBean bean = new DownloadFileInfoBean();
                    bean.setFile_id(currentTask.getTaskId());
                    bean.setFile_status(5);
                    notifyCallback(bean);
                    unregisterCallback(currentTask.getTaskId());
                    taskList.remove(i);
                    // Completed tasks release a slot without a status check. Example: with A
                    // downloading and B waiting, A reaching 5 drops the count from 1 to 0; B,
                    // shifted into A's index, is skipped in this pass and started on the next
                    // tick.
                    releaseSlot();
                } else {
                    if (currentTask.isStopping()) {
                        currentTask.refreshProgress();
                        DownloadFileInfoBean bean = new DownloadFileInfoBean();
                        bean.setFile_id(currentTask.getTaskId());
                        bean.setFile_status(3);
                        notifyCallback(bean);
                        unregisterCallback(currentTask.getTaskId());
                        taskList.remove(i);
                        if (currentTask.getStatus() != 4) releaseSlot();
                    } else {
                        if (currentTask.getStatus() == 2) {
                            currentTask.refreshProgress();
                            DownloadFileInfoBean bean = new DownloadFileInfoBean();
                            bean.setFile_id(currentTask.getTaskId());
                            bean.setDownload_speed(currentTask.downloadSpeed);
                            // Zeroed right after being copied, so the next tick reports 0 unless
                            // the task updates it in between.
                            currentTask.downloadSpeed = 0;
                            bean.setFinished_size(currentTask.finishedSize);
                            bean.setFile_status(2);
                            notifyCallback(bean);
                            continue;
                        } else if (!isBusy() && currentTask.getStatus() == 4) {
                            currentTask.start();
                            currentTask.setState(2);
                            currentTask.setStatus(2);
                            DownloadFileInfoBean bean = new DownloadFileInfoBean();
                            bean.setFile_id(currentTask.getTaskId());
                            bean.setFile_status(2);
                            incrementRunningCount();
                            notifyCallback(bean);
                            continue;
                        }
                    }
                }
            }
        }
    }

    /**
     * The first callback for an id wins; later registrations for the same id are ignored until it
     * is unregistered or cleared.
     */
    public void registerCallback(String taskId, DownloadCallback callback) {
        if (!taskCallbacks.containsKey(taskId)) {
            taskCallbacks.put(taskId, callback);
        }
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public void clearCallbacks() {
        taskCallbacks.clear();
    }

    private void unregisterCallback(String taskId) {
        taskCallbacks.remove(taskId);
    }

    /**
     * Drops the event when no callback is registered for its id; status 1 and values outside 2 to
     * 6 call nothing.
     */
    private void notifyCallback(DownloadFileInfoBean bean) {
        String file_id = bean.getFile_id();
        if (taskCallbacks.containsKey(file_id)) {
            DownloadCallback callback = taskCallbacks.get(file_id);
            switch (bean.getFile_status()) {
                case 1:
                    break;
                case 2:
                    callback.onDownloading(bean);
                    break;
                case 3:
                    callback.onStopped(bean);
                    break;
                case 4:
                    callback.onWaiting(bean);
                    break;
                case 5:
                    callback.onCompleted(bean);
                    break;
                case 6:
                    callback.onDeleted(bean);
                    break;
            }
        }
    }

    /**
     * Callbacks are cleared before pause-all is posted, so the stopped events that the next tick
     * produces reach no callback.
     */
    public void destroy() {
        clearCallbacks();
        pauseAll();
        DebugUtils.d("Eric", "taskManagerDestory");
        tickScheduled = false;
    }
}
