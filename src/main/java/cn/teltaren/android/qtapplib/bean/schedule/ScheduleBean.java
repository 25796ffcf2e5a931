/*
 * Models one timetable entry that links a sketch id and a schedule id to a teacher, a student, a
 * begin and end date, a completion value and a progress text. It is stored in the ScheduleBean
 * table through ORMLite and passed between components as a Parcelable. The Parcel constructor
 * replays writeToParcel's 13 values after BaseBean's own data. String getters substitute "" for
 * values that StringUtils.isEmpty rejects, and toString builds a one-line summary from those
 * getters.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 课程表数据实体类
 */
@DatabaseTable(tableName = "ScheduleBean")
public class ScheduleBean extends BaseBean implements Parcelable {
    /**
     * Android calls createFromParcel to rebuild an entry through the Parcel constructor; newArray
     * only allocates an array of the given size.
     */
    public static final Creator<ScheduleBean> CREATOR = new Creator<ScheduleBean>() {
        @Override
        public ScheduleBean createFromParcel(Parcel in) {
            return new ScheduleBean(in);
        }

        @Override
        public ScheduleBean[] newArray(int size) {
            return new ScheduleBean[size];
        }
    };
    /**
     * 课节ID
     * */
    @DatabaseField
    private long sketchId;
    /**
     * 表ID.
     * */
    @DatabaseField
    private long scheduleId;
    /**
     * 课程表标题
     * */
    @DatabaseField
    private String title;
    /**
     * 老师id
     * */
    @DatabaseField
    private String teaId;
    /**
     * 老师名字
     * */
    @DatabaseField
    private String teaName;
    /**
     * 老师头像
     * */
    @DatabaseField
    private String teaHeadImg;
    /**
     * 学生id
     * */
    @DatabaseField
    private String stuId;
    /**
     * 学生名字
     * */
    @DatabaseField
    private String stuName;
    /**
     * 学生头像
     * */
    @DatabaseField
    private String stuHeadImg;
    /**
     * 开始日期
     * */
    @DatabaseField
    private long beginDate;
    /**
     * 结束日期
     * */
    @DatabaseField
    private long endDate;
    /**
     * 是否完成
     * */
    @DatabaseField
    private int complete;
    /**
     * 课程表进度
     * */
    @DatabaseField
    private String progress;

    /**
     * Empty constructor that ORMLite uses before filling columns from a row.
     */
    public ScheduleBean() {}

    /**
     * Reads two longs first, then six strings, two longs, an int and a string. Reading any of
     * these with a different type, such as readInt for sketchId, would misalign every value after
     * it.
     */
    protected ScheduleBean(Parcel in) {
        super(in);
        sketchId = in.readLong();
        scheduleId = in.readLong();
        title = in.readString();
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        stuId = in.readString();
        stuName = in.readString();
        stuHeadImg = in.readString();
        beginDate = in.readLong();
        endDate = in.readLong();
        complete = in.readInt();
        progress = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that super(in) in the Parcel constructor consumes it
        // before this class's 13 values.
        super.writeToParcel(dest, flags);
        dest.writeLong(sketchId);
        dest.writeLong(scheduleId);
        dest.writeString(title);
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(stuId);
        dest.writeString(stuName);
        dest.writeString(stuHeadImg);
        dest.writeLong(beginDate);
        dest.writeLong(endDate);
        dest.writeInt(complete);
        dest.writeString(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSketchId() {
        return sketchId;
    }

    public void setSketchId(long sketchId) {
        this.sketchId = sketchId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getTitle() {
        // A title that StringUtils.isEmpty rejects comes back as "", and the other string getters
        // in this class behave the same way.
        return StringUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getStuId() {
        return StringUtils.isEmpty(stuId) ? "" : stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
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

    /**
     * Returned as a raw long with no conversion; an unset date reads as 0.
     */
    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * complete is an int, not a boolean, and the getter passes through whatever number was stored.
     */
    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public String getProgress() {
        return StringUtils.isEmpty(progress) ? "" : progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // Uses the getters, so empty strings print as nothing. With sketchId 7, every string empty
        // and every number 0, the result is
        // "SketchId:7,Title:,teaName,stuName,beginDate0,endDate0,Complete0". scheduleId, the ids,
        // the images and progress are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("SketchId:").append(getSketchId());
        builder.append(",Title:").append(getTitle());
        builder.append(",teaName").append(getTeaName());
        builder.append(",stuName").append(getStuName());
        builder.append(",beginDate").append(getBeginDate());
        builder.append(",endDate").append(getEndDate());
        builder.append(",Complete").append(getComplete());
        return builder.toString();
    }
}
