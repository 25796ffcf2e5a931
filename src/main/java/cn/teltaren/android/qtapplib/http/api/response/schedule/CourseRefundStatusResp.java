/*
 * Holds a single int flag for whether a course refund is possible. It reads 0 until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class CourseRefundStatusResp extends BaseResp {

    /**
     * 是否能退款
     */
    private int canRefund;

    public int getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(int canRefund) {
        this.canRefund = canRefund;
    }
}
