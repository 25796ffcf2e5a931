/*
 * Builds a new BaseUserInfo on every call from UserInfoHelper.getUid(); the passed Context is
 * never read.
 */
package cn.teltaren.android.qtapplib.model.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

public class UserInfoManager {

    private UserInfoManager() {
    }

    public static BaseUserInfo getUserInfo(Context context) {
        return new BaseUserInfo(UserInfoHelper.getUid());
    }
}
