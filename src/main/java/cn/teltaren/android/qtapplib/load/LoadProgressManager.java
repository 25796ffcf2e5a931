/*
 * Keeps one app-wide map from url to the progress bar showing that transfer, created on the first
 * getInstance. Putting a bar for a url replaces the previous one, and getProgressBar gives null
 * for an unknown url. Bars stay referenced until removed or cleared.
 */
package cn.teltaren.android.qtapplib.load;

import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * The progress bar currently showing each transfer, by url. Used on the main thread only.
 */
public class LoadProgressManager {

    private static LoadProgressManager instance;

    private final Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();

    private LoadProgressManager() {
    }

    public static synchronized LoadProgressManager getInstance() {
        if (instance == null) {
            instance = new LoadProgressManager();
        }
        return instance;
    }

    public void putProgressBar(String url, ProgressBar progressBar) {
        progressBars.put(url, progressBar);
    }

    public void removeProgressBar(String url) {
        progressBars.remove(url);
    }

    public ProgressBar getProgressBar(String url) {
        return progressBars.get(url);
    }

    /**
     * Forgets every bar, so no view outlives its screen here.
     */
    public void clear() {
        progressBars.clear();
    }
}
