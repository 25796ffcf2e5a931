/*
 * Pulls one course's comments with the same time-anchored fields as MessageListReq (dt, pullType
 * and size), plus commentType to pick which comments.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CommentListReq extends BaseReq {
    private String courseId;
    private long dt;
    private int pullType;
    private int size;
    /**
     * commentType defaults to 0 when it is not set.
     */
    private int commentType;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }
}
