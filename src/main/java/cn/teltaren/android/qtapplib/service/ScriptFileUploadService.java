package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptFileUtil;
import cn.teltaren.android.qtapplib.thread.ThreadPoolAsyncTask;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程脚本上传服务: uploads the recorded class scripts (the files of /TeltarenPad/script/&lt;id&gt;/)
 * one file at a time through Uploader, and marks a folder done once all its files are stored.
 * Extras: "cmd" (ACTION_START_UPLOAD) and "courseId" (empty: every folder not marked done).
 */
public class ScriptFileUploadService extends Service {
    private static final String TAG = "ScriptFileUploadService";

    public static final int ACTION_START_UPLOAD = 1;

    private static final String BUCKET = "qfd_script";
    /** Written into a folder once every file of it is uploaded. */
    private static final String DONE_MARK = ".uploaded";
    /** A folder written to this recently is taken to be still recording and is left for later. */
    private static final long RECORDING_MILLIS = 5 * 60 * 1000L;

    private final List<File> queue = new ArrayList<>();
    private boolean uploading = false;

    private final HttpHandler handler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DONE) {
                File file = queue.remove(0);
                markFolderIfDone(file.getParentFile());
                uploadNext();
            } else if (msg.what == MSG_FAILED) {
                // The rest stays on disk and is tried again on the next start.
                HandlerPara para = (HandlerPara) msg.obj;
                DebugUtils.printLogE(TAG, "upload failed: " + (para != null ? para.getMsg() : ""));
                queue.clear();
                uploading = false;
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("cmd", 0) == ACTION_START_UPLOAD && !uploading) {
            uploading = true;
            final String courseId = intent.getStringExtra(QFDIntentUtil.PARA_COURSE_ID);
            ThreadPoolManager.postAsyncTask(new ThreadPoolAsyncTask<String, Void, List<File>>("collectScriptFiles", new String[]{courseId}) {
                @Override
                protected List<File> doInBackground(String... params) {
                    return collectFiles(params[0]);
                }

                @Override
                protected void onPostExecute(List<File> files) {
                    queue.clear();
                    queue.addAll(files);
                    uploadNext();
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadNext() {
        if (queue.isEmpty()) {
            uploading = false;
            stopSelf();
            return;
        }
        File file = queue.get(0);
        String key = "script/" + file.getParentFile().getName() + "/" + file.getName();
        DebugUtils.d(TAG, "upload " + key);
        new Uploader(handler, UserInfoHelper.getUid(), file, key, BUCKET).startUpload();
    }

    /**
     * The top-level files of the course's folder, or of every folder when courseId is empty,
     * leaving out folders already done and, then, folders still being recorded.
     */
    private static List<File> collectFiles(String courseId) {
        List<File> files = new ArrayList<>();
        File root = new File(Environment.getExternalStorageDirectory().getPath() + ScriptFileUtil.scriptDir);
        File[] folders;
        if (TextUtils.isEmpty(courseId)) {
            folders = root.listFiles();
        } else {
            folders = new File[]{new File(root, courseId)};
        }
        if (folders == null) {
            return files;
        }
        long now = System.currentTimeMillis();
        for (File folder : folders) {
            File[] children = folder.listFiles();
            if (!folder.isDirectory() || children == null || new File(folder, DONE_MARK).exists()) {
                continue;
            }
            List<File> folderFiles = new ArrayList<>();
            boolean recording = false;
            for (File child : children) {
                if (child.isFile()) {
                    folderFiles.add(child);
                    recording |= now - child.lastModified() < RECORDING_MILLIS;
                }
            }
            // A course asked for by id is sent as it is.
            if (!recording || !TextUtils.isEmpty(courseId)) {
                files.addAll(folderFiles);
            }
        }
        return files;
    }

    private void markFolderIfDone(File folder) {
        for (File file : queue) {
            if (folder.equals(file.getParentFile())) {
                return;
            }
        }
        try {
            new File(folder, DONE_MARK).createNewFile();
        } catch (IOException e) {
            DebugUtils.printLogE(TAG, "cannot mark " + folder + ": " + e);
        }
    }
}
