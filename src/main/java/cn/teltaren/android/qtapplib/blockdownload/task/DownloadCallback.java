/*
 * Five callbacks, one per download state, let a screen follow a file through downloading,
 * stopping, waiting, completion and deletion.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;

/**
 * Progress of one queued file download, reported by TaskManager with the file's id and status.
 */
public interface DownloadCallback {
    /**
     * Every second while downloading, with the finished size and the bytes of the last second.
     */
    void onDownloading(DownloadFileInfoBean bean);

    void onStopped(DownloadFileInfoBean bean);

    void onWaiting(DownloadFileInfoBean bean);

    void onCompleted(DownloadFileInfoBean bean);

    void onDeleted(DownloadFileInfoBean bean);
}
