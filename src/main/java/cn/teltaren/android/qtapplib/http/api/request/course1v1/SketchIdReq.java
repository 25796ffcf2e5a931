package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Fields match Course1v1ListReq; date is a primitive long, so an unset date is 0, not null.
 */
public class SketchIdReq extends BaseReq {
    private String sketchId;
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
