/*
 * Describes one scheduled one-to-one lesson with its teacher, student, time span and several
 * status codes. ORMLite stores it in the Course1V1Bean table, and Android carries it between
 * components as a Parcel. Each status field is a plain int whose intended values are the public
 * constants below, and nothing in the class checks that a stored or parcelled value is one of
 * them. The Parcel constructor mirrors writeToParcel field for field after the base class data.
 * invideCode is the only field that travels in the Parcel without being a table column.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Course1V1Bean")
public class Course1V1Bean extends BaseBean implements Parcelable {

    @DatabaseField
    private String courseId;// 记录标识
    @DatabaseField
    private String title;// 课程名称
    @DatabaseField
    private String subjectName;// 科目名称
    @DatabaseField
    private String teaId;// 教师ID
    @DatabaseField
    private String teaName;// 教师名称
    @DatabaseField
    private String teaHeadImg;// 教师头像地址
    @DatabaseField
    private String stuId;// 学生ID
    @DatabaseField
    private String stuName;// 学生名称
    @DatabaseField
    private String stuHeadImg;// 学生头像地址
    /**
     * startTime and endTime are copied unchanged through the Parcel and the table, and the class
     * does not compare them.
     */
    @DatabaseField
    private long startTime;// 课程开始时间
    @DatabaseField
    private long endTime;// 课程结束时间
    /**
     * Intended values are the COURSE_WARE_STATUS_ constants 0 to 3; the class stores the code and
     * derives nothing from it.
     */
    @DatabaseField
    private int coursewareStatus;// 课件状态（0未上传1老师上传2助手上传3老师助手都上传）
    @DatabaseField
    private int classroomStatus;// 教室状态（0未开教室1已开教室）
    /**
     * Codes 1 to 4 match the COURSE_STATUS_ constants, so a fresh object, whose status defaults to
     * 0, matches none of them until it is set.
     */
    @DatabaseField
    private int status;// 课程状态（1未开课，2上课中，3已取消，4已结束）
    //课程回放状态（1已转录视频，0未转录视频）
    @DatabaseField
    private int playbackStatus;
    /**
     * Codes 0 to 4 match the EVALUATE_STATUS_ constants, so a new object starts as
     * EVALUATE_STATUS_NOT.
     */
    @DatabaseField
    private int evaluateStatus;//评价状态（0未评价，1很满意，2还不错，3不太满意，4已评论）

    private String invideCode;// 邀请码

    /**
     * Intended values for status.
     */
    public static final int COURSE_STATUS_UNSTARTED = 1;// 未开课
    public static final int COURSE_STATUS_IN_CLASS = 2;// 上课中
    public static final int COURSE_STATUS_CANCEL = 3;// 已取消
    public static final int COURSE_STATUS_FINISHED = 4;// 已结束

    /**
     * Intended values for classroomStatus, whose default 0 already means not open.
     */
    public static final int CLASS_ROOM_STATUS_NOT_OPEN = 0;// 未开教室
    public static final int CLASS_ROOM_STATUS_OPEN = 1;// 已开教室

    /**
     * Intended values for playbackStatus, so a new object starts at COURSE_PLAYBACK_UNREADY.
     */
    public static final int COURSE_PLAYBACK_READY = 1;// 已转录视频
    public static final int COURSE_PLAYBACK_UNREADY = 0;// 未转录视频


    /**
     * Intended values for coursewareStatus, from nothing uploaded at 0 to both teacher and
     * assistant uploaded at 3.
     */
    public static final int COURSE_WARE_STATUS_NOT_UPLOADED = 0;// 未上传
    public static final int COURSE_WARE_STATUS_TEACHER_UPLOADED = 1;// 老师已上传
    public static final int COURSE_WARE_STATUS_ASSISTANT_UPLOADED = 2;// 助手已上传
    public static final int COURSE_WARE_STATUS_ALL_UPLOADED = 3;// 老师及助手都已上传

    /**
     * 评价状态（0：未评价，1：很满意，2，：还不错，3：不太满意，4：已评论）
     */
    public static final int EVALUATE_STATUS_NOT = 0;
    /**
     * The remaining evaluation codes, which continue on from EVALUATE_STATUS_NOT at 0 up to 4.
     */
    public static final int EVALUATE_STATUS_GOOD = 1;
    public static final int EVALUATE_STATUS_NOMAL = 2;
    public static final int EVALUATE_STATUS_BAD = 3;
    public static final int EVALUATE_STATUS_YES = 4;

    /**
     * ORMLite needs this empty constructor to create objects for the rows it reads. Numbers start
     * at 0 and strings at null.
     */
    public Course1V1Bean() {

    }

    /**
     * Reads base class data, then nine strings, two longs, five ints and the invite string, the
     * same sequence writeToParcel produces. A new field must go at the same position on both
     * sides.
     */
    protected Course1V1Bean(Parcel in) {
        super(in);
        courseId = in.readString();
        title = in.readString();
        subjectName = in.readString();
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        stuId = in.readString();
        stuName = in.readString();
        stuHeadImg = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        coursewareStatus = in.readInt();
        classroomStatus = in.readInt();
        status = in.readInt();
        playbackStatus = in.readInt();
        evaluateStatus = in.readInt();
        invideCode = in.readString();
    }

    /**
     * Writes the base class data first because the Parcel constructor calls super before reading
     * this class's fields.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(courseId);
        dest.writeString(title);
        dest.writeString(subjectName);
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(stuId);
        dest.writeString(stuName);
        dest.writeString(stuHeadImg);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(coursewareStatus);
        dest.writeInt(classroomStatus);
        dest.writeInt(status);
        dest.writeInt(playbackStatus);
        dest.writeInt(evaluateStatus);
        dest.writeString(invideCode);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild objects from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<Course1V1Bean> CREATOR = new Creator<Course1V1Bean>() {
        @Override public Course1V1Bean createFromParcel(Parcel in) {
            return new Course1V1Bean(in);
        }

        @Override public Course1V1Bean[] newArray(int size) {
            return new Course1V1Bean[size];
        }
    };

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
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

    public int getCoursewareStatus() {
        return coursewareStatus;
    }

    public void setCoursewareStatus(int coursewareStatus) {
        this.coursewareStatus = coursewareStatus;
    }

    public int getClassroomStatus() {
        return classroomStatus;
    }

    public void setClassroomStatus(int classroomStatus) {
        this.classroomStatus = classroomStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlaybackStatus() {
        return playbackStatus;
    }

    public void setPlaybackStatus(int playbackStatus) {
        this.playbackStatus = playbackStatus;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public String getInvideCode() {
        return invideCode;
    }

    public void setInvideCode(String invideCode) {
        this.invideCode = invideCode;
    }

    /**
     * Builds a readable dump for logging. Null strings appear as null between the quotes.
     */
    @Override public String toString() {
        return "Course1V1Bean{"
                + "courseId='"
                + courseId
                + '\''
                + ", title='"
                + title
                + '\''
                + ", subjectName='"
                + subjectName
                + '\''
                + ", teaId='"
                + teaId
                + '\''
                + ", teaName='"
                + teaName
                + '\''
                + ", teaHeadImg='"
                + teaHeadImg
                + '\''
                + ", stuId='"
                + stuId
                + '\''
                + ", stuName='"
                + stuName
                + '\''
                + ", stuHeadImg='"
                + stuHeadImg
                + '\''
                + ", startTime="
                + startTime
                + ", endTime="
                + endTime
                + ", coursewareStatus="
                + coursewareStatus
                + ", classroomStatus="
                + classroomStatus
                + ", status="
                + status
                + ", playbackStatus="
                + playbackStatus
                + ", evaluateStatus="
                + evaluateStatus
                + '}';
    }
}
