/*
 * Holds the payment detail of a course order: several prices, two integer type codes, a remaining
 * pay time and the list of courses being paid for. Each value is stored as given, with no
 * cross-checks between fields.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CoursePayDetailCourseBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class CoursePayDetailResp extends BaseResp{

    /**
     * 课程系列
     */
    private int courseType;
    /**
     * 价格
     */
    private String payPrice;
    /**
     * 优惠价格
     */
    private String salePrice;
    /**
     * 已支付价格
     */
    private String payedPrice;
    /**
     * 实际支付
     */
    private String actualPrice;
    /**
     * 系列类型
     */
    private int type;
    /**
     * 支付剩余时间
     */
    private int paySurplusTime;
    /**
     * 课程列表
     */
    private List<CoursePayDetailCourseBean> courses;


    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    /**
     * Returns the stored list itself, or null if setCourses was never called.
     */
    public List<CoursePayDetailCourseBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursePayDetailCourseBean> courses) {
        this.courses = courses;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getPayedPrice() {
        return payedPrice;
    }

    public void setPayedPrice(String payedPrice) {
        this.payedPrice = payedPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 0 when never set, which reads the same as a remaining time of zero.
     */
    public int getPaySurplusTime() {
        return paySurplusTime;
    }

    public void setPaySurplusTime(int paySurplusTime) {
        this.paySurplusTime = paySurplusTime;
    }
}
