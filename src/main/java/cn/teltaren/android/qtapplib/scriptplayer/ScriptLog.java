/*
 * Sends script player log output to DebugUtils under one fixed tag, folding any caller-supplied
 * tag into the message text.
 */
package cn.teltaren.android.qtapplib.scriptplayer;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 此工具类主要用于打印Log输出
 */
public final class ScriptLog {
    private static final String TAG = "ScriptPlayer";
    /**
     * Private and not reassigned in this class, so logging stays on.
     */
    private static boolean enabled = true;

    public static void logError(String text) {
        if (enabled) {
            DebugUtils.printLogE(TAG, text);
        }
    }

    public static void logError(String tag, String text) {
        if (enabled) {
            DebugUtils.printLogE(TAG, tag + ", " + text);
        }
    }

    public static void logDebug(String text) {
        if (enabled) {
            DebugUtils.printLogD(TAG, text);
        }
    }

    public static void logDebug(String tag, String text) {
        if (enabled) {
            // Carriage returns and newlines are removed so multi-line text is logged as one line.
            DebugUtils.printLogD(TAG, tag + ", " + text.replace("\r", "").replace("\n", ""));
        }
    }
}
