/*
 * Holds the detail of one topic, including its sub-courses as SketchBean entries and an order
 * status code, and lets it pass through an Android Parcel. The Parcel constructor and
 * writeToParcel move all twelve declared fields in one fixed order, with the sub-course list
 * written through SketchBean's own CREATOR. Fields from BaseResp are not written. The only
 * declared constructor takes a Parcel.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class TopicdetailResp extends BaseResp implements Parcelable {

    /**
     * The three constants are the values orderStatus takes, 0, 1 and 2, as the field comment lists
     * them; the names are used as they stand.
     */
    public static final int ORDER_STATUS_NOT_BUG = 0;
    public static final int ORDER_STATUS_ALREADY_BUG = 1;
    public static final int ORDER_STATUS_ALREADY_ENTERED = 2;

    /**
     * 课程ID
     */
    private String topicId;
    /**
     * 课程主题
     */
    private String title;
    /**
     * 课程标签
     */
    private String titleTags;
    /**
     * 课程优惠价
     */
    private String price;
    /**
     * 课程封面
     */
    private String coverUrl;
    /**
     * 课程报名人数
     */
    private int applyCount;
    /**
     * 课程简介
     */
    private String description;
    /**
     * 适合年级
     */
    private String matchGrade;
    /**
     * 课程原价
     */
    private String originPrice;
    /**
     * 子课程数量
     */
    private int courseCount;
    /**
     * 子课程
     */
    private List<SketchBean> courses;

    /**
     * 订单状态 0：未购买 1：已购买未进入教室 2 已经进入教室
     */
    private int orderStatus;

    /**
     * The read order must mirror writeToParcel step by step: five strings, an int, three strings,
     * an int, the typed list, then an int. Any reordering misaligns every later field.
     */
    protected TopicdetailResp(Parcel in) {
        topicId = in.readString();
        title = in.readString();
        titleTags = in.readString();
        price = in.readString();
        coverUrl = in.readString();
        applyCount = in.readInt();
        description = in.readString();
        matchGrade = in.readString();
        originPrice = in.readString();
        courseCount = in.readInt();
        // createTypedArrayList rebuilds each element through SketchBean.CREATOR. When a null list
        // was written, it returns null rather than an empty list.
        courses = in.createTypedArrayList(SketchBean.CREATOR);
        orderStatus = in.readInt();
    }

    /**
     * Writes fields in the order the Parcel constructor expects. flags is ignored and is not
     * passed on to the elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(title);
        dest.writeString(titleTags);
        dest.writeString(price);
        dest.writeString(coverUrl);
        dest.writeInt(applyCount);
        dest.writeString(description);
        dest.writeString(matchGrade);
        dest.writeString(originPrice);
        dest.writeInt(courseCount);
        // writeTypedList also accepts a null list and records it as null, so an unset courses
        // field survives the round trip as null.
        dest.writeTypedList(courses);
        dest.writeInt(orderStatus);
    }

    /**
     * Returns 0 because no file descriptors are held.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the framework rebuild instances from a Parcel through the protected constructor, and
     * create arrays of them.
     */
    public static final Creator<TopicdetailResp> CREATOR = new Creator<TopicdetailResp>() {
        @Override
        public TopicdetailResp createFromParcel(Parcel in) {
            return new TopicdetailResp(in);
        }

        @Override
        public TopicdetailResp[] newArray(int size) {
            return new TopicdetailResp[size];
        }
    };

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleTags() {
        return titleTags;
    }

    public void setTitleTags(String titleTags) {
        this.titleTags = titleTags;
    }

    /**
     * Price and originPrice are both Strings, so any comparison, such as checking that the offer
     * is lower than the original, means parsing them first.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMatchGrade() {
        return matchGrade;
    }

    public void setMatchGrade(String matchGrade) {
        this.matchGrade = matchGrade;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    /**
     * Expected to be one of the ORDER_STATUS constants, but any int is accepted and returned, and
     * 0 is returned when never set.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this object and any later
     * parcel write.
     */
    public List<SketchBean> getCourses() {
        return courses;
    }

    public void setCourses(List<SketchBean> courses) {
        this.courses = courses;
    }
}
