/*
 * Response bean for a verify-code call that adds a single int field, phoneExist, read and written
 * through a getter and setter.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * verifyCode ResponseMode
 */

public class VerifyCodeResp extends BaseResp {
    /**
     * 手机号绑定的用户数（1存在、0不存在）
     */
    private int phoneExist;

    public int getPhoneExist() {
        return phoneExist;
    }

    public void setPhoneExist(int phoneExist) {
        this.phoneExist = phoneExist;
    }
}
