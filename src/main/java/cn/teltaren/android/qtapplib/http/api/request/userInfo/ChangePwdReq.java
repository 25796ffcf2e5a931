/*
 * Changes a password given the phone, the old password and the new one; each string is set on its
 * own, and any one skipped stays null.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ChangePwdReq extends BaseReq {
    private String phone;
    private String oldPassword;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
