/*
 * Stores report JSON strings under keys in one private SharedPreferences file per subclass, and
 * keeps an in-memory entry count that every method guards with the object's lock.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.Map;

public abstract class PrefsCache {
    private SharedPreferences prefs;
    private int count;// 数量统计,注意线程安全

    public PrefsCache(String spName) {
        prefs = ProjectConfig.context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Starts from the number of entries already persisted, so cached reports are counted after
        // a restart.
        count = prefs.getAll().size();
    }

    public synchronized void put(String key, String json) {
        prefs.edit().putString(key, json).apply();
        ++count;
    }

    public synchronized Map<String, ?> getAll() {
        Map<String, ?> all = prefs.getAll();
        // Resets the counter to the number of entries actually stored.
        count = all.size();
        return all;
    }

    public synchronized void remove2(String key) {
        prefs.edit().remove(key).apply();
        --count;
    }

    public synchronized int size2() {
        return count;
    }
}
