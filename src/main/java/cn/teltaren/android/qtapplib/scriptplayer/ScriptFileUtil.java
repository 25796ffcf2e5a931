/*
 * Locates per-session script files under a fixed directory on external storage, with one
 * subdirectory per session id, and optionally creates them. A failed directory or file creation
 * returns null, and any thrown error is logged through ScriptLog and also returns null. It also
 * defines file-name and state constants.
 */
package cn.teltaren.android.qtapplib.scriptplayer;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ScriptFileUtil {
    public static final String imIndexName = "im_index";
    public static final String imBodyName = "im_body";
    public static final String doodleIndexName = "doodle_index";
    public static final String doodleBodyPrefix = "doodle_body_";
    public static final String voiceFileName = "voice.mp4";
    public static final String coursewareDir = "courseware/";
    public static final String scriptDir = "/TeltarenPad/script/";
    public static final String verKey = "ver";
    public static final String stringSuffix = "_string";

    public static final int stateError = -1;
    public static final int stateNone = 0;
    public static final int stateSingle = 1;
    public static final int stateDouble = 2;
    public static final int stateTriple = 3;

    /**
     * Overload that always creates the file when it is missing.
     */
    public static File getScriptFile(String sessionId, String fileName) {
        return getScriptFile(sessionId, fileName, true);
    }

    public static File getScriptFile(String sessionId, String fileName, boolean create) {
        File scriptFile = null;
        try {
            // Example: session abc resolves to the external storage root followed by
            // /TeltarenPad/script/abc.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + scriptDir, sessionId);
            if (ensureDir(dir) == false) {
                return null;
            }

            File tmpFile = new File(dir, fileName);
            // With create false the File is returned even if it does not exist; only the directory
            // is guaranteed.
            if (create && ensureFile(tmpFile) == false) {
                return null;
            } else {
                scriptFile = tmpFile;
            }
        } catch (Throwable throwable) {
            ScriptLog.logError(throwable.getMessage());
        }

        return scriptFile;
    }

    private static boolean ensureDir(File path) throws IOException {
        // The second exists check accepts a directory created by someone else after the first
        // check, a case in which mkdirs reports false.
        return path.exists() || path.mkdirs() || path.exists();
    }

    public static boolean ensureFile(File file) throws IOException {
        // A file that already exists short-circuits creation.
        return file.exists() || (file.createNewFile() && file.exists());
    }
}
