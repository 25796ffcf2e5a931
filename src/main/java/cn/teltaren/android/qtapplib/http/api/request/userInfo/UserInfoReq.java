/*
 * All three values are fixed at construction with no setters; time is a string, so any formatting
 * of the server time happens in the caller.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Login body: the phone, then the password (or the verify code for the code login) and the
 * server time.
 */
public class UserInfoReq extends BaseReq {
    private String phone;
    private String password;
    private String time;

    public UserInfoReq(String phone, String password, String time) {
        this.phone = phone;
        this.password = password;
        this.time = time;
    }
}
