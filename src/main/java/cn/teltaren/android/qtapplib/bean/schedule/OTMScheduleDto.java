/*
 * Carries one course listing: course and sketch ids, subject and grade names, teacher details,
 * price and counts, start and end times, and several status codes. Fields marked @DatabaseField
 * become columns of the OTMScheduleDto table. latestStatus and selected have no annotation, so
 * they live only in memory and in the Parcel. Instances are flattened by writeToParcel and rebuilt
 * through CREATOR and the Parcel constructor, both walking the same fixed sequence of 25 values
 * after the base class's data. Every string getter except getSketchId replaces a value rejected by
 * StringUtils.isEmpty with "".
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.io.Serializable;

@DatabaseTable(tableName = "OTMScheduleDto")
public class OTMScheduleDto extends BaseBean implements Serializable {

    public static final Parcelable.Creator<OTMScheduleDto> CREATOR = new Parcelable.Creator<OTMScheduleDto>() {
        @Override
        public OTMScheduleDto createFromParcel(Parcel in) {
            return new OTMScheduleDto(in);
        }

        @Override
        public OTMScheduleDto[] newArray(int size) {
            return new OTMScheduleDto[size];
        }
    };
    /**
     * 课程的类型
     */
    @DatabaseField
    private int courseBeanType;

    /**
     * 课程的ID
     */
    @DatabaseField
    private String courseId;
    /**
     * 报名人数
     */
    @DatabaseField
    private int applyCount;
    /**
     * 封面URL
     */
    @DatabaseField
    private String coverUrl;
    /**
     * 年级名称
     */
    @DatabaseField
    private String sortGradeName;
    /**
     * 最新的状态关联关系
     */
    private CourseStatusBean latestStatus;

    /**
     * 订单状态
     */
    @DatabaseField
    private int orderStatus;

    /**
     * 购买人数
     */
    @DatabaseField
    private int payCount;

    /**
     * 售价
     */
    @DatabaseField
    private String price;

    /**
     * 学科名称
     */
    @DatabaseField
    private String sortSubjectName;
    /**
     * 销售状态
     */
    @DatabaseField
    private int saleStatus;
    /**
     * 后台推荐的类别
     */
    @DatabaseField
    private int sysRecommend;
    /**
     * 标题
     */
    @DatabaseField
    private String title;

    /**
     * 老师头像信息
     */
    @DatabaseField
    private String teaHeadImg;
    /**
     * 老师ID
     */
    @DatabaseField
    private String teaId;
    /**
     * 老师的名字
     */
    @DatabaseField
    private String teaName;
    /**
     * 老师的评级
     */
    @DatabaseField
    private String teaRate;
    /**
     * 学科id
     */
    @DatabaseField
    private String subjectId;
    /**
     * 学科名称
     */
    @DatabaseField
    private String subjectName;
    /**
     * Stored as a String here, whereas ScheduleBean keeps its sketchId as a long, so moving a
     * value between the two needs an explicit parse or format.
     */
    @DatabaseField
    private String sketchId;
    /**
     * 开始时间
     */
    @DatabaseField
    private long startTime;
    /**
     * 结束时间
     */
    @DatabaseField
    private long endTime;
    /**
     * 课程的状态
     */
    @DatabaseField
    private int status;
    /**
     * 课程的类型
     */
    @DatabaseField
    private int type;

    /**
     * 是否选中
     */
    private boolean selected;

    /**
     * ORMLite needs this no-argument constructor to build objects before filling columns from a
     * row.
     */
    public OTMScheduleDto() {
    }

    /**
     * Reads the 25 values in exactly the order writeToParcel writes them. A field added to one
     * method must be added at the same position in the other, or every later read picks up the
     * wrong data.
     */
    protected OTMScheduleDto(Parcel in) {
        super(in);
        courseBeanType = in.readInt();
        sketchId = in.readString();
        courseId = in.readString();
        subjectId = in.readString();
        subjectName = in.readString();
        sysRecommend = in.readInt();
        title = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        teaRate = in.readString();
        price = in.readString();
        payCount = in.readInt();
        type = in.readInt();
        status = in.readInt();
        saleStatus = in.readInt();
        orderStatus = in.readInt();
        coverUrl = in.readString();
        applyCount = in.readInt();
        sortGradeName = in.readString();
        sortSubjectName = in.readString();
        // latestStatus is nested as its own Parcelable and resolved with CourseStatusBean's class
        // loader. If null was written, null comes back here.
        latestStatus = in.readParcelable(CourseStatusBean.class.getClassLoader());
        // selected has no database column but is still parcelled, so its value survives handing
        // the object to another component.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's data leads the parcel, matching super(in) as the first step of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(courseBeanType);
        dest.writeString(sketchId);
        dest.writeString(courseId);
        dest.writeString(subjectId);
        dest.writeString(subjectName);
        dest.writeInt(sysRecommend);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(teaRate);
        dest.writeString(price);
        dest.writeInt(payCount);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(saleStatus);
        dest.writeInt(orderStatus);
        dest.writeString(coverUrl);
        dest.writeInt(applyCount);
        dest.writeString(sortGradeName);
        dest.writeString(sortSubjectName);
        // Forwards the caller's flags so the nested status object is written under the same write
        // flags.
        dest.writeParcelable(latestStatus, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCourseBeanType() {
        return courseBeanType;
    }

    public void setCourseBeanType(int courseBeanType) {
        this.courseBeanType = courseBeanType;
    }

    public String getCourseId() {
        // Falls back to "" when StringUtils.isEmpty flags courseId. Callers can therefore call
        // methods on the result without checking for null first.
        return StringUtils.isEmpty(courseId) ? "" : courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSubjectId() {
        return StringUtils.isEmpty(subjectId) ? "" : subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return StringUtils.isEmpty(subjectName) ? "" : subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * Despite the is prefix, this returns the raw int category, not a boolean; an unset value
     * reads as 0.
     */
    public int isSysRecommend() {
        return sysRecommend;
    }

    public void setSysRecommend(int sysRecommend) {
        this.sysRecommend = sysRecommend;
    }

    public String getTitle() {
        return StringUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTeaId() {
        return StringUtils.isEmpty(teaId) ? "" : teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getTeaName() {
        return StringUtils.isEmpty(teaName) ? "" : teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getTeaHeadImg() {
        return StringUtils.isEmpty(teaHeadImg) ? "" : teaHeadImg;
    }

    public void setTeaHeadImg(String teaHeadImg) {
        this.teaHeadImg = teaHeadImg;
    }

    public String getTeaRate() {
        return StringUtils.isEmpty(teaRate) ? "" : teaRate;
    }

    public void setTeaRate(String teaRate) {
        this.teaRate = teaRate;
    }

    public String getPrice() {
        return StringUtils.isEmpty(price) ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCoverUrl() {
        return StringUtils.isEmpty(coverUrl) ? "" : coverUrl;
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

    public String getSortGradeName() {
        return StringUtils.isEmpty(sortGradeName) ? "" : sortGradeName;
    }

    public void setSortGradeName(String sortGradeName) {
        this.sortGradeName = sortGradeName;
    }

    public String getSortSubjectName() {
        return StringUtils.isEmpty(sortSubjectName) ? "" : sortSubjectName;
    }

    public void setSortSubjectName(String sortSubjectName) {
        this.sortSubjectName = sortSubjectName;
    }

    /**
     * latestStatus is not an ORMLite column. An object loaded from the table carries null here
     * until this setter is called.
     */
    public CourseStatusBean getLatestStatus() {
        return latestStatus;
    }

    public void setLatestStatus(CourseStatusBean latestStatus) {
        this.latestStatus = latestStatus;
    }

    public String getSketchId() {
        // Unlike the other string getters, this returns the field as stored, so an unset sketchId
        // comes back as null rather than "".
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    /**
     * Not persisted to the table, so an object loaded by ORMLite starts with false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
