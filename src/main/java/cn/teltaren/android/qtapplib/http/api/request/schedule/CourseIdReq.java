/*
 * Identifies one course by id and nothing else; the id stays null until set.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourseIdReq extends BaseReq {
    private String courseId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
