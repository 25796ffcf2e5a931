/*
 * Request body for obtaining a GUID, filled on construction with the platform, OS version, form
 * factor, telephony identifiers, Android ID, MAC address, brand, model and user agent taken from
 * DeviceUtils and Build.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

import android.content.Context;
import android.os.Build;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

public class ReportGetGuidProtocol extends ReportBaseProtocol {
    /**
     * The suppressions cover fields that are assigned in the constructor but not read by this
     * class.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String os;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String osVer;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String deviceType;
    private String imei;
    private String imsi;
    private String iccid;
    private String deviceId;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String macAddr;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String brand;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String model;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private String userAgent;

    /**
     * Values are captured once per instance, so each object reflects device state at the time it
     * was constructed.
     */
    public ReportGetGuidProtocol() {
        Context context = AppGlobals.context;
        os = "android";
        osVer = Build.VERSION.RELEASE;
        // The form factor comes from a build-wide flag, not from runtime screen detection.
        deviceType = ProjectConfig.IS_PAD_PROJECT ? "pad" : "phone";
        imei = DeviceUtils.getImei(context);
        imsi = DeviceUtils.getIMSI(context);
        iccid = DeviceUtils.getIccid(context);
        deviceId = DeviceUtils.getAndoidId();
        macAddr = DeviceUtils.getMacAddress(context);
        brand = Build.BRAND;
        model = Build.MODEL;
        userAgent = DeviceUtils.getUserAgent(context);
    }
}
