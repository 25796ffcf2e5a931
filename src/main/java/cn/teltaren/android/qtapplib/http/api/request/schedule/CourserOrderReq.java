/*
 * Pages orders by the time-anchored dt, pullType and size, with type choosing which kind of order
 * is listed; every field defaults to 0.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourserOrderReq extends BaseReq {
    private long dt;
    private int pullType;
    private int size;
    private int type;

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
