/*
 * Asks the status of one order, given its id and an int orderType that stays 0 unless set.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourserOrderStatusReq extends BaseReq {
    private String orderId;
    private int orderType;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}
