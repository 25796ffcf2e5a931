/*
 * Holds one teacher entry tied to a sketch record. It is stored as a row of the
 * CourseTeacherInfoBean table through ORMLite and passed between Android components as a
 * Parcelable. The Parcel constructor reads back exactly the sequence writeToParcel writes, after
 * the base class's own data. The getters and setters expose the five stored fields without
 * changing them.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CourseTeacherInfoBean")
public class CourseTeacherInfoBean extends BaseBean implements Parcelable {

    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel hands the parcel to the
     * protected Parcel constructor, and newArray only allocates an empty typed array of the
     * requested size.
     */
    public static final Creator<CourseTeacherInfoBean> CREATOR = new Creator<CourseTeacherInfoBean>() {
        @Override
        public CourseTeacherInfoBean createFromParcel(Parcel in) {
            return new CourseTeacherInfoBean(in);
        }

        @Override
        public CourseTeacherInfoBean[] newArray(int size) {
            return new CourseTeacherInfoBean[size];
        }
    };
    /**
     * Plain int link to a sketch record; it stays 0 until set.
     */
    @DatabaseField
    private int sketchBeanId;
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
     * No-argument constructor that ORMLite needs to instantiate objects when it reads rows from
     * the table.
     */
    public CourseTeacherInfoBean() {
    }

    /**
     * Reads in writeToParcel's order (sketchBeanId, teaId, teaName, teaHeadImg, teaRate), which
     * differs from the declaration order of the fields. Swapping any two reads would shift every
     * later string into the wrong field.
     */
    protected CourseTeacherInfoBean(Parcel in) {
        super(in);
        sketchBeanId = in.readInt();
        teaId = in.readString();
        teaName = in.readString();
        teaHeadImg = in.readString();
        teaRate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sketchBeanId);
        dest.writeString(teaId);
        dest.writeString(teaName);
        dest.writeString(teaHeadImg);
        dest.writeString(teaRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSketchBeanId() {
        return sketchBeanId;
    }

    public void setSketchBeanId(int sketchBeanId) {
        this.sketchBeanId = sketchBeanId;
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

    public String getTeaRate() {
        return teaRate;
    }

    public void setTeaRate(String teaRate) {
        this.teaRate = teaRate;
    }
}
