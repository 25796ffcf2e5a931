/*
 * Carries one subject as a Parcelable, writing id, name and the checked flag in that order and
 * reading them back in the same order through CREATOR.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject (学科) of a school section; checked marks a subject the user follows.
 */
public class SubjectBean implements Parcelable {
    private long id;
    private String name;
    private boolean checked;

    public SubjectBean() {
    }

    protected SubjectBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        // checked is packed as a single byte, 1 for true and 0 for false.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubjectBean> CREATOR = new Creator<SubjectBean>() {
        @Override
        public SubjectBean createFromParcel(Parcel in) {
            return new SubjectBean(in);
        }

        @Override
        public SubjectBean[] newArray(int size) {
            return new SubjectBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * There is no setter for checked, so within this class only the Parcel constructor sets it.
     */
    public boolean isChecked() {
        return checked;
    }
}
