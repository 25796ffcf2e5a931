/*
 * Empty apart from what it inherits from BaseReq.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class LevelReq extends BaseReq {
}
