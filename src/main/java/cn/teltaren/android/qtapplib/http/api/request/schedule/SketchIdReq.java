/*
 * Request body that carries a single sketch ID on top of BaseReq. The ID stays null until
 * setSketchId is called.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class SketchIdReq extends BaseReq {
    private String sketchId;

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }
}
