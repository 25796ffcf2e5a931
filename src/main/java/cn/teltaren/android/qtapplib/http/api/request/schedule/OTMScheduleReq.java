/*
 * Pages through schedules, optionally for one teacher, with isDync and sortBy as int switches; an
 * unset teacherId stays null.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class OTMScheduleReq extends BaseReq {
    private int pageNo;
    private int pageSize;
    /**
     * isDync and sortBy are int codes whose default is 0 when their setters are skipped.
     */
    private int isDync;
    private int sortBy;
    private String teacherId;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setIsDync(int isDync) {
        this.isDync = isDync;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
