/*
 * A connectivity callback that refreshes two cached flags on each broadcast and then wakes the
 * HcReport send thread. That thread reads the flags to decide between waiting, sending urgent
 * records only, or also sending delayed ones.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import android.content.Context;

import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;

/**
 * 蜂巢大数据上报模块广播接收器
 */
public class HcReportBroadcastReceiver extends BroadcastCallback {

    private HcReport mHcReport;
    private boolean mNetworkAvailable;
    private boolean mWifiAvailable;

    public HcReportBroadcastReceiver(String name, boolean enable, HcReport hcReport) {
        super(name, enable);
        mHcReport = hcReport;
    }

    @Override
    public void onReceive(Context context) {
        mNetworkAvailable = DeviceUtils.isNetworkAvailable(context);
        // 网络类型 1 表示 WiFi
        mWifiAvailable = DeviceUtils.getNetworkType(context) == 1;
        mHcReport.sendThreadNotify();
    }

    public boolean isNetworkAvailable() {
        return mNetworkAvailable;
    }

    /**
     * WiFi counts only while the network flag is also true, so the WiFi type alone never enables
     * delayed sends.
     */
    public boolean isWifiAvailable() {
        return mNetworkAvailable && mWifiAvailable;
    }
}
