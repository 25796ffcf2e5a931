// Stand-in for the Tencent Bugly SDK's BuglyLog: writes to android.util.Log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    /**
     * Logcat only; Bugly's BuglyLog also keeps lines for crash reports.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
