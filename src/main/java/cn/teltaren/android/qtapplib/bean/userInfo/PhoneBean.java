/*
 * Response body for a phone-number check; isExist is a public field read directly, next to
 * whatever BaseResp carries.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * Whether a phone number already has an account: 1 yes, 0 no.
 */
public class PhoneBean extends BaseResp {
    public int isExist;
}
