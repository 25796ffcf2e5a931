/*
 * Declares no fields of its own; the request body comes from BaseReq.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ChargeOrderReq extends BaseReq {
}
