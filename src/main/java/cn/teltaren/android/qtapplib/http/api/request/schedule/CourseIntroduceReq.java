/*
 * Request body that pairs a sketch ID with an int course type on top of BaseReq. The setters store
 * values unchanged.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourseIntroduceReq extends BaseReq {
    /**
     * courseType is primitive, so it reads 0 until setCourseType is called.
     */
    private int courseType;
    private String sketchId;

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
