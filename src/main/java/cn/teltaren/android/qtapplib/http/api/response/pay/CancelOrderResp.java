/*
 * Carries a cancel flag; any value but 1, including the default 0, means not cancelled.
 */
package cn.teltaren.android.qtapplib.http.api.response.pay;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * success 1: the order was cancelled.
 */
public class CancelOrderResp extends BaseResp {
    private int success;

    public int getSuccess() {
        return success;
    }
}
