/*
 * Request body naming one course by id, with a sign value that is filled in when the object is
 * created.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.utils.MD5Tools;

public class CourseIdReq extends BaseReq {
    private String courseId;
    /**
     * Computed from one fixed constant as each instance is built, so every instance starts with
     * the same sign; setSign replaces it for this instance only.
     */
    private String sign = MD5Tools.MD5("SIGN_SECRET_PLACEHOLDER");

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
