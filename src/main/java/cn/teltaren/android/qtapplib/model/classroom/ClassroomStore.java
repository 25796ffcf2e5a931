/*
 * Classroom state lives only in TeachingConstant's join flag, and clear resets that flag and
 * nothing else. The class has no instance state.
 */
package cn.teltaren.android.qtapplib.model.classroom;

import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

/**
 * State kept for the classroom this client has joined.
 */
public class ClassroomStore {

    /**
     * Forgets the join once the classroom has dropped offline, so the next join counts as a
     * first join rather than a reconnect.
     */
    public static void clear() {
        TeachingConstant.setHasJoinOk(false);
    }
}
