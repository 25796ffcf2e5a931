/*
 * Wraps native voice-writing functions from the qfd library, loading it lazily and turning native
 * status codes into booleans.
 */
package cn.teltaren.android.qtapplib.scriptplayer;

public class ScriptPlayerJni {
    public static final int RESULT_FAILURE = -1;
    public static final int RESULT_SUCCESS = 0;
    private static boolean libLoaded;

    public static boolean isLibLoaded() {
        // A failed load leaves the flag false, so every later call tries to load the library
        // again.
        if (libLoaded == false) {
            try {
                libLoaded = false;
                System.loadLibrary("qfd");
                libLoaded = true;
            } catch (Throwable throwable) {
                // 加载失败时保持未加载状态
            }
        }
        return libLoaded;
    }

    public static boolean initWriteVoice(String fileName) {
        // Returns false both when the library is unavailable and when the native call reports
        // anything other than success.
        return isLibLoaded() && nativeInitWriteVoice(fileName) == RESULT_SUCCESS;
    }

    public static boolean writeVoice(byte[] voice) {
        return isLibLoaded() && nativeWriteVoice(voice) == RESULT_SUCCESS;
    }

    public static void exitWriteVoice() {
        if (isLibLoaded()) {
            // Without the library this call is silently skipped.
            nativeExitWriteVoice();
        }
    }

    private static native int nativeInitWriteVoice(String fileName);

    private static native int nativeWriteVoice(byte[] voice);

    private static native void nativeExitWriteVoice();
}
