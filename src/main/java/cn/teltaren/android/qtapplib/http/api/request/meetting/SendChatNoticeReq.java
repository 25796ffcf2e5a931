/*
 * Posts notice text to one course's chat; unlike ChatNoticeReq, it carries the content as well as
 * the course id.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class SendChatNoticeReq extends BaseReq {
    private String courseId;
    private String content;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
