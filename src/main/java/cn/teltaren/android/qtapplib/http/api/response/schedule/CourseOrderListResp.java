/*
 * Holds one course order list response: four order counters plus the order entries themselves.
 * Each counter and the list are stored independently, so a caller that needs them to agree must
 * check that itself.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class CourseOrderListResp extends BaseResp{

    /**
     * 全部订单数
     */
    private int allOrderCount;
    /**
     * 已支付订单数
     */
    private int payedOrderCount;
    /**
     * 待支付订单数
     */
    private int stayOrderCount;
    /**
     * 已取消订单数
     */
    private int canceledOrderCount;

    private List<CourseOrderBean> items;

    /**
     * This total is stored as given and is never worked out from the other three counts or from
     * items. For example, payed 2, stay 1 and canceled 0 can sit beside a total of 5.
     */
    public int getAllOrderCount() {
        return allOrderCount;
    }

    public void setAllOrderCount(int allOrderCount) {
        this.allOrderCount = allOrderCount;
    }

    public int getPayedOrderCount() {
        return payedOrderCount;
    }

    public void setPayedOrderCount(int payedOrderCount) {
        this.payedOrderCount = payedOrderCount;
    }

    public int getStayOrderCount() {
        return stayOrderCount;
    }

    public void setStayOrderCount(int stayOrderCount) {
        this.stayOrderCount = stayOrderCount;
    }

    public int getCanceledOrderCount() {
        return canceledOrderCount;
    }

    public void setCanceledOrderCount(int canceledOrderCount) {
        this.canceledOrderCount = canceledOrderCount;
    }

    /**
     * Returns null until set; its size need not match any of the counters above.
     */
    public List<CourseOrderBean> getItems() {
        return items;
    }

    public void setItems(List<CourseOrderBean> items) {
        this.items = items;
    }
}
