/*
 * Reads device, package and connectivity facts from Android system services, turning a missing
 * context, service or value into "" or a NONE result instead of null. Package facts go through
 * getPackageInfo, and the three network checks share getActiveNetwork. getNetworkTypeName maps
 * getNetworkType's numbers to labels.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import cn.teltaren.android.qtapplib.env.AppGlobals;

/**
 * Facts about the device, the app package and the network.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * These codes are what getNetworkType returns and what getNetworkTypeName switches on, so they
     * must stay distinct.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_OTHER = 6;

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /** The version code, as text. */
    public static String getBuildNo(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is an int turned into text, e.g. 42 gives "42"; "" when the package info
        // could not be read.
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public static String getApplicationName() {
        // Reads the application context held in AppGlobals rather than a parameter, so it returns
        // "" until that context is set.
        Context context = AppGlobals.appContext;
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        // Falls back to the package name when the label is null.
        return label != null ? label.toString() : context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 asks for the basic package info only, which is all the version helpers read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugUtils.printLogE(TAG, "no package info: " + e);
            return null;
        }
    }

    /** Whether the device can make phone calls. */
    public static boolean getTelephony(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static int getScreenWidth(Context context) {
        // context must not be null here. The sizes are in pixels for the current orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getAndoidId() {
        Context context = AppGlobals.appContext;
        if (context == null) {
            return "";
        }
        // Settings.Secure returns null when the value is unset, which becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /** The following identifiers need permissions most devices no longer grant; "" when not readable. */
    public static String getImei(Context context) {
        // Any exception, such as a SecurityException for a missing permission or one from a null
        // context, is caught and gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getDeviceId() : null;
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getSubscriberId() : null;
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getSimSerialNumber() : null;
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context rather than the given one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the JVM's http.agent property when WebSettings cannot produce a user
            // agent, and to "" when that is unset too.
            String agent = System.getProperty("http.agent");
            return agent != null ? agent : "";
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network gives null, which every caller treats as no
        // connection.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Requires a connected network, not just an active one, and only the Wi-Fi type counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * NETWORK_NONE, NETWORK_WIFI (1), NETWORK_2G to NETWORK_5G, or NETWORK_OTHER.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Order matters: no connection comes first, then Wi-Fi, then any non-mobile type (e.g.
        // Ethernet) as NETWORK_OTHER. Only mobile networks reach the subtype switch.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Every mobile subtype not listed, including UMTS, HSPA and unknown ones, counts as
            // 3G.
            default:
                return NETWORK_3G;
        }
    }

    public static String getNetworkTypeName(Context context) {
        // The labels follow the codes one to one; any other value gives "OTHER".
        switch (getNetworkType(context)) {
            case NETWORK_NONE:
                return "NONE";
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_5G:
                return "5G";
            default:
                return "OTHER";
        }
    }
}
