/*
 * Carries a send status; status defaults to 0, so a missing field reads as failed.
 */
package cn.teltaren.android.qtapplib.http.api.response.meetting;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * status: 1 sent, 0 failed.
 */
public class SendChatNoticeResp extends BaseResp {
    private int status;

    public int getStatus() {
        return status;
    }
}
