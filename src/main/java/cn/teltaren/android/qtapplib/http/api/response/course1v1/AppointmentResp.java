/*
 * Answers an appointment request with three strings, a notice, tips and assistantWX, each exposed
 * only through a getter.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class AppointmentResp extends BaseResp {
    private String notice;
    private String tips;
    private String assistantWX;

    public String getNotice() {
        return notice;
    }

    public String getTips() {
        return tips;
    }

    public String getAssistantWX() {
        return assistantWX;
    }
}
