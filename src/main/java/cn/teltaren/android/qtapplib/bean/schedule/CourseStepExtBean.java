/*
 * Holds extra details for a course step: a classroom id, a video url, the ints exp and count, and
 * a persisted courseStatusBeanId. All are saved to the CourseStepExtBean table and can be
 * parcelled. Its parcel code handles BaseBean's share first, then these five fields in one fixed
 * order; CourseStatusBean nests it in its own parcel. The string getters substitute "" for values
 * StringUtils.isEmpty judges empty.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "CourseStepExtBean")
public class CourseStepExtBean extends BaseBean implements Parcelable {
    @DatabaseField
    private String classroomId;
    @DatabaseField
    private String videoUrl;
    @DatabaseField
    private int exp;
    @DatabaseField
    private int count;

    @DatabaseField
    private int courseStatusBeanId;

    /**
     * Must mirror writeToParcel step for step, starting with super(in). courseStatusBeanId is read
     * first because it is written first, even though it is declared last.
     */
    protected CourseStepExtBean(Parcel in) {
        super(in);
    	
        courseStatusBeanId = in.readInt();
        classroomId = in.readString();
        videoUrl = in.readString();
        exp = in.readInt();
        count = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's share goes first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
		dest.writeInt(courseStatusBeanId);
		dest.writeString(classroomId);
		dest.writeString(videoUrl);
		dest.writeInt(exp);
		dest.writeInt(count);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * ORMLite needs this no-argument constructor to build objects from rows.
	 */
	public CourseStepExtBean() {
	}

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }



    public String getClassroomId() {
        // Only the getter substitutes "". The stored field and the parceled value remain the raw
        // string, possibly null.
        return StringUtils.isEmpty(classroomId) ? "" : classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getVideoUrl() {
        return StringUtils.isEmpty(videoUrl) ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCourseStatusBeanId() {
        return courseStatusBeanId;
    }

    public void setCourseStatusBeanId(int courseStatusBeanId) {
        this.courseStatusBeanId = courseStatusBeanId;
    }

    /**
     * Used by readParcelable in CourseStatusBean's Parcel constructor, which finds this CREATOR
     * through the class loader it is given.
     */
    public static final Creator<CourseStepExtBean> CREATOR = new Creator<CourseStepExtBean>() {
        @Override
        public CourseStepExtBean createFromParcel(Parcel in) {
            return new CourseStepExtBean(in);
        }

        @Override
        public CourseStepExtBean[] newArray(int size) {
            return new CourseStepExtBean[size];
        }
    };
}
