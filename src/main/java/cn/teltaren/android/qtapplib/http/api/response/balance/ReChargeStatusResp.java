package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * The status is in getResult().
 */
public class ReChargeStatusResp extends BaseResp {
}
