/*
 * Process-wide UI flags and sizes shared by screens as plain statics. The merge-service flag is an
 * AtomicBoolean, so a check-and-set on it is atomic; the other fields are ordinary statics. The
 * SKETCHLIST_FILTER_* values index the replay list's filter buttons.
 */
package cn.teltaren.android.qtapplib.utils.contants;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App-wide flags and indexes shared between screens.
 */
public class AppConstants {

    /** true while the merge-files service is running. */
    public static AtomicBoolean isstartmergefileservie = new AtomicBoolean(false);

    /** true when the doodle board may be dragged. */
    public static boolean ismovedoodleview = false;

    /** true after a configuration change until the doodle board is laid out again. */
    public static boolean isconfigchange = false;

    /** Height of the doodle board view, and how far it may scroll up (negative). */
    public static int viewheight = 0;
    public static int disviewheight = 0;

    /** Filter buttons of the replay list, in their order on screen. */
    public static final int SKETCHLIST_FILTER_SUBJECT = 0;
    public static final int SKETCHLIST_FILTER_GRADE = 1;
    public static final int SKETCHLIST_FILTER_TYPE = 2;
    /**
     * Number of filter buttons, one past the last index, so a loop over 0 to COUNT-1 visits
     * subject, grade and type.
     */
    public static final int SKETCHLIST_FILTER_COUNT = 3;
}
