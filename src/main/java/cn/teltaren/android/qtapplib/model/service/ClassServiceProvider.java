/*
 * Returns the classroom last initialised and not yet closed, otherwise the DataRepoManager
 * singleton, creating it if needed, so callers always get a non-null service.
 */
package cn.teltaren.android.qtapplib.model.service;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.repo.DataRepoManager;

public class ClassServiceProvider {

    private ClassServiceProvider() {
    }

    /**
     * The classroom currently open; with none, the phone classroom's repo.
     */
    public static ClassService getInstance(Context context) {
        ClassService service = ClassService.getCurrent();
        return service != null ? service : DataRepoManager.getInstance(context);
    }
}
