/*
 * Typed access to a SharedPreferences file that the subclass supplies through getPreferences.
 * Every setter writes with apply, so the value is visible in memory at once and reaches disk
 * later. The map configs share one namespace with the string configs: a map is kept as JSON text
 * under its key, and reading it back goes through readMap, which turns a wrong type or bad JSON
 * into null.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * Typed getters and setters over the SharedPreferences file a subclass names. A "map config" is a small map
 * stored as JSON under one key, holding that key's entry.
 */
public abstract class SharedPreferencesImpl {

    /**
     * The subclass picks the file; it is called again for every read and write.
     */
    abstract SharedPreferences getPreferences();

    public void setStringConfig(String key, String value) {
        // apply does not report failure and returns before the disk write finishes.
        getPreferences().edit().putString(key, value).apply();
    }

    public String getStringConfig(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void setIntConfig(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public int getIntConfig(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void setLongConfig(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public long getLongConfig(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public void setBooleanConfig(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanConfig(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * Returns the map stored under key, or null when none is stored or the value is not a map.
     */
    public HashMap<String, String> getMapConfig(String key) {
        return readMap(key, new TypeToken<HashMap<String, String>>() {
        });
    }

    public void setMapConfig(String key, String value) {
        // A missing or unreadable entry is replaced by a fresh map instead of being merged.
        HashMap<String, String> map = getMapConfig(key);
        if (map == null) {
            map = new HashMap<String, String>();
        }
        // The map's own key is used as the entry key, so setMapConfig("k", "x") stores {"k":"x"}
        // under "k", and later calls overwrite that one entry.
        map.put(key, value);
        setStringConfig(key, new Gson().toJson(map));
    }

    public void removeMapConfig(String key) {
        // Removes the whole stored JSON under key, not one entry of it.
        getPreferences().edit().remove(key).apply();
    }

    public HashMap<String, Integer> getIntMapConfig(String key) {
        return readMap(key, new TypeToken<HashMap<String, Integer>>() {
        });
    }

    public void setIntMapConfig(String key, int value) {
        HashMap<String, Integer> map = getIntMapConfig(key);
        if (map == null) {
            map = new HashMap<String, Integer>();
        }
        map.put(key, value);
        // Gson writes the int as a JSON number, e.g. {"k":5}.
        setStringConfig(key, new Gson().toJson(map));
    }

    private <M> M readMap(String key, TypeToken<M> type) {
        String json;
        try {
            json = getPreferences().getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
