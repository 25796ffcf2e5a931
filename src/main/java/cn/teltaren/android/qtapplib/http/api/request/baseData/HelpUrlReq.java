/*
 * Help url request body: the inherited uid and role plus a type.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class HelpUrlReq extends BaseReq {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
