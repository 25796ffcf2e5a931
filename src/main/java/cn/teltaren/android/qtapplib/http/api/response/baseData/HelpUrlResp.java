/*
 * Response carrying one url string beside the BaseResp fields. The field is package-private, so
 * same-package code can reach it without the accessors.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class HelpUrlResp extends BaseResp {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
