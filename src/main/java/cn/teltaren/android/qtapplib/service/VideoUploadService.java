/*
 * Runs a queue of video uploads one at a time, always uploading the head of uploadQueue through
 * UploadManager. onStartCommand merges new work into the queue and (re)starts the head; the upload
 * callback advances the queue on success. On success the file is moved to the completed-media
 * directory, the database row is updated on a pool thread, and the result is reported to the
 * server. Progress is written to the database on every callback, and the static stopRequested flag
 * lets callers halt the service.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.UpDownLoadApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.upDownload.UploadVideoInfoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;
import cn.thinkjoy.startup.blockupload.upload.UploadManager;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;
import cn.thinkjoy.startup.blockupload.upload.moudle.JinShanCloundData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadData;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Retrofit;

public class VideoUploadService extends Service {
    /**
     * Shared across instances and read by onStartCommand and onProgress; onCreate clears it for
     * each new instance and requestStop sets it, so a stop only takes effect on the next start
     * command or progress callback.
     */
    public static boolean stopRequested = true;
    public static final String EXTRA_UPLOAD_LIST = "UploadList";
    public static final String EXTRA_IS_UPLOAD_LIST = "isUploadList";

    /**
     * The head (index 0) is always the video currently being uploaded; items are removed from the
     * front only after they finish or turn out to have no file.
     */
    private List<UpLoadVideoBean> uploadQueue = new ArrayList<>();
    private UploadManager uploadManager;
    /**
     * Handle to the in-flight upload; it is cancelled and nulled before any new upload starts so
     * that only one upload runs at a time.
     */
    private IUploadHandler uploadHandler;
    /**
     * Used as a set of ids (key and value are the same) that are queued but not yet finished, so a
     * single-bean intent cannot enqueue the same id twice.
     */
    private Map<Integer, Integer> pendingVideoIds = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        uploadManager = UploadManager.newInstance();
        // Cleared on creation because a stop requested for a previous instance would otherwise
        // make the first onStartCommand stop this one at once.
        stopRequested = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugUtils.d("[service]", "====VideoUploadService===onStartCommand===");
        boolean isUploadList = false;
        UpLoadVideoBean bean = null;
        if (intent != null) {
            bean = intent.getParcelableExtra("bean");
            isUploadList = intent.getBooleanExtra(EXTRA_IS_UPLOAD_LIST, false);
            if (isUploadList) {
                // A list intent replaces the whole queue, and the id set is rebuilt from it; null
                // entries are skipped for the set but stay in the list.
                uploadQueue = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
                pendingVideoIds = new HashMap<>();
                if (uploadQueue != null) {
                    for (UpLoadVideoBean queued : uploadQueue) {
                        if (queued != null) {
                            pendingVideoIds.put(queued.getBaseBeanId(), queued.getBaseBeanId());
                        }
                    }
                }
            }
        }

        // Nothing to do when there is neither a list nor a single bean; a list intent with no bean
        // still goes on.
        if (!isUploadList && (intent == null || bean == null)) {
            return Service.START_NOT_STICKY;
        }

        // Checked after a list intent has already replaced the queue fields, so those fields
        // change even when the service stops here.
        if (stopRequested) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        // getParcelableArrayListExtra can return null when the extra is missing, and later code
        // indexes and adds to the queue.
        if (uploadQueue == null) {
            uploadQueue = new ArrayList<>();
        }

        if (pendingVideoIds == null) {
            pendingVideoIds = new HashMap<>();
        }

        // For example, if id 7 is already pending, a second intent carrying bean 7 is ignored; a
        // new id is appended behind the current head.
        if (bean != null && !pendingVideoIds.containsKey(bean.getBaseBeanId())) {
            uploadQueue.add(bean);
            pendingVideoIds.put(bean.getBaseBeanId(), bean.getBaseBeanId());
        }

        // Every accepted start cancels any running upload and restarts the head from the beginning
        // of its upload call, even when the head has not changed.
        if (uploadQueue != null && uploadQueue.size() > 0 && uploadQueue.get(0) != null) {

            if (uploadHandler != null) {
                uploadHandler.cancel();
                uploadHandler = null;
            }
            DebugUtils.d("[service]", "====VideoUploadService===upload the first video===" + uploadQueue.get(0).getVideoname());
            uploadVideo(uploadQueue.get(0));
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadVideo(final UpLoadVideoBean video) {
        // The upload name is the last path segment, e.g. "/a/b/c.mp4" gives "c.mp4"; with a null
        // path, no slash, or a trailing slash, the bean's video name is used instead.
        String fileName;
        if (video.getFilepath() != null
                && video.getFilepath().lastIndexOf("/") > -1
                && !video.getFilepath().endsWith("/")) {
            fileName = video.getFilepath().substring(video.getFilepath()
                    .lastIndexOf("/") + 1);
        } else {
            fileName = video.getVideoname();
        }
        DebugUtils.d("[app]", "id=" + video.getBaseBeanId() + ",fileName=" + fileName + ",filePath = " + video.getFilepath());

        //如果文件不存在，就执行下一个
        if (video.getFilepath() == null || !new File(video.getFilepath()).exists()) {
            DebugUtils.printLogD("[app]", "文件不存在！");
            // Assumes video is the queue head, which holds because every caller passes
            // uploadQueue.get(0); a run of missing files is skipped by recursing once per file.
            pendingVideoIds.remove(video.getBaseBeanId());
            uploadQueue.remove(0);
            if (uploadQueue != null && uploadQueue.size() > 0 && uploadQueue.get(0) != null) {
                if (uploadHandler != null) {
                    uploadHandler.cancel();
                    uploadHandler = null;
                }
                DebugUtils.d("[service]", "====VideoUploadService===upload the next video===" + uploadQueue.get(0).getVideoname());
                uploadVideo(uploadQueue.get(0));
            }
        } else {
            //正常上传
            uploadHandler = uploadManager.requestUploadFile(getApplicationContext(), new
                            UploadData(fileName, video.getFilepath(), new IUploadCallBack() {
                                // Only a non-null entity advances the queue; if it is null, or any
                                // step below throws (the exception is only printed), the head
                                // stays in place and no next upload starts.
                                @Override
                                public void onSuccee(JinShanYunUploadResponse.FileEntity entity) {
                                    DebugUtils.printLogD("[app]", "上传成功了");
                                    try {
                                        if (entity != null) {
                                            //entity不为null，说明上传成功了，然后移动文件到上传完成的路径下面
                                            String newFilePath = FileUtil.getAccountCacheCompleteMediaDir();
                                            FileUtil.checkAndMakeDir(newFilePath);
                                            File oldFile = new File(video.getFilepath());
                                            DebugUtils.d("[app]", "=====upload======oldFilePath=" + video.getFilepath() + ",fileName=" + oldFile.getName());
                                            File newFile = new File(newFilePath);
                                            DebugUtils.d("[app]", "=====upload======newFilePath=" + newFile.getAbsolutePath() + ",fileName=" + newFile.getName());
                                            FileUtil.moveFileTo(oldFile, newFile);
                                            // The database path is built by joining the directory
                                            // string and the original file name directly, so it is
                                            // correct only if the directory string already ends
                                            // with a separator.
                                            newFilePath = newFilePath + oldFile.getName();
                                            DebugUtils.d("[app]", "=====upload======newFilePath=" + newFilePath);

                                            //删除多余的文件
                                            FileUtil.deleteFile(video.getFilepath());

                                            //保存视频
                                            saveFinishedVideo(video.getBaseBeanId(),
                                                    newFilePath,
                                                    entity.getFileUrl(),
                                                    entity.getId(),
                                                    3,
                                                    3,
                                                    1,
                                                    System.currentTimeMillis());

                                            //向服务器发送视频信息
                                            sendVideoInfo(video, entity, 2);

                                            // Removal happens after the database task and the
                                            // server report have been posted, so both still see
                                            // this video's data; the next head then starts through
                                            // the same path.
                                            if (uploadQueue != null && uploadQueue.size() > 0) {
                                                //上传完成一个视频后，从队列中移除，继续上传下一个
                                                pendingVideoIds.remove(video.getBaseBeanId());
                                                uploadQueue.remove(0);
                                                if (uploadQueue != null && uploadQueue.size() > 0 && uploadQueue.get(0) != null) {

                                                    if (uploadHandler != null) {
                                                        uploadHandler.cancel();
                                                        uploadHandler = null;
                                                    }
                                                    DebugUtils.d("[service]", "====VideoUploadService===upload the next video===" + uploadQueue.get(0).getVideoname());
                                                    uploadVideo(uploadQueue.get(0));
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // When a stop has been requested, the state is saved and the
                                // upload cancelled, but this call still goes on to update and save
                                // progress below.
                                @Override
                                public void onProgress(double percent, double speed) {
                                    if (stopRequested) {
                                        saveUploadingVideo(video);
                                        if (uploadHandler != null) {
                                            uploadHandler.cancel();
                                            uploadHandler = null;
                                        }
                                        stopSelf();
                                    }

                                    // Percent is truncated to an int for storage, e.g. 42.9
                                    // becomes 42.
                                    video.setPercent((int) percent);
                                    String sizeText = FileUtil.formatFileSize((long) video.getFilesize());
                                    video.getFilesize();
                                    double downloadSize = 0;
                                    // The uploaded amount is kept in whatever unit the formatter
                                    // chose, not in bytes. Example: a size formatted as "12.50MB"
                                    // loses "MB" to give "12.50", and at 40 percent 12.5*40/100 =
                                    // 5.0, which "#.00" formats to "5.00" and parses back to 5.0.
                                    if (sizeText != null && sizeText.length() > 0) {
                                        if (sizeText.endsWith("GB")) {
                                            sizeText = sizeText.substring(0, sizeText.length() - "GB".length());
                                        }
                                        if (sizeText.endsWith("MB")) {
                                            sizeText = sizeText.substring(0, sizeText.length() - "MB".length());
                                        }
                                        if (sizeText.endsWith("KB")) {
                                            sizeText = sizeText.substring(0, sizeText.length() - "KB".length());
                                        }
                                        // Runs after the longer suffixes, so a "GB", "MB" or "KB"
                                        // value no longer ends in "B" here and only a bare byte
                                        // suffix is removed.
                                        if (sizeText.endsWith("B")) {
                                            sizeText = sizeText.substring(0, sizeText.length() - "B".length());
                                        }
                                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                                        try {
                                            double temp = Double.valueOf(sizeText);
                                            // If the text cannot be parsed, the exception is
                                            // swallowed and the uploaded size stays 0.
                                            downloadSize = Double.valueOf(decimalFormat.format(temp * percent / 100));
                                        } catch (Exception e) {
                                        }
                                    }
                                    // A save task is posted for every progress callback, so one
                                    // database write is queued per progress event.
                                    video.setDownloadedfilesize(downloadSize);
                                    saveUploadingVideo(video);
                                }

                                // Errors are only logged; the failed video stays at the head and
                                // the queue does not advance until another start command restarts
                                // it.
                                @Override
                                public void onError(UploadErrorType errorType) {
                                    Log.v("yh", "onerror===" + errorType);
                                }
                            }
                                    , new JinShanCloundData()));
            // The handle is also stored on the bean so that code holding the bean can reach the
            // running upload.
            video.setUploadHander(uploadHandler);
        }
    }

    /**
     * 向服务器发送视频的信息
     *
     * @param status 上传状态，为2时附带视频地址、名称和id
     */
    private void sendVideoInfo(final UpLoadVideoBean bean, final JinShanYunUploadResponse.FileEntity entity, int status) {
        if (bean != null) {
            UploadVideoInfoReq req = new UploadVideoInfoReq();
            req.setCourseId(bean.getCourseid());
            // A status-2 report needs the upload result for its URL and id; without an entity no
            // request is sent at all.
            if (status == 2) {
                if (entity == null) {
                    return;
                }
                req.setVideoUrl(entity.getFileUrl());
                req.setVideoName(bean.getVideoname());
                req.setVideoId(entity.getId());
            }
            req.setStatus(status);

            // The request is wrapped with the project-wide request style and sent with the current
            // user token; the call runs asynchronously through Retrofit's enqueue.
            BaseRequestT<UploadVideoInfoReq> request = new BaseRequestT<>(
                    ProjectConfig.REQUEST_STYLE, req);

            BaseApiService.getService().getApiImp(UpDownLoadApi.class)
                    .uploadVideoInfo(UserInfoHelper.getToken(), request)
                    .enqueue(new BaseCallBack<ResponseT<BaseResp>>(getApplicationContext()) {

                @Override
                public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
                    // The queue is checked when the response arrives, so the service stops itself
                    // only if no videos remain by then; a failed report never triggers this stop.
                    if (uploadQueue == null || uploadQueue.isEmpty()) stopSelf();
                }
            });
        }
    }

    /**
     * Only sets the flag; a running service notices it at its next progress callback or start
     * command.
     */
    public static void requestStop() {
        stopRequested = true;
    }

    private void saveFinishedVideo(final int id, final String path,
                                   final String url, final int remoteId, final int statusA, final int statusB,
                                   final int statusC, final long time) {
        // The database write runs on a pool thread through postLongTask, so it may finish after
        // the queue has already moved on to the next video.
        new ThreadPoolTask("updateFinishedUploadVideoTask") {

            @Override
            public void doTask(Object extra) {
                new UploadVideoDbHelper().updateFinishedUploadVideo(id, path, url, remoteId, statusA, statusB, statusC, time);
            }
        }.postLongTask();
    }

    /**
     * 更新数据库
     */
    private void saveUploadingVideo(final UpLoadVideoBean video) {
        // Persists the bean's current percent and uploaded size off the calling thread; because
        // the bean object is shared, the values written are those it holds when the task runs.
        new ThreadPoolTask("updateUploadVideoTask") {

            @Override
            public void doTask(Object extra) {
                new UploadVideoDbHelper().updateUploadVideo(video);
            }
        }.postLongTask();
    }
}
