/*
 * Gold log request body; it carries only the inherited uid and role.
 */
package cn.teltaren.android.qtapplib.http.api.request.balance;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class GoldLogsReq extends BaseReq {
}
