/*
 * Request body for paying an order. It carries the order id, the sketch it belongs to (id and
 * integer type), and the payment way, mode and phone. All of these are strings except sketchType.
 * Nothing here checks them or links them together, so the caller must fill in a consistent set.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class PayOrderReq extends BaseReq {
    private String orderId;

    private String sketchId;

    /**
     * The only primitive field, so it reads 0 when unset, while every String field is null until
     * its setter is called.
     */
    private int sketchType;

    /**
     * payWay and payMode are free strings; this class defines no allowed values for either.
     */
    private String payWay;

    private String payPhone;

    private String payMode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getPayPhone() {
        return payPhone;
    }

    public void setPayPhone(String payPhone) {
        this.payPhone = payPhone;
    }
}
