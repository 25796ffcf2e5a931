// Stand-in for the Tencent Bugly SDK's CrashReport (user strategy, user data, caught exceptions, WebView monitor): logs to android.util.Log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class CrashReport {

    private static final String TAG = "CrashReport";

    /**
     * These setters only log here, while Bugly attaches the values to later crash reports.
     */
    public static void setUserSceneTag(Context context, int sceneTag) {
        Log.i(TAG, "scene tag: " + sceneTag);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user id: " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "user data " + key + "=" + value);
    }

    /**
     * Only logs here, while Bugly uploads the exception as a report.
     */
    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }

    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        Log.i(TAG, "javascript monitor autoInject=" + autoInject);
        return webView != null;
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        @Override
        public String toString() {
            return "channel=" + appChannel + " version=" + appVersion + " package=" + appPackageName;
        }
    }
}
