/*
 * Request body pairing a sketch id with a date given as a long, for listing one-to-one courses.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class Course1v1ListReq extends BaseReq {
    private String sketchId;
    /**
     * A primitive long, so an unset date is sent as 0, not left out.
     */
    private long date;

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
