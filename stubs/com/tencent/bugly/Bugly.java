// Stand-in for the Tencent Bugly crash-report SDK entry (Bugly.init, setIsDevelopmentDevice): logs to android.util.Log.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    private static final String TAG = "Bugly";

    /**
     * Only logs here, while Bugly's init starts crash reporting.
     */
    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
        Log.i(TAG, "init appId=" + appId + " debug=" + debug + (strategy == null ? "" : " " + strategy));
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i(TAG, "development device: " + isDevelopmentDevice);
    }
}
