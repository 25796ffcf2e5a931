/*
 * Asks for one course's details; the course id is fixed at construction and has no setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourseDetailReq extends BaseReq {
    private String courseId;

    public CourseDetailReq(String courseId) {
        this.courseId = courseId;
    }
}
