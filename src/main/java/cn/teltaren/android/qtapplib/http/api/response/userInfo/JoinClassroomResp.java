/*
 * Response bean that extends BaseResp with two plain fields, a numeric agoraUId and a string
 * courseId, each reached through a getter and setter pair.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class JoinClassroomResp extends BaseResp{

    long agoraUId;

    String courseId;

    public long getAgoraUId() {
        return agoraUId;
    }

    public void setAgoraUId(long agoraUId) {
        this.agoraUId = agoraUId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
