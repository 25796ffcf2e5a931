/*
 * Holds the phone, verify code and password for the phone binding call, the same three fields as
 * ResetPwdReq, each set through its own setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ThirdBindPhoneReq extends BaseReq {
    private String phone;
    private String verifyCode;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
