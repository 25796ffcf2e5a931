/*
 * Pages messages by a time anchor rather than page numbers. Each pull is set by dt, its direction
 * by pullType and its count by size; all three default to 0.
 */
package cn.teltaren.android.qtapplib.http.api.request.message;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Messages after (pullType 1) or before the time dt, at most size of them.
 */
public class MessageListReq extends BaseReq {
    private long dt;
    private int pullType;
    private int size;

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
