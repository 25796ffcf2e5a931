/*
 * Carries a single url string with a getter and no setter.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class FuntionIntroResp extends BaseResp {
    private String url;

    public String getUrl() {
        return url;
    }
}
