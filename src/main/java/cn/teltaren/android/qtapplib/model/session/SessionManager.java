/*
 * Returns the current classroom seen only as SessionInfo; the choice, including the fallback to
 * the phone repo, is ClassServiceProvider's.
 */
package cn.teltaren.android.qtapplib.model.session;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.service.ClassServiceProvider;

public class SessionManager {

    private SessionManager() {
    }

    /**
     * The session of the classroom currently open.
     */
    public static SessionInfo getInstance(Context context) {
        return ClassServiceProvider.getInstance(context);
    }
}
