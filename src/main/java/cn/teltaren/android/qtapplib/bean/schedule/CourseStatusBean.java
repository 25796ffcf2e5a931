/*
 * Holds one step of a schedule entry: its number, title, description and status are saved to the
 * CourseStatusBean table through ORMLite. A CourseStepExtBean can be attached, but it travels only
 * in parcels. Unlike the other beans, its parcel code never calls BaseBean's parcel read or write,
 * so only the six fields in writeToParcel cross a parcel, in one shared order. The title and
 * description getters substitute "" for values StringUtils.isEmpty judges empty.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

@DatabaseTable(tableName = "CourseStatusBean")
public class CourseStatusBean extends BaseBean implements Parcelable {

    @DatabaseField
    private int oTMScheduleDtoId;
    @DatabaseField
    private int stepNum;
    @DatabaseField
    private String stepDesc;
    @DatabaseField
    private int stepStatus;
    /**
     * Not a column, so it is null after a database load. Only a parcel or setStepExt fills it.
     */
    private CourseStepExtBean stepExt;
    @DatabaseField
    private String stepTitle;

    public CourseStatusBean() {

    }

    /**
     * The read order follows writeToParcel, not the declaration order: stepTitle is declared last
     * but travels third.
     */
    protected CourseStatusBean(Parcel in) {
        oTMScheduleDtoId = in.readInt();
        stepNum = in.readInt();
        stepTitle = in.readString();
        stepDesc = in.readString();
        stepStatus = in.readInt();
        // Passing CourseStepExtBean's class loader lets Android locate that class's CREATOR. A
        // null written by writeParcelable reads back as null.
        stepExt = in.readParcelable(CourseStepExtBean.class.getClassLoader());
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public String getStepTitle() {
        // Only the getter substitutes "". The field itself, and what writeToParcel sends, keep the
        // raw value, which may be null.
        return StringUtils.isEmpty(stepTitle) ? "" : stepTitle;
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public String getStepDesc() {
        return StringUtils.isEmpty(stepDesc) ? "" : stepDesc;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public int getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(int stepStatus) {
        this.stepStatus = stepStatus;
    }

    public CourseStepExtBean getStepExt() {
        return stepExt;
    }

    public void setStepExt(CourseStepExtBean stepExt) {
        this.stepExt = stepExt;
    }

    public int getoTMScheduleDtoId() {
        return oTMScheduleDtoId;
    }

    public void setoTMScheduleDtoId(int oTMScheduleDtoId) {
        this.oTMScheduleDtoId = oTMScheduleDtoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(oTMScheduleDtoId);
        dest.writeInt(stepNum);
        dest.writeString(stepTitle);
        dest.writeString(stepDesc);
        dest.writeInt(stepStatus);
        // Writes the nested bean's class name and its own parcel content, or a null marker, for
        // readParcelable to reverse.
        dest.writeParcelable(stepExt, flags);
    }

    public static final Creator<CourseStatusBean> CREATOR = new Creator<CourseStatusBean>() {
        @Override
        public CourseStatusBean createFromParcel(Parcel in) {
            return new CourseStatusBean(in);
        }

        @Override
        public CourseStatusBean[] newArray(int size) {
            return new CourseStatusBean[size];
        }
    };
}
