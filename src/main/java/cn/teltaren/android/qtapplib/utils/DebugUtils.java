/*
 * Routes log output through android.util.Log and gates debug and info lines on the
 * ProjectConfig.DEBUG_MODE flag, which openDebugMode can switch on at run time.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * Logging: debug and info lines only in DEBUG_MODE, errors always.
 */
public class DebugUtils {

    private static final String TAG = "qtapplib";
    /** The debug screens' host (cn.teltaren.qkx.test), opened by tapping the login screen's name icon. */
    public static final String DEBUG_SCREEN_ACTION = "cn.teltaren.qkx.test.TestMainActivity";

    /** Turns debug mode on and opens the debug screens when the app declares them, else only logs. */
    public static void openDebugMode(Context context) {
        // The flag is set before the screen lookup, so logging stays on even when no debug screen
        // exists.
        ProjectConfig.DEBUG_MODE = true;
        // setPackage limits the lookup to this app's own activities; resolveActivity returns null
        // when none of them handles the action.
        Intent intent = new Intent(DEBUG_SCREEN_ACTION).setPackage(context.getPackageName());
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            printLogE(TAG, "no debug screen: " + DEBUG_SCREEN_ACTION);
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void d(String tag, String msg) {
        if (ProjectConfig.DEBUG_MODE) {
            // String.valueOf turns a null message into "null", since Log does not accept a null
            // message.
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
