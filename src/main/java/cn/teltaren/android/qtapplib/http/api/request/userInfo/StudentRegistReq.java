/*
 * Registers a student account from a phone, verify code, password, username and school code. It
 * shares the phone, verifyCode and password trio with ResetPwdReq and ThirdBindPhoneReq, and adds
 * the username and school code.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class StudentRegistReq extends BaseReq {
    private String phone;
    private String verifyCode;
    private String password;
    private String username;
    private String schoolCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }
}
