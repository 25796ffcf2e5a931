/*
 * The constructor fixes phone and time, while type is optional and set afterwards; if skipped, it
 * stays null.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class VerifyCodeReq extends BaseReq {
    private String phone;
    private String time;
    private String type;

    public VerifyCodeReq(String phone, String time) {
        this.phone = phone;
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }
}
