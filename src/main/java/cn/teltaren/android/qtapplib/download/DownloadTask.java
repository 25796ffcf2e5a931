/*
 * Adapts a LoadTask to a notified download: state maps onto the load state, and downloaded size
 * onto the inherited completeSize. The notification id comes from the url.
 */
package cn.teltaren.android.qtapplib.download;

import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.load.LoadTask;

/**
 * A download with a notification, such as a new version's apk. The downloaded size is kept by the
 * handler that adds up the chunks it is sent; state 1 is downloading, 4 finished.
 */
public class DownloadTask extends LoadTask {

    public DownloadTask(String fileName, String url, int threadCount, HttpHandler handler) {
        super(fileName, url, threadCount, handler);
    }

    public int getState() {
        return getLoadState();
    }

    public void setState(int state) {
        setLoadState(state);
    }

    public long getDownloadedSize() {
        return completeSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.completeSize = downloadedSize;
    }

    /**
     * The id of this download's notification, the same for every task of one url.
     */
    public int getNotificationId() {
        // Derived from url.hashCode(), so a new task for the same url updates the same
        // notification instead of adding one.
        return url.hashCode();
    }
}
