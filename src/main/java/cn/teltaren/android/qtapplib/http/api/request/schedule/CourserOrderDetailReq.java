/*
 * Asks for one order's details by its id, a string that is null until set.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourserOrderDetailReq extends BaseReq {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
