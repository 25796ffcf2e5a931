/*
 * Holds one id string for a course response, null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class CourseResp extends BaseResp {
    /**
     * 跳转id
     */
    private String sketchId;

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }
}
