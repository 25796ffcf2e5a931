/*
 * Keeps the downloads in progress in two maps keyed by url, as a lazily created singleton.
 * Notified downloads (DownloadTask) and listed ones (DownloadInfo) are kept apart, so one url can
 * be in both. Progress bars are not stored here; lookups and release go to LoadProgressManager.
 */
package cn.teltaren.android.qtapplib.download;

import android.widget.ProgressBar;

import cn.teltaren.android.qtapplib.load.LoadProgressManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads in progress, by url: notified downloads (DownloadTask) and listed ones
 * (DownloadInfo).
 */
public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    /**
     * ConcurrentHashMap lets download threads and the main thread add and remove entries without a
     * lock. It rejects null keys and values, so addTask and removeTask throw on a null key.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
    private final Map<String, DownloadInfo> downloads = new ConcurrentHashMap<String, DownloadInfo>();

    private DownloadTaskManager() {
    }

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    public DownloadTask getTask(String key) {
        // The null check is needed because ConcurrentHashMap.get(null) throws.
        return key == null ? null : tasks.get(key);
    }

    public void addTask(String key, DownloadTask task) {
        tasks.put(key, task);
    }

    public void removeTask(String key) {
        tasks.remove(key);
    }

    public DownloadInfo getDownload(String key) {
        return key == null ? null : downloads.get(key);
    }

    public void addDownload(String key, DownloadInfo download) {
        downloads.put(key, download);
    }

    public void removeDownload(String key) {
        downloads.remove(key);
    }

    /**
     * The progress bar now showing the download of key, or null.
     */
    public ProgressBar getProgressBar(String key) {
        return LoadProgressManager.getInstance().getProgressBar(key);
    }

    /**
     * Lets go of the progress bars of a closed screen. Downloads keep running.
     */
    public void release() {
        // Only the progress bars are cleared; the entries in tasks and downloads stay until each
        // is removed.
        LoadProgressManager.getInstance().clear();
    }
}
