/*
 * Keeps one lazily created DataRepo in a static field; release closes it and empties the field, so
 * the next getInstance builds a new, uninitialised repo.
 */
package cn.teltaren.android.qtapplib.model.repo;

import android.content.Context;

public class DataRepoManager {

    private static DataRepo instance;

    private DataRepoManager() {
    }

    public static DataRepo getInstance(Context context) {
        if (instance == null) {
            instance = new DataRepo();
        }
        return instance;
    }

    public static void release(Context context) {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
