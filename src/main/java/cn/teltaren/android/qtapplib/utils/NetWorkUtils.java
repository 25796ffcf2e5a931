/*
 * Reads the active network from ConnectivityManager and reports whether it is a connected Wi-Fi or
 * mobile link, or its subtype. Every method goes through getActiveNetwork. A null context or
 * missing service is treated as no network.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the Wi-Fi and mobile connections.
 */
public class NetWorkUtils {

    /** Returned by getCurrentNetworkSubtype when there is no connection. */
    public static final int NO_NETWORK = -1231545315;

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() is null when there is no default network; every caller treats
        // that as not connected.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public static boolean isWifiOpen(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only the active network is checked, so this is false while Wi-Fi is on but mobile data
        // carries the traffic.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkOpen(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The subtype of the active connection (a TelephonyManager.NETWORK_TYPE_* for mobile), or NO_NETWORK.
     */
    public static int getCurrentNetworkSubtype(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is still connecting also counts as NO_NETWORK.
        if (info == null || !info.isConnected()) {
            return NO_NETWORK;
        }
        return info.getSubtype();
    }
}
