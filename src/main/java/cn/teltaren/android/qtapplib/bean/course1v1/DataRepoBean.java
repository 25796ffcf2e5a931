/*
 * Carries a course identifier and an int type code between Android components as a Parcel; it is
 * not an ORMLite table. translateTo fills the identifier from a Course1V1Bean and returns the same
 * object, so a caller can create and fill one in a single expression.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.os.Parcel;
import android.os.Parcelable;

public class DataRepoBean implements Parcelable {

    private String courseId;// 记录标识
    /**
     * Both public constructors leave this at 4; only the Parcel constructor or setType replaces
     * it.
     */
    private int type = 4;

    public DataRepoBean() {

    }

    protected DataRepoBean(Parcel in) {
        courseId = in.readString();
        type = in.readInt();
    }

    public DataRepoBean(String courseId) {
        this.courseId = courseId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataRepoBean> CREATOR = new Creator<DataRepoBean>() {
        @Override
        public DataRepoBean createFromParcel(Parcel in) {
            return new DataRepoBean(in);
        }

        @Override
        public DataRepoBean[] newArray(int size) {
            return new DataRepoBean[size];
        }
    };

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Course1V1Bean{" + "courseId='" + courseId + "'" + ", type='" + type + "'}";
    }

    /**
     * 从课程信息中取课程ID赋给本对象
     */
    public DataRepoBean translateTo(Course1V1Bean data) {
        // A null argument leaves courseId unchanged. Otherwise courseId is overwritten, even when
        // the source id is null.
        if (data != null) {
            setCourseId(data.getCourseId());
        }
        return this;
    }
}
