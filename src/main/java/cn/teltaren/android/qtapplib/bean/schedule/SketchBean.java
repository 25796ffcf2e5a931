/*
 * Holds one course summary that ORMLite stores as a row of the SketchBean table and that Android
 * can pass between components as a Parcelable. The @DatabaseField members become columns, while
 * the teacher list and the selection flag have no annotation, so they exist only in memory and in
 * parcels. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * after BaseBean's own part, and CREATOR rebuilds instances through that constructor. Most string
 * getters return "" when StringUtils.isEmpty flags the value. sketchId, sectionId, gradeId,
 * titleTags and courseCount are returned exactly as stored.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.util.List;

@DatabaseTable(tableName = "SketchBean")
public class SketchBean extends BaseBean implements Parcelable {

    @DatabaseField
    private int courseBeanType;

    @DatabaseField
    private String sketchId;

    @DatabaseField
    private String courseId;            //课程id

    @DatabaseField
    private String subjectId;          // 学科ID;

    @DatabaseField
    private String subjectName;       //学科名称

    /**
     * Stored as an int rather than a boolean, and both isSysRecommend and getSysRecommend return
     * it unchanged.
     */
    @DatabaseField
    private int sysRecommend;           // 是否推荐

    @DatabaseField
    private String title;               // 课程标题

    @DatabaseField
    private long startTime;    // 授课开始时间ms

    @DatabaseField
    private long endTime;    // 授课结束时间ms

    /**
     * Kept as text, so getPrice returns the stored string without parsing or formatting it as a
     * number.
     */
    @DatabaseField
    private String price;             // 价格

    @DatabaseField
    private int payCount;             // 支付人数

    @DatabaseField
    private int type;                 // 课程类型

    @DatabaseField
    private int status;               // 课程状态

    @DatabaseField
    private int saleStatus;           // 是否报名

    @DatabaseField
    private int orderStatus;          // 订单状态

    @DatabaseField
    private String coverUrl;          // 课程封面

    @DatabaseField
    private int applyCount;         // 报名人数

    @DatabaseField
    private String sortGradeName;   //排序年级名称

    @DatabaseField
    private String sortSubjectName;  //排序科目名称

    @DatabaseField
    private String sectionId;//学段ID

    @DatabaseField
    private String gradeId;   //年级ID

    @DatabaseField
    private String titleTags;//课程标题索引

    @DatabaseField
    private String courseCount;//课时数

    private List<CourseTeacherInfoBean> teachers;//老师列表


    //选中状态，不存表中
    private boolean selected;

    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills in the
     * columns.
     */
    public SketchBean() {
    }


    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Each read must match that
     * method's write sequence, value type included, because a Parcel stores no field names and one
     * misplaced read shifts every value after it.
     */
    protected SketchBean(Parcel in) {
        // BaseBean's data was written first, so it must be read first.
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
        sectionId = in.readString();
        gradeId = in.readString();
        titleTags = in.readString();
        courseCount = in.readString();
        // Rebuilds each teacher through CourseTeacherInfoBean.CREATOR. A list that was written as
        // null comes back null, not as an empty list.
        teachers = in.createTypedArrayList(CourseTeacherInfoBean.CREATOR);
        // The selection flag travels as a single byte: 1 for true, 0 for false. Any non-zero byte
        // reads back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(sectionId);
        dest.writeString(gradeId);
        dest.writeString(titleTags);
        dest.writeString(courseCount);
        // writeTypedList records the list length, or a null marker, and then writes each element
        // through its own writeToParcel.
        dest.writeTypedList(teachers);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel-based APIs such as Intent extras recreate SketchBean objects. createFromParcel
     * hands off to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<SketchBean> CREATOR = new Creator<SketchBean>() {
        @Override
        public SketchBean createFromParcel(Parcel in) {
            return new SketchBean(in);
        }

        @Override
        public SketchBean[] newArray(int size) {
            return new SketchBean[size];
        }
    };

    public int getCourseBeanType() {
        return courseBeanType;
    }

    public void setCourseBeanType(int courseBeanType) {
        this.courseBeanType = courseBeanType;
    }

    public String getCourseId() {
        // Returns "" instead of the field whenever StringUtils.isEmpty flags it, and the stored
        // value otherwise. The subject, title, price, cover and sort-name getters below follow the
        // same rule.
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
     * Returns the same int as getSysRecommend; the "is" prefix does not turn it into a boolean.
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

    public String getSketchId() {
        // Unlike the neighbouring string getters, this returns the raw field, which is null on a
        // new instance until set.
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    public List<CourseTeacherInfoBean> getTeachers() {
        return teachers;
    }

    /**
     * Joins each teacher's getTeaId() value with a comma after every id, the last one included.
     * For example, ids 7 and 9 give "7,9,". Returns null when no list has been set and "" for an
     * empty list, so callers must tell those two cases apart.
     */
    public String getAllTeachersId() {
        if (teachers == null) {
            return null;
        }
        String strAllId = "";
        for (CourseTeacherInfoBean objTeacher : teachers) {
            strAllId += objTeacher.getTeaId() + ",";
        }
        return strAllId;
    }

    public int getSysRecommend() {
        return sysRecommend;
    }

    /**
     * Like getGradeId, getTitleTags and getCourseCount below, this passes the field through
     * unchanged, so the result can be null.
     */
    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getTitleTags() {
        return titleTags;
    }

    public void setTitleTags(String titleTags) {
        this.titleTags = titleTags;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getTeachers and getAllTeachersId.
     */
    public void setTeachers(List<CourseTeacherInfoBean> teachers) {
        this.teachers = teachers;
    }


    /**
     * Reports UI selection state. The flag is parcelled but never persisted, so a bean loaded from
     * the database starts unselected.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
