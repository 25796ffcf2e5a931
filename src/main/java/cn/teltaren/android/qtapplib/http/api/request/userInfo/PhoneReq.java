/*
 * Fixed at construction with no setters, so its body is only phone and role.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * Does not extend BaseReq: its role is the text the caller passes.
 */
public class PhoneReq {
    private String phone;
    private String role;

    public PhoneReq(String phone, String role) {
        this.phone = phone;
        this.role = role;
    }
}
