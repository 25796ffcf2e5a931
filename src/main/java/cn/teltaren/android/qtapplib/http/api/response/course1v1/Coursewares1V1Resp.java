/*
 * Response grouping three Coursewares values, for teacher, assistant and pictures, beside the
 * BaseResp fields. Each stays null until set, and each getter returns the stored object.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class Coursewares1V1Resp extends BaseResp {
    private Coursewares teacher;
    private Coursewares assistant;
    private Coursewares pictures;

    public Coursewares getTeacher() {
        return teacher;
    }

    public void setTeacher(Coursewares teacher) {
        this.teacher = teacher;
    }

    public Coursewares getAssistant() {
        return assistant;
    }

    public void setAssistant(Coursewares assistant) {
        this.assistant = assistant;
    }

    public Coursewares getPictures() {
        return pictures;
    }

    public void setPictures(Coursewares pictures) {
        this.pictures = pictures;
    }
}
