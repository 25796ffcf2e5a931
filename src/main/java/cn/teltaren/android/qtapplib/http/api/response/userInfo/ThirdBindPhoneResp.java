/*
 * Declares a binding answer type that adds nothing to BaseResp.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class ThirdBindPhoneResp extends BaseResp {
}
