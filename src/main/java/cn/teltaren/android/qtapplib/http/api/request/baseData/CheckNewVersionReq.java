/*
 * Request body for a version check; the constructor fills in the app's distribution channel, so
 * callers need not set it.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.report.ReportHelper;

public class CheckNewVersionReq extends BaseReq {
    private String appChannel;

    public CheckNewVersionReq(){
        // Read once, at construction, so AppGlobals.context must already be set; setAppChannel can
        // replace the value afterwards.
        appChannel = ReportHelper.getChannelName(AppGlobals.context.getApplicationContext(),"UMENG_CHANNEL");
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
