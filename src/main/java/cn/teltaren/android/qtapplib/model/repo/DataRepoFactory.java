/*
 * Gives out DataRepoManager's shared DataRepo; create closes and drops any existing one first, so
 * every call returns a fresh, uninitialised instance.
 */
package cn.teltaren.android.qtapplib.model.repo;

import android.content.Context;

public class DataRepoFactory {

    private DataRepoFactory() {
    }

    /**
     * A new repo for the classroom being opened, replacing the previous one.
     */
    public static DataRepo create(Context context) {
        DataRepoManager.release(context);
        return DataRepoManager.getInstance(context);
    }

    public static void release(Context context) {
        DataRepoManager.release(context);
    }
}
