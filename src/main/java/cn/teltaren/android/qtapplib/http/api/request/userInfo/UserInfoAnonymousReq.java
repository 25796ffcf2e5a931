/*
 * Unlike the other requests, its constructor fills the inherited uid and role through BaseReq's
 * setters, as well as setting its own token and time.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Silent re-login of a known user with its saved token and the server time.
 */
public class UserInfoAnonymousReq extends BaseReq {
    private String validToken;
    private String time;

    public UserInfoAnonymousReq(String uid, String validToken, int role, String time) {
        setUid(uid);
        setRole(role);
        this.validToken = validToken;
        this.time = time;
    }
}
