/*
 * Pages schedules with long page fields, unlike the int paging of the other requests, and filters
 * by the int complete flag.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ScheduleListReq extends BaseReq {
    private long pageNo;
    private long pageSize;
    private int complete;

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }
}
