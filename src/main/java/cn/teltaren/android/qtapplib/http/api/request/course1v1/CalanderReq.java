/*
 * Request body holding a single month value as a long; it stays 0 until setMonth is called.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CalanderReq extends BaseReq {
    private long month;

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }
}
