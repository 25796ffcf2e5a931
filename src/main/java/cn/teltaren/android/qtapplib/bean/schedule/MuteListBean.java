/*
 * Represents one row of the MuteListBean table: a course id, two user identifiers, a role number
 * and a school code. The row is persisted through ORMLite and passed between components as a
 * Parcelable. Each string getter replaces a value that StringUtils.isEmpty rejects with "".
 * toString, by contrast, prints the raw fields.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "MuteListBean")
public class MuteListBean extends BaseBean implements Parcelable {

    /**
     * Used by Android to recreate the bean. createFromParcel routes to the Parcel constructor, and
     * newArray only allocates.
     */
    public static final Creator<MuteListBean> CREATOR = new Creator<MuteListBean>() {
        @Override
        public MuteListBean createFromParcel(Parcel in) {
            return new MuteListBean(in);
        }

        @Override
        public MuteListBean[] newArray(int size) {
            return new MuteListBean[size];
        }
    };
    @DatabaseField
    private String courseId;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String uid;
    @DatabaseField
    private int role;
    @DatabaseField
    private String schoolCode;

    /**
     * No-argument constructor required by ORMLite to create objects for table rows.
     */
    public MuteListBean() {
    }

    /**
     * The order courseId, userId, uid, role, schoolCode must stay identical to writeToParcel.
     * Otherwise the int and the strings land in the wrong fields.
     */
    protected MuteListBean(Parcel in) {
        super(in);
        courseId = in.readString();
        userId = in.readString();
        uid = in.readString();
        role = in.readInt();
        schoolCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(courseId);
        dest.writeString(userId);
        dest.writeString(uid);
        dest.writeInt(role);
        dest.writeString(schoolCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUid() {
        // Returns "" whenever StringUtils.isEmpty rejects uid, so callers can concatenate or
        // compare the result directly. The other three string getters here follow the same rule.
        return StringUtils.isEmpty(uid) ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSchoolCode() {
        return StringUtils.isEmpty(schoolCode) ? "" : schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getCourseId() {
        return StringUtils.isEmpty(courseId) ? "" : courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Accessor pair is spelled Userid while the field is userId; callers must use getUserid and
     * setUserid.
     */
    public String getUserid() {
        return StringUtils.isEmpty(userId) ? "" : userId;
    }

    public void setUserid(String userId) {
        this.userId = userId;
    }


    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        // Built from the raw fields rather than the getters. An unset uid therefore prints as
        // uid='null', while getUid() returns "".
        return "MuteListBean{" +
                "courseId='" + courseId + '\'' +
                ", userId='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", role=" + role +
                ", schoolCode='" + schoolCode + '\'' +
                '}';
    }
}
