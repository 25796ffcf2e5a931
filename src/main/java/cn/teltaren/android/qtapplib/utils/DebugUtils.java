package cn.teltaren.android.qtapplib.utils;

import android.util.Log;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * Logging: debug and info lines only in DEBUG_MODE, errors always.
 */
public class DebugUtils {

    private static final String TAG = "qtapplib";

    public static void d(String tag, String msg) {
        if (ProjectConfig.DEBUG_MODE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void printLogD(String msg) {
        d(TAG, msg);
    }

    public static void printLogD(String tag, String msg) {
        d(tag, msg);
    }

    public static void printLogI(String tag, String msg) {
        if (ProjectConfig.DEBUG_MODE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void printLogE(String msg) {
        printLogE(TAG, msg);
    }

    public static void printLogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
