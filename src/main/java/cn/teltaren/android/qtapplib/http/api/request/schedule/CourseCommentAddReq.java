/*
 * Adds a comment on a course: the course id, a commentUid, an appraise text and an int exp value,
 * each set through its own setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourseCommentAddReq extends BaseReq {
    private String courseId;
    private String commentUid;
    private String appraise;
    private int exp;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCommentUid(String commentUid) {
        this.commentUid = commentUid;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }
}
