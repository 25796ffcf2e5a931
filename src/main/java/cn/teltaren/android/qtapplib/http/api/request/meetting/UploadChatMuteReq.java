/*
 * Request body that reports a course's chat mute state. It has a mode (none, everyone, or some
 * users), a string of disabled users and the course id.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class UploadChatMuteReq extends BaseReq {

    /**
     * The three constants are the only values given for type; setType accepts any int without
     * checking it.
     */
    public static final int NONE_MUTE = 0; // 无禁言.

    public static final int ALL_MUTE = 1; // 全员禁言.

    public static final int SOMEONE_MUTE = 2; // 部分禁言.

    /**
     * Starts at 0, which equals NONE_MUTE, so a request whose type is never set reports that no
     * one is muted.
     */
    private int type;

    /**
     * A single String rather than a list; this class does not define the format of the user
     * entries within it.
     */
    private String disableUsers;

    private String courseId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisableUsers() {
        return disableUsers;
    }

    public void setDisableUsers(String disableUsers) {
        this.disableUsers = disableUsers;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
