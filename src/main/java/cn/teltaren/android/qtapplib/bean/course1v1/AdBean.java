/*
 * Holds one advertisement record that ORMLite can store as a row of the AdBean table and that
 * Android can pass between components as a Parcel. The Parcel constructor and writeToParcel move
 * the same fields in the same order, after the base class's own data, so the two must be edited
 * together. Equality and hashing look only at the three string identifiers. Two ads that differ
 * only in duration, skip flag, type or closed state therefore count as the same entry in sets and
 * maps.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AdBean")
public class AdBean extends BaseBean implements Parcelable {


    @DatabaseField
    private String adId;
    @DatabaseField
    private String adUrl;
    @DatabaseField
    private String imgUrl;
    @DatabaseField
    private int duration;// 间隔时长
    @DatabaseField
    private int canSkip;// 是否可跳广告：1可跳，0不可跳（如果是可跳，显示（x），不可跳，就不显示（X））
    @DatabaseField
    private int type;// 广告类型
    @DatabaseField
    private boolean isClosed;// 是否已关闭
    /**
     * 是否可跳广告: 1可跳
     */
    public static final int CAN_SKIP = 1;
    /**
     * 是否可跳广告:0不可跳
     */
    public static final int NO_CAN_SKIP = 0;
    /**
     * ORMLite needs this no-argument constructor to build the objects for rows it reads back;
     * every field starts at its Java default.
     */
    public AdBean() {}

    /**
     * Reads in exactly the order writeToParcel writes: base class data, then three strings, three
     * ints and one byte. Reordering either side shifts every later field.
     */
    protected AdBean(Parcel in) {
        super(in);
        adId = in.readString();
        adUrl = in.readString();
        imgUrl = in.readString();
        duration = in.readInt();
        canSkip = in.readInt();
        type = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isClosed = in.readByte() != 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(adId);
        dest.writeString(adUrl);
        dest.writeString(imgUrl);
        dest.writeInt(duration);
        dest.writeInt(canSkip);
        dest.writeInt(type);
        dest.writeByte((byte) (isClosed ? 1 : 0));
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<AdBean> CREATOR = new Creator<AdBean>() {
        @Override public AdBean createFromParcel(Parcel in) {
            return new AdBean(in);
        }

        @Override public AdBean[] newArray(int size) {
            return new AdBean[size];
        }
    };

    /**
     * Only adId, adUrl and imgUrl are compared. A null field matches only a null field, and
     * hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEq = false;
        if (o instanceof AdBean) {
            AdBean bean = (AdBean) o;
            if (fieldEquals(adId, bean.adId)
                    && fieldEquals(adUrl, bean.adUrl)
                    && fieldEquals(imgUrl, bean.imgUrl)) {
                isEq = true;
            }
        }
        return isEq;
    }

    @Override
    public int hashCode() {
        // Null fields add 0. With adId and adUrl null and imgUrl "a", h goes 0, then 31*0+0 = 0,
        // then 31*0+97 = 97, so the result stays consistent with equals.
        int h = adId == null ? 0 : adId.hashCode();
        h = 31 * h + (adUrl == null ? 0 : adUrl.hashCode());
        h = 31 * h + (imgUrl == null ? 0 : imgUrl.hashCode());
        return h;
    }

    private static boolean fieldEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCanSkip() {
        return canSkip;
    }

    public void setCanSkip(int canSkip) {
        this.canSkip = canSkip;
    }
}
