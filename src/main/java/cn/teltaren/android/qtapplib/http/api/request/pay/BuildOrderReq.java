/*
 * Request body for creating an order for a sketch, given by id and integer type, together with a
 * paying phone number.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class BuildOrderReq extends BaseReq {

    private String sketchId;

    private String payPhone;

    /**
     * A primitive int, so it is sent as 0 when setSketchType is not called.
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

    public String getPayPhone() {
        return payPhone;
    }

    public void setPayPhone(String payPhone) {
        this.payPhone = payPhone;
    }
}
