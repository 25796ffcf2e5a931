/*
 * Describes a one-to-one course draft: teacher, student, grade, subject, lesson counts and status
 * codes. ORMLite stores it in the Sketch1V1Bean table, and Android passes it between components as
 * a Parcel. Its int fields hold codes whose meanings come from the public constants, and the class
 * never validates them. The Parcel constructor reads exactly the sequence writeToParcel writes
 * after the base class data. isSelected is the only field that moves through the Parcel without
 * being a table column.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Sketch1V1Bean")
public class Sketch1V1Bean extends BaseBean implements Parcelable {

    @DatabaseField
    private String sketchId;// 记录标识
    @DatabaseField
    private String title;// 标题
    @DatabaseField
    private String subTitle;// 副标题
    @DatabaseField
    private String teaId;// 教师标识
    @DatabaseField
    private String teaName;// 教师名称
    @DatabaseField
    private String teaHeadImg;// 教师头像
    @DatabaseField
    private String stuId;// 学生标识
    @DatabaseField
    private String stuName;// 学生姓名
    @DatabaseField
    private String stuHeadImg;// 学生头像
    /**
     * courseCount and pastCourseCount are set, stored and parcelled independently; nothing here
     * derives one from the other.
     */
    @DatabaseField
    private int courseCount;// 课程总数
    @DatabaseField
    private int pastCourseCount;// 已上课程数
    /**
     * Compared against COURSE_APPOINTMENT_STATUS_YES; a new object's default of 0 is not that
     * value.
     */
    @DatabaseField
    private int appointmentStatus;// 预约状态 （1可预约）
    /**
     * Intended values are the SKETCH_STATUS_ constants 1 to 5.
     */
    @DatabaseField
    private int status;// 课程状态
    //草稿类型(0 市场版草稿  1 体验版草稿  2 正课版草稿)
    @DatabaseField
    private int sketchType;
    //年级
    @DatabaseField
    private String gradeId;
    @DatabaseField
    private String gradeName;
    //科目
    @DatabaseField
    private String subjectId;
    @DatabaseField
    private String subjectName;
    //草稿是否选中
    private boolean isSelected;

    /**
     * Stored in the table and carried in the Parcel as the last field, after the isSelected byte.
     */
    @DatabaseField
    private String changeStatusText;// 转换后状态的标题


    /**
     * Codes 1 to 4 match Course1V1Bean's COURSE_STATUS_ values, and 5 is an extra state used only
     * by this class.
     */
    public static final int SKETCH_STATUS_UNSTART = 1;// 未开课
    public static final int SKETCH_STATUS_START = 2;// 上课中
    public static final int SKETCH_STATUS_CANCEL = 3;// 已取消
    public static final int SKETCH_STATUS_END = 4;// 已结束
    public static final int SKETCH_STATUS_CLASSING = 5;// 课堂中

    public static final int COURSE_APPOINTMENT_STATUS_YES = 1;// 可预约

    /**
     * Values for sketchType, so a new object starts at 0, SKETCH_TYPE_MARKETING.
     */
    public static final int SKETCH_TYPE_MARKETING = 0;// 市场
    public static final int SKETCH_TYPE_AUDITION = 1;// 试听
    public static final int SKETCH_TYPE_FORMAL = 2;// 正课
    /**
     * Lies outside the 0 to 2 range of draft types, and nothing in this class assigns it.
     */
    public static final int SKETCH_TYPE_ALL = -1;//全部

    /**
     * ORMLite needs this empty constructor for rows it reads. Every field starts at its Java
     * default, including isSelected as false.
     */
    public Sketch1V1Bean() {

    }

    /**
     * Reads sketchType right after sketchId rather than in declaration order, because
     * writeToParcel writes it there. Both methods must keep this same sequence after the base
     * class data.
     */
    protected Sketch1V1Bean(Parcel in) {
        super(in);
        sketchId = in.readString();
        sketchType = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        stuId = in.readString();
        stuName = in.readString();
        stuHeadImg = in.readString();
        courseCount = in.readInt();
        pastCourseCount = in.readInt();
        appointmentStatus = in.readInt();
        status = in.readInt();
        gradeId = in.readString();
        gradeName = in.readString();
        subjectId = in.readString();
        subjectName = in.readString();
        // The boolean travels as a byte, and any nonzero value reads back as true.
        isSelected = in.readByte() != 0;
        changeStatusText = in.readString();
    }

    /**
     * Writes base class data first so it lines up with the super call in the Parcel constructor.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sketchId);
        dest.writeInt(sketchType);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(stuId);
        dest.writeString(stuName);
        dest.writeString(stuHeadImg);
        dest.writeInt(courseCount);
        dest.writeInt(pastCourseCount);
        dest.writeInt(appointmentStatus);
        dest.writeInt(status);
        dest.writeString(gradeId);
        dest.writeString(gradeName);
        dest.writeString(subjectId);
        dest.writeString(subjectName);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(changeStatusText);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances and allocate typed arrays when it reads a Parcel.
     */
    public static final Creator<Sketch1V1Bean> CREATOR = new Creator<Sketch1V1Bean>() {
        @Override public Sketch1V1Bean createFromParcel(Parcel in) {
            return new Sketch1V1Bean(in);
        }

        @Override public Sketch1V1Bean[] newArray(int size) {
            return new Sketch1V1Bean[size];
        }
    };

    public String getSketchId() {
        return sketchId;
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    /**
     * 转换后状态的标题
     */
    public String getChangeStatusText() {
        return changeStatusText;
    }

    /**
     * 设置转换后状态的标题
     */
    public void setChangeStatusText(String changeStatusText) {
        this.changeStatusText = changeStatusText;
    }

    /**
     * 标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaId() {
        return teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getTeaHeadImg() {
        return teaHeadImg;
    }

    public void setTeaHeadImg(String teaHeadImg) {
        this.teaHeadImg = teaHeadImg;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuHeadImg() {
        return stuHeadImg;
    }

    public void setStuHeadImg(String stuHeadImg) {
        this.stuHeadImg = stuHeadImg;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public void setCourseCount(int courseCount) {
        this.courseCount = courseCount;
    }

    public int getPastCourseCount() {
        return pastCourseCount;
    }

    public void setPastCourseCount(int pastCourseCount) {
        this.pastCourseCount = pastCourseCount;
    }

    public int getAppointmentStatus() {
        return appointmentStatus;
    }

    public void setAppointmentStatus(int appointmentStatus) {
        this.appointmentStatus = appointmentStatus;
    }

    /**
     * 课程状态 （1未开课，2上课中，3已取消，4已结束，5课堂中）
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSketchType() {
        return sketchType;
    }

    public void setSketchType(int sketchType) {
        this.sketchType = sketchType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /**
     * The selection survives a Parcel round trip but not the table, so a row loaded from the
     * database always reports false.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
