/*
 * Holds one subject: a numeric id, a full name, a short name and an icon string. ORMLite persists
 * it in the SubjectWithIconBean table, and it can be transferred as a Parcelable. The Parcel
 * constructor and writeToParcel handle the four fields in one fixed order after BaseBean's part,
 * and CREATOR rebuilds instances through that constructor. The string getters return "" in place
 * of any value that StringUtils.isEmpty flags.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "SubjectWithIconBean")
public class SubjectWithIconBean extends BaseBean implements Parcelable {

    @DatabaseField
    private long subjectId;
    @DatabaseField
    private String subject;
    @DatabaseField
    private String tinyName;
    @DatabaseField
    private String icon;

    public SubjectWithIconBean() {
    }

    /**
     * Reads subjectId with readLong, then the three strings, in writeToParcel's order. Changing
     * one side without the other misreads every later field.
     */
    protected SubjectWithIconBean(Parcel in) {
        super(in);
        subjectId = in.readLong();
        subject = in.readString();
        tinyName = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(subjectId);
        dest.writeString(subject);
        dest.writeString(tinyName);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectWithIconBean> CREATOR = new Creator<SubjectWithIconBean>() {
        @Override
        public SubjectWithIconBean createFromParcel(Parcel in) {
            return new SubjectWithIconBean(in);
        }

        @Override
        public SubjectWithIconBean[] newArray(int size) {
            return new SubjectWithIconBean[size];
        }
    };

    /**
     * The field is primitive, so this reads 0 until set, including on an instance ORMLite has
     * loaded without that column.
     */
    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubject() {
        return StringUtils.isEmpty(subject) ? "" : subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTinyName() {
        return StringUtils.isEmpty(tinyName) ? "" : tinyName;
    }

    public void setTinyName(String tinyName) {
        this.tinyName = tinyName;
    }

    public String getIcon() {
        return StringUtils.isEmpty(icon) ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
