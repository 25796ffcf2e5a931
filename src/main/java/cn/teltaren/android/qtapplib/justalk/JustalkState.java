package cn.teltaren.android.qtapplib.justalk;

/**
 * Whiteboard state shared by every doodle view.
 */
public class JustalkState {
    /** Passed to the board on every draw: true while the local user's (teacher's) layer is shown. */
    public static boolean drawFlag = true;
}
