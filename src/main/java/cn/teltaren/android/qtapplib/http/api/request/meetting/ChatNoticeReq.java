/*
 * Asks for the chat notice of one course, identified only by its course id.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ChatNoticeReq extends BaseReq {
    private String courseId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
