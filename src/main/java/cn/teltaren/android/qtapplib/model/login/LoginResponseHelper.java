/*
 * Wraps the uid that UserInfoHelper holds in a new MobileLoginResponse on every call; the private
 * constructor keeps the class static-only.
 */
package cn.teltaren.android.qtapplib.model.login;

import android.content.Context;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

public class LoginResponseHelper {

    private LoginResponseHelper() {
    }

    public static MobileLoginResponse getLoginResponse(Context context) {
        return new MobileLoginResponse(UserInfoHelper.getUid());
    }
}
