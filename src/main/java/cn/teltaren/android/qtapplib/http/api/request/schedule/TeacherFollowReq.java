/*
 * Changes the follow state for one teacher id; follow is an int that stays 0 if setFollow is
 * skipped, so it then sends the unfollow value.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * follow 1 follows the teacher, 0 unfollows.
 */
public class TeacherFollowReq extends BaseReq {
    private String teacherId;
    private int follow;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
