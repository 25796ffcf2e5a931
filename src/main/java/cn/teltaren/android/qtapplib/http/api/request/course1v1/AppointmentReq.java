/*
 * Carries an appointment's student name, phone, grade id and subject id, all strings filled
 * through separate setters; any one not set stays null.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class AppointmentReq extends BaseReq {
    private String studentName;
    private String phone;
    private String gradeId;
    private String subjectId;

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
