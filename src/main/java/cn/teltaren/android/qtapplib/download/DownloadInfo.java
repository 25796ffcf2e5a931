/*
 * Adapts a LoadTask to a download list: status maps onto the load state, and loaded and total size
 * map onto the inherited completeSize and fileSize.
 */
package cn.teltaren.android.qtapplib.download;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.load.LoadTask;

/**
 * A file download shown in a list. The loaded size is kept by the handler that adds up the
 * chunks it is sent; status 4 means finished.
 */
public class DownloadInfo extends LoadTask {

    public DownloadInfo(String fileName, String url, int threadCount, HttpHandler handler) {
        super(fileName, url, threadCount, handler);
    }

    public int getStatus() {
        return getLoadState();
    }

    public void setStatus(int status) {
        setLoadState(status);
    }

    public long getLoadedSize() {
        return completeSize;
    }

    /**
     * Overwrites the inherited count; it does not add to it.
     */
    public void setLoadedSize(long loadedSize) {
        this.completeSize = loadedSize;
    }

    public long getTotalSize() {
        return fileSize;
    }
}
