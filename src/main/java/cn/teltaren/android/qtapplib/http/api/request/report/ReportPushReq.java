/*
 * Generic over the payload type T, so one class can wrap any kind of report; createTime is a long
 * and platform an int code, and both stay 0 until set.
 */
package cn.teltaren.android.qtapplib.http.api.request.report;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * One pushed report: when and from which platform, with its data.
 */
public class ReportPushReq<T> extends BaseReq {
    private long createTime;
    private int platform;
    private T data;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
