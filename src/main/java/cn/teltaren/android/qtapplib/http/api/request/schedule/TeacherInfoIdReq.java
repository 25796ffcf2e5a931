/*
 * Asks for one teacher's information by teacher id, which stays null until set.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class TeacherInfoIdReq extends BaseReq {
    private String teacherId;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
