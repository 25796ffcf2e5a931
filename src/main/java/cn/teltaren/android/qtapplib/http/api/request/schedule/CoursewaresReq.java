/*
 * Pages through one course's coursewares: the course id picks the course, and pageNo with pageSize
 * pick the slice.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CoursewaresReq extends BaseReq {
    private String courseId;
    private int pageNo;
    private int pageSize;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
