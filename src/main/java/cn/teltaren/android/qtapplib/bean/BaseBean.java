/*
 * Parcelable base record that is also the start of an ORMLite row: it holds a generated row id and
 * a user label. The shown subclasses that widen the parcel format call this class's Parcel
 * constructor and writeToParcel first, so these two values always lead their parcels, ahead of
 * subclass fields.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class BaseBean implements Parcelable {
    private static final long serialVersionUID = 1398750115272898316L;

    /**
     * generatedId lets ORMLite assign this value when the row is created, so a freshly built bean
     * holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int baseBeanId;
    @DatabaseField
    private String userUniqueLable; //用户标识

    public int getBaseBeanId() {
        return baseBeanId;
    }

    public void setBaseBeanId(int baseBeanId) {
        this.baseBeanId = baseBeanId;
    }

    public BaseBean() {
        super();
    }

    /**
     * The reads must follow the order writeToParcel writes, an int id then the label string;
     * swapping them would misread every subclass field after them.
     */
    protected BaseBean(Parcel in) {
        baseBeanId = in.readInt();
        userUniqueLable = in.readString();
    }

    public static final Creator<BaseBean> CREATOR = new Creator<BaseBean>() {
        @Override
        public BaseBean createFromParcel(Parcel in) {
            return new BaseBean(in);
        }

        @Override
        public BaseBean[] newArray(int size) {
            return new BaseBean[size];
        }
    };

    public String getUserUniqueLable() {
        return userUniqueLable;
    }

    public void setUserUniqueLable(String userUniqueLable) {
        this.userUniqueLable = userUniqueLable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(baseBeanId);
        dest.writeString(userUniqueLable);
    }


}
