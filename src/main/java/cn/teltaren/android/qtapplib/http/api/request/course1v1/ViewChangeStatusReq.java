package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ViewChangeStatusReq extends BaseReq {
    /**
     * Only field; null until setSketchId is called.
     */
    private String sketchId;

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }
}
