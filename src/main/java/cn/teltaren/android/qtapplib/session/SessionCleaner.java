package cn.teltaren.android.qtapplib.session;

import cn.teltaren.android.qtapplib.agora.utils.DoodleCacheUtil;
import cn.teltaren.android.qtapplib.model.classroom.ClassroomStore;

/**
 * Forgets the state a classroom left behind: its join and its cached strokes.
 */
public class SessionCleaner {

    public static void clear() {
        ClassroomStore.clear();
        DoodleCacheUtil.onDestroy();
    }
}
