/*
 * Response bean that adds four private string fields to BaseResp: a tel and a qq contact, each
 * paired with its own service-time text, all read and written through plain getters and setters.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * 系统服务的响应mode
 */

public class SysServiceResp extends BaseResp{
    /**
     * All four are kept as strings, so any number or time-range format passes through unchanged.
     */
    private String tel;
    private String telServiceTime;
    private String qqServiceTime;
    private String qq;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTelServiceTime() {
        return telServiceTime;
    }

    public void setTelServiceTime(String telServiceTime) {
        this.telServiceTime = telServiceTime;
    }

    public String getQqServiceTime() {
        return qqServiceTime;
    }

    public void setQqServiceTime(String qqServiceTime) {
        this.qqServiceTime = qqServiceTime;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
