/*
 * Records the paging state of one section, grade and subject list on the home page, so it can be
 * saved as an ORMLite row and handed between components as a Parcelable. The three long ids say
 * which list the state belongs to. sortBy, pageNum and the isNoMoreData flag hold the paging
 * values. The six-argument constructor fills every field at once, and the Parcel constructor
 * restores them in the order writeToParcel emits them.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首頁分頁狀態bean
 */
@DatabaseTable(tableName = "HomePageSubjectStateBean")
public class HomePageSubjectStateBean extends BaseBean implements Parcelable {

    /**
     * Android's entry point for rebuilding this bean. createFromParcel delegates to the protected
     * Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Creator<HomePageSubjectStateBean> CREATOR = new Creator<HomePageSubjectStateBean>() {
        @Override
        public HomePageSubjectStateBean createFromParcel(Parcel in) {
            return new HomePageSubjectStateBean(in);
        }

        @Override
        public HomePageSubjectStateBean[] newArray(int size) {
            return new HomePageSubjectStateBean[size];
        }
    };
    @DatabaseField
    private long sectionId;
    @DatabaseField
    private long gradeId;
    @DatabaseField
    private long subjectId;
    @DatabaseField
    private boolean isNoMoreData;
    @DatabaseField
    private int sortBy;
    @DatabaseField
    private int pageNum;

    /**
     * Needed by ORMLite, which creates an empty object and then fills the annotated fields from
     * the row.
     */
    public HomePageSubjectStateBean() {

    }

    /**
     * Arguments follow field order: three ids, then the flag, the sort value and the page number.
     * For example, (1, 2, 3, false, 0, 1) gives sectionId 1, gradeId 2, subjectId 3, isNoMoreData
     * false, sortBy 0, pageNum 1.
     */
    public HomePageSubjectStateBean(long sectionId, long gradeId, long subjectId, boolean isNoMoreData, int sortBy, int pageNum) {
        this.sectionId = sectionId;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        this.isNoMoreData = isNoMoreData;
        this.sortBy = sortBy;
        this.pageNum = pageNum;
    }

    protected HomePageSubjectStateBean(Parcel in) {
        super(in);
        sectionId = in.readLong();
        gradeId = in.readLong();
        subjectId = in.readLong();
        // Booleans travel as one byte. writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        isNoMoreData = in.readByte() != 0;
        sortBy = in.readInt();
        pageNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseBean's data is written first, matching super(in) at the top of the Parcel
        // constructor; the three longs, the byte and the two ints follow.
        super.writeToParcel(dest, flags);
        dest.writeLong(sectionId);
        dest.writeLong(gradeId);
        dest.writeLong(subjectId);
        dest.writeByte((byte) (isNoMoreData ? 1 : 0));
        dest.writeInt(sortBy);
        dest.writeInt(pageNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * Pairs with the getter isNoMoreData(), not getIsNoMoreData(), so callers must use these exact
     * names.
     */
    public void setIsNoMoreData(boolean isNoMoreData) {
        this.isNoMoreData = isNoMoreData;
    }

    public int getSortBy() {
        return sortBy;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
