/*
 * Carries one free-text suggestion as content, which is null until setContent is called.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class SuggestReq extends BaseReq {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
