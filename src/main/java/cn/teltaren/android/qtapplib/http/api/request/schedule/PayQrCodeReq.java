/*
 * Request body for a payment QR code: sketch ID, course type, payment way and payment phone, on
 * top of BaseReq. Each field has a plain getter and setter with no checks.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class PayQrCodeReq extends BaseReq {
    private String sketchId;
    /**
     * courseType reads 0 until set. The three String fields stay null until set.
     */
    private int courseType;
    private String payWay;
    private String payPhone;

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

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayPhone() {
        return payPhone;
    }

    public void setPayPhone(String payPhone) {
        this.payPhone = payPhone;
    }
}
