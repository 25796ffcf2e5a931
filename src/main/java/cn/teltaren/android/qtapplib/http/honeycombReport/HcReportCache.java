/*
 * A persistent store of pending report records, one SharedPreferences file per cache, with a
 * counter so that size() needs no full map read. The counter starts from the stored entry count
 * and moves by one on each save and remove. It is reset to the real count whenever all() runs.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.Map;

public class HcReportCache {

    private SharedPreferences mSp;
    private int mSize;

    public HcReportCache(String name) {
        mSp = ProjectConfig.context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mSize = mSp.getAll().size();
    }

    public synchronized void save(String key, String value) {
        mSp.edit().putString(key, value).apply();
        mSize += 1;
    }

    public synchronized Map<String, ?> all() {
        Map<String, ?> all = mSp.getAll();
        mSize = all.size();
        return all;
    }

    public synchronized void remove(String key) {
        mSp.edit().remove(key).apply();
        mSize -= 1;
    }

    public synchronized int size() {
        return mSize;
    }
}
