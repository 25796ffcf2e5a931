/*
 * Declares a payment answer type with no fields beyond BaseResp.
 */
package cn.teltaren.android.qtapplib.http.api.response.pay;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class PayOrderResp extends BaseResp {
}
