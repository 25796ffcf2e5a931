/*
 * Runs a resumable HTTP download for one file. start runs a worker thread that calls download
 * until keepRunning says to stop. download requests the bytes from the stored offset onward and
 * writes them, raising written. refreshProgress, called on another thread, turns written into
 * finishedSize and downloadSpeed and saves both database rows. The volatile flags are how the two
 * threads talk: deleting, stopping or suspended ends the transfer at the next chunk boundary.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadThreadInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.http.HttpClientHolder;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

/**
 * One file of the offline download queue: fetches file_url into local_url on its own thread,
 * resuming from the finished size kept in its DownloadThreadInfoBean row. TaskManager drives it
 * with the flags below and reads its progress once a second through refreshProgress. status uses
 * the file status numbers: 2 downloading, 3 stopped, 4 waiting, 5 completed.
 */
public class DownloadTask {

    private static final String TAG = DownloadTask.class.getSimpleName();

    private final DownloadFileInfoBean fileInfo;
    /**
     * Read by TaskManager on its own thread, hence volatile; the worker moves it to 5 on
     * completion.
     */
    private volatile int status;
    private volatile int state;
    /**
     * Any of these three flags makes shouldRun false. start clears only suspended, so deleting and
     * stopping stay set until their setters clear them.
     */
    private volatile boolean deleting;
    private volatile boolean stopping;
    private volatile boolean suspended;
    /**
     * Non-null while a worker owns the transfer; guarded by this object's lock in start and
     * keepRunning.
     */
    private Thread worker;
    /**
     * Bytes of the file written so far, updated by the worker.
     */
    private volatile long written;
    private long writtenAtRefresh;

    /**
     * Bytes received in the second before the last refreshProgress.
     */
    public long downloadSpeed;
    /**
     * Bytes of the file written as of the last refreshProgress.
     */
    public long finishedSize;

    /**
     * Seeds written and both progress values from the stored finished size, so the first refresh
     * reports a speed of 0 rather than the whole resumed size.
     */
    public DownloadTask(DownloadFileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
        this.status = fileInfo.getFile_status();
        this.written = fileInfo.getFinished_size();
        this.finishedSize = written;
        this.writtenAtRefresh = written;
    }

    public String getTaskId() {
        return fileInfo.getFile_id();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }

    public boolean isStopping() {
        return stopping;
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }

    /**
     * Suspending stops the transfer after its current chunk; the task waits for its next start.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * Records the file as waiting in the queue.
     */
    public void markWaiting() {
        fileInfo.setFile_status(4);
        saveFileInfo();
    }

