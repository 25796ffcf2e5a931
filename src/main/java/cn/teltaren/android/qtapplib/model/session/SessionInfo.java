package cn.teltaren.android.qtapplib.model.session;

/**
 * The classroom session currently open.
 */
public interface SessionInfo {

    /**
     * The room, i.e. the course id of the classroom.
     */
    String getRoomId();
}
