/*
 * Describes one course order that links a teacher, a student and a course. ORMLite stores it in
 * the SketchOrderBean table, and it passes between Android components as a Parcelable. The Parcel
 * constructor reads fields in the sequence writeToParcel writes them, after BaseBean's part, and
 * CREATOR goes through that constructor. String getters return "" when StringUtils.isEmpty flags
 * the value. Several primitive int columns are exposed through Integer getters and setters, which
 * box on the way out and unbox on the way in.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "SketchOrderBean")
public class SketchOrderBean extends BaseBean implements Parcelable {


    @DatabaseField
    private String teaId;               // 老师ID

    @DatabaseField
    private String teaName;             // 老师昵称

    @DatabaseField
    private String teaHeadImg;          // 头像地址

    @DatabaseField
    private String stuId;               // 学生ID

    @DatabaseField
    private String stuName;             // 学生昵称

    @DatabaseField
    private String stuHeadImg;          // 学生头像地址

    /**
     * Stored as a long, unlike the string sketchId in SketchBean, so values need converting when
     * moving between the two beans.
     */
    @DatabaseField
    private long sketchId; // 课程ID

    @DatabaseField
    private String courseName;          // 课程名称

    @DatabaseField
    private int process;                 // 评课进度

    @DatabaseField
    private int countDate;                // 开课总节数

    @DatabaseField
    private int completeCount;           // 完成课次

    @DatabaseField
    private String courseReq;           // 课程要求

    /**
     * A boxed Long, so the column can hold null, and getTextbookId returns null until a value is
     * set.
     */
    @DatabaseField
    private Long textbookId;            // 教材id

    @DatabaseField
    private String textbookName;        // 教材名称

    @DatabaseField
    private String editionName;        // 版本名称

    @DatabaseField
    private String pay;               // 课程价格

    /**
     * Boxed, so null here means no type has been set, unlike the primitive counters above that
     * default to 0.
     */
    @DatabaseField
    private Integer sketchType;        //课程的类型

    /**
     * No-argument constructor that ORMLite needs to instantiate rows before filling their columns.
     */
    public SketchOrderBean() {
    }

    /**
     * Reads fields in writeToParcel's order. The read type must match too: readLong for sketchId
     * and readInt for the counters. A mismatch makes every later value come out wrong.
     */
    protected SketchOrderBean(Parcel in) {
        super(in);
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        stuId = in.readString();
        stuName = in.readString();
        stuHeadImg = in.readString();
        sketchId = in.readLong();
        courseName = in.readString();
        process = in.readInt();
        countDate = in.readInt();
        completeCount = in.readInt();
        courseReq = in.readString();
        textbookName = in.readString();
        editionName = in.readString();
        pay = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's part goes first, matching the super(in) call in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(stuId);
        dest.writeString(stuName);
        dest.writeString(stuHeadImg);
        dest.writeLong(sketchId);
        dest.writeString(courseName);
        dest.writeInt(process);
        dest.writeInt(countDate);
        dest.writeInt(completeCount);
        dest.writeString(courseReq);
        dest.writeString(textbookName);
        dest.writeString(editionName);
        dest.writeString(pay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel-based APIs recreate SketchOrderBean objects through the protected constructor.
     * newArray only allocates an array of nulls.
     */
    public static final Creator<SketchOrderBean> CREATOR = new Creator<SketchOrderBean>() {
        @Override
        public SketchOrderBean createFromParcel(Parcel in) {
            return new SketchOrderBean(in);
        }

        @Override
        public SketchOrderBean[] newArray(int size) {
            return new SketchOrderBean[size];
        }
    };

    /**
     * Returns "" when StringUtils.isEmpty flags the nickname, otherwise the stored value. The
     * other string getters in this class use the same rule.
     */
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

    public String getCourseName() {
        return StringUtils.isEmpty(courseName) ? "" : courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseReq() {
        return StringUtils.isEmpty(courseReq) ? "" : courseReq;
    }

    public void setCourseReq(String courseReq) {
        this.courseReq = courseReq;
    }

    public String getTeaId() {
        return StringUtils.isEmpty(teaId) ? "" : teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getStuId() {
        return StringUtils.isEmpty(stuId) ? "" : stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public Long getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(Long textbookId) {
        this.textbookId = textbookId;
    }

    /**
     * Boxes the primitive int column, so this never returns null; an unset count reads as 0.
     */
    public Integer getCountDate() {
        return countDate;
    }

    /**
     * The argument is unboxed into an int field, so it must not be null, or a NullPointerException
     * is thrown. setCompleteCount and setProcess have the same precondition.
     */
    public void setCountDate(Integer countDate) {
        this.countDate = countDate;
    }

    public Integer getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(Integer completeCount) {
        this.completeCount = completeCount;
    }

    /**
     * Unlike getCountDate, this can return null, because the field itself is an Integer.
     */
    public Integer getSketchType() {
        return sketchType;
    }

    public void setSketchType(Integer sketchType) {
        this.sketchType = sketchType;
    }

    public Integer getProcess() {
        return process;
    }

    public void setProcess(Integer process) {
        this.process = process;
    }

    public String getPay() {
        return StringUtils.isEmpty(pay) ? "" : pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    /**
     * Returns 0 when never set, the default for a long.
     */
    public long getSketchId() {
        return sketchId;
    }

    public void setSketchId(long sketchId) {
        this.sketchId = sketchId;
    }

    public String getStuName() {
        return StringUtils.isEmpty(stuName) ? "" : stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuHeadImg() {
        return StringUtils.isEmpty(stuHeadImg) ? "" : stuHeadImg;
    }

    public void setStuHeadImg(String stuHeadImg) {
        this.stuHeadImg = stuHeadImg;
    }

    public String getTextbookName() {
        return StringUtils.isEmpty(textbookName) ? "" : textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }

    public String getEditionName() {
        return StringUtils.isEmpty(editionName) ? "" : editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }
}
