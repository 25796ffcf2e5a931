/*
 * Holder with setters and no getters, so its three strings can only be read through reflection,
 * such as a JSON serialiser.
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * The app's name and version, handed to a web page as JSON.
 */
public class AppInfoBeanForWebView {
    private String appName;
    private String appVersion;
    private String buildNo;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }
}
