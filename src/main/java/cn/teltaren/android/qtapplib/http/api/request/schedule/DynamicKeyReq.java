/*
 * Names who joins which course: an account and a course id as strings, plus agoraUId as a long
 * that stays 0 when never set.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Asks the key for joining a course's media channel.
 */
public class DynamicKeyReq extends BaseReq {
    private String account;
    private String courseId;
    private long agoraUId;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setAgoraUId(long agoraUId) {
        this.agoraUId = agoraUId;
    }
}
