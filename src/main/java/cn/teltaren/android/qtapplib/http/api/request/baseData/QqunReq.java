/*
 * Qqun request body; it carries only the inherited uid and role.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class QqunReq extends BaseReq {
}
