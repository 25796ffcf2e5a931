/*
 * Carries one order's details as read-only fields: money values arrive as text and are returned
 * unchanged, codes and flags come as ints and times as longs, along with the refund policy lines
 * and the course list.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

/**
 * One order: prices (as text), payment, refund state and its courses; times in milliseconds.
 */
public class CourseOrderDetailResp extends BaseResp {
    /**
     * type, canRefund and refundType are raw int codes that default to 0; their meanings are set
     * outside this class.
     */
    private int type;
    private String payMode;
    private String payType;
    /**
     * Prices are strings, so no rounding or currency arithmetic happens here; a caller that needs
     * sums must parse them and handle null or malformed text.
     */
    private String payPrice;
    private String salePrice;
    private String payedPrice;
    private String payByCoins;
    private String actualPrice;
    private long payTime;
    private int canRefund;
    private int refundType;
    private String refundPrice;
    private long refundTime;
    /**
     * Both lists are returned as the same references and stay null when nothing fills them.
     */
    private List<String> refundPolicy;
    private List<CourseOrderDetailCourseBean> courses;
    private String servicePhone;
    private String serviceTime;

    public int getType() {
        return type;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getPayedPrice() {
        return payedPrice;
    }

    public String getPayByCoins() {
        return payByCoins;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getCanRefund() {
        return canRefund;
    }

    public int getRefundType() {
        return refundType;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public long getRefundTime() {
        return refundTime;
    }

    public List<String> getRefundPolicy() {
        return refundPolicy;
    }

    public List<CourseOrderDetailCourseBean> getCourses() {
        return courses;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public String getServiceTime() {
        return serviceTime;
    }
}
