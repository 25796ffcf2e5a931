/*
 * Request body for cancelling the order tied to a sketch, identified by id and integer type.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CancelOrderReq extends BaseReq {

    private String sketchId;

    /**
     * Defaults to 0 when unset; the class gives no other meaning to its values.
     */
    private int sketchType;

    public int getSketchType() {
        return sketchType;
    }

    public void setSketchType(int sketchType) {
        this.sketchType = sketchType;
    }

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

}
