/*
 * Carries one grade of a section between Android components as a Parcelable. The Parcel
 * constructor reads the four fields in exactly the order writeToParcel writes them, and CREATOR is
 * the factory the platform calls to rebuild a bean, or an array of them, from a Parcel.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A grade (年级) of a school section. id is the grade code as text; isSelected marks the grade
 * picked in a list.
 */
public class GradeBean implements Parcelable {
    private String id;
    private String name;
    private long sectionId;
    private boolean isSelected;

    public GradeBean() {
    }

    /**
     * Reached through CREATOR. A new field needs a read here and a write in writeToParcel at the
     * same position, otherwise every later field is read from the wrong bytes.
     */
    protected GradeBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        sectionId = in.readLong();
        // The flag travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(sectionId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GradeBean> CREATOR = new Creator<GradeBean>() {
        @Override
        public GradeBean createFromParcel(Parcel in) {
            return new GradeBean(in);
        }

        @Override
        public GradeBean[] newArray(int size) {
            return new GradeBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
