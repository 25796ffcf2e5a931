package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * The answer is in getResult().
 */
public class ReChargeResp extends BaseResp {
}
