/*
 * Carries one notice text in content; nothing here sets it, so it may be null.
 */
package cn.teltaren.android.qtapplib.http.api.response.meetting;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class ChatNoticeResp extends BaseResp {
    private String content;

    public String getContent() {
        return content;
    }
}
