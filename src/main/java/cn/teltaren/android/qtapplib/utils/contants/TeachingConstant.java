/*
 * Classroom state held as plain statics for the whole process. Public fields are read and written
 * directly, while the pen, join, doodle and preview-tab values sit behind getters and setters. No
 * method here resets anything, so every value keeps what it was last given until a caller sets it
 * again, including after a class ends.
 */
package cn.teltaren.android.qtapplib.utils.contants;

/**
 * State of the classroom currently open, shared by the teaching screens.
 */
public class TeachingConstant {

    /** true while the user is inside a classroom. */
    public static boolean IS_IN_CLASS = false;

    /** Title of the course being taught. */
    public static String COURSE_TITLE = "";

    /** Media channel of the classroom. */
    public static String CHANNEL_NAME = "";

    /** Classroom plan: 1 uses the real-time media and doodle delegates, 0 none. */
    public static int PLAN_ID = 1;

    /** Classroom type of the current lesson. */
    public static int CURRENT_TYPE = 0;

    /** Local folder of the current course's coursewares. */
    public static String COURSE_WARES_DIR = "";

    /** true while the local camera video is shown. */
    public static boolean IS_LOCAL_VIDEO_OPEN = false;

    /** true while the system camera is open to take a photo for the class. */
    public static boolean IS_OPEN_CAMERA_TAKE_PHOTO = false;

    /**
     * Whether the pen tool may draw; read through isPenEnable.
     */
    private static boolean penEnable = false;
    /**
     * Set once joining the classroom has succeeded; read through isHasJoinOk.
     */
    private static boolean hasJoinOk = false;
    /**
     * Whether doodling on the board is allowed; read through isDoodleEnable.
     */
    private static boolean doodleEnable = false;
    /**
     * Starts at 1, the teacher tab, so the teacher's preview is selected until a caller changes
     * it.
     */
    private static int previewTabSelected = 1;

    public static boolean isPenEnable() {
        return penEnable;
    }

    public static void setPenEnable(boolean enable) {
        penEnable = enable;
    }

    public static boolean isHasJoinOk() {
        return hasJoinOk;
    }

    public static void setHasJoinOk(boolean joinOk) {
        hasJoinOk = joinOk;
    }

    public static boolean isDoodleEnable() {
        return doodleEnable;
    }

    public static void setIsDoodleEnable(boolean enable) {
        doodleEnable = enable;
    }

    /** 1 teacher tab, 2 assistant tab. */
    public static int getPreviewTabSelected() {
        return previewTabSelected;
    }

    public static void setPreviewTabSelected(int tabId) {
        // Any int is stored; nothing limits it to 1 or 2.
        previewTabSelected = tabId;
    }
}
