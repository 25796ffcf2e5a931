/*
 * Reports a status code for one course; status is an int that stays 0 until setStatus is called.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ClassStatusReq extends BaseReq {
    private String courseId;
    private int status;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