    /**
     * Starts or resumes the transfer; does nothing while it is running.
     */
    public synchronized void start() {
        // Cleared before the alive check, so starting a task whose worker is still finishing a
        // suspended chunk makes that worker loop again.
        suspended = false;
        // Because this and keepRunning hold the same lock, the worker either sees the cleared flag
        // and carries on, or has already set worker to null so that a new thread is made here.
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    download();
                } while (keepRunning());
            }
        }, TAG + "-" + getTaskId());
        worker.start();
    }

    /**
     * Takes the progress since the last call into finishedSize and downloadSpeed and stores it. A
     * task being deleted drops its file and rows instead.
     */
    public void refreshProgress() {
        long now = written;
        finishedSize = now;
        // Clamped at 0 because written can drop, for example to 0 when a server answers 200. Going
        // from 1,000,000 to 1,250,000 bytes gives a speed of 250,000.
        downloadSpeed = Math.max(0, now - writtenAtRefresh);
        writtenAtRefresh = now;
        // Deletes the local file and drops the file's record by url, then returns before any save
        // so nothing deleted is written back.
        if (deleting) {
            new File(fileInfo.getLocal_url()).delete();
            new DownloadFileDbHelper().deleteFileInfo(fileInfo.getFile_url());
            return;
        }
        fileInfo.setFinished_size(now);
        // A stop takes priority over the downloading state; statuses other than 2 are left as
        // stored.
        if (stopping) {
            fileInfo.setFile_status(3);
        } else if (status == 2) {
            fileInfo.setFile_status(2);
        }
        saveFileInfo();
        saveThreadInfo(now);
    }

    private boolean shouldRun() {
        return !deleting && !stopping && !suspended;
    }

    /**
     * Called by the worker after a transfer ends: true when it was started again meanwhile,
     * otherwise releases the worker so the next start creates a new one.
     */
    private synchronized boolean keepRunning() {
        if (shouldRun() && status != 5) {
            return true;
        }
        // Only the thread that owns worker clears it, so an older worker cannot drop a newer
        // worker's reference.
        if (worker == Thread.currentThread()) {
            worker = null;
        }
        return false;
    }

    private void download() {
        String url = fileInfo.getFile_url();
        File file = new File(fileInfo.getLocal_url());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Resumes from the smaller of the stored size and the real file length. With 5,000,000
        // stored but 3,000,000 on disk, it asks for bytes=3000000-. A missing file starts from 0.
        long offset = file.exists() ? Math.min(loadThreadInfo(), file.length()) : 0;
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + offset + "-").build();
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            Response response = HttpClientHolder.getInstance().getClient().newCall(request).execute();
            int code = response.code();
            // 416 at a nonzero offset equal to the known length means nothing is left to fetch, so
            // the download counts as finished.
            if (code == 416 && offset > 0 && offset == fileInfo.getFile_length()) {
                complete(offset);
                return;
            }
            if (code != 200 && code != 206) {
                throw new IOException("HTTP " + code);
            }
            // 200 means the Range header was ignored and the whole file follows, so writing starts
            // over at 0.
            if (code == 200) {
                offset = 0;
            }
            // contentLength covers only this response, so the total is offset plus length, for
            // example 3,000,000 + 2,000,000 = 5,000,000. A value of -1, meaning unknown, keeps the
            // old length.
            long length = response.body().contentLength();
            if (length >= 0) {
                fileInfo.setFile_length(offset + length);
            }
            written = offset;
            out = new RandomAccessFile(file, "rw");
            // Cuts off any bytes past the offset, so the file never holds data that written does
            // not count.
            out.setLength(offset);
            out.seek(offset);
            in = response.body().byteStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            // shouldRun is tested before each read, so a stop takes effect after the current 16
            // KiB chunk; read returns -1 at the end of the stream.
            while (shouldRun() && (read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
                written += read;
            }
            if (shouldRun()) {
                complete(written);
            } else {
                // Stopped by a flag, so only the thread row is saved; refreshProgress stores the
                // file row's status.
                saveThreadInfo(written);
            }
        } catch (IOException e) {
            DebugUtils.printLogE(TAG, url + " failed: " + e);
            saveThreadInfo(written);
            // Marks the task stopped, so keepRunning ends the worker and the next refresh stores
            // status 3.
            stopping = true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                DebugUtils.printLogE(TAG, e.toString());
            }
        }
    }

    /**
     * The given size becomes both the length and the finished size; status moves to 5 only after
     * the rows are saved.
     */
    private void complete(long size) {
        written = size;
        fileInfo.setFile_length(size);
        fileInfo.setFinished_size(size);
        fileInfo.setFile_status(5);
        saveFileInfo();
        saveThreadInfo(size);
        status = 5;
    }

    /**
     * Finished size stored for this url, 0 when there is none.
     */
    private long loadThreadInfo() {
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("url", fileInfo.getFile_url());
        List<DownloadThreadInfoBean> rows = new DownloadFileDbHelper().queryDataNoRole(DownloadThreadInfoBean.class, where);
        return rows == null || rows.isEmpty() ? 0 : rows.get(0).getFinished_size();
    }

    private void saveThreadInfo(long size) {
        DownloadFileDbHelper db = new DownloadFileDbHelper();
        // Deleting and then inserting replaces the row, leaving one row per url for loadThreadInfo
        // to read.
        db.deleteDataNoRole(DownloadThreadInfoBean.class, "url", fileInfo.getFile_url());
        db.insertDataNoRole(DownloadThreadInfoBean.class,
                new DownloadThreadInfoBean(0, fileInfo.getFile_url(), 0, fileInfo.getFile_length(), size));
    }

    private void saveFileInfo() {
        DownloadFileDbHelper db = new DownloadFileDbHelper();
        HashMap<String, Object> where = new HashMap<String, Object>();
        where.put("file_id", fileInfo.getFile_id());
        List<DownloadFileInfoBean> rows = db.queryDataNoRole(DownloadFileInfoBean.class, where);
        if (rows == null || rows.isEmpty()) {
            db.insertDataNoRole(DownloadFileInfoBean.class, fileInfo);
            return;
        }
        // Later saves write only these three columns; other changes to the bean are not stored.
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("finished_size", fileInfo.getFinished_size());
        values.put("file_length", fileInfo.getFile_length());
        values.put("file_status", fileInfo.getFile_status());
        db.updateDataNoRole(DownloadFileInfoBean.class, where, values);
    }
}
