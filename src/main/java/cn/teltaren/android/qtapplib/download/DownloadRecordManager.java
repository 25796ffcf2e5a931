/*
 * Stores each url's resume record as a string in a private SharedPreferences file, behind a lazily
 * created singleton. The methods are synchronized on that singleton, so one read or write finishes
 * before the next starts. A caller reads the record with getRecord before starting, saves it as
 * parts progress, and deletes it when the download should start over.
 */
package cn.teltaren.android.qtapplib.download;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.env.AppGlobals;

/**
 * Remembers, per url, how far a download got, so a stopped one resumes where it left off. A record
 * is the file's total size and, for every part the file is split into, "start-end-done" (bytes
 * from start to end inclusive, done of them written), e.g. "1000;0-499-500,500-999-120".
 */
public class DownloadRecordManager {

    private static final String PREFERENCES_NAME = "download_records";

    private static DownloadRecordManager instance;

    private DownloadRecordManager() {
    }

    public static synchronized DownloadRecordManager getInstance() {
        if (instance == null) {
            instance = new DownloadRecordManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        // The preferences are looked up on every call. AppGlobals.appContext must be set before
        // the first use.
        return AppGlobals.appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the url's record, or null when there is none.
     */
    public synchronized String getRecord(String url) {
        return preferences().getString(url, null);
    }

    public synchronized void saveRecord(String url, String record) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getRecord already sees the new record.
        preferences().edit().putString(url, record).apply();
    }

    /**
     * Forgets the url's progress, so its next download starts from the beginning.
     */
    public synchronized void deleteRecord(String url) {
        preferences().edit().remove(url).apply();
    }
}
