/*
 * Parcelable pair of button text and address, so a notice's buttons can travel in an Intent or a
 * Bundle. The only constructor reads a Parcel, so instances come from CREATOR.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A button of a server notice pop-up: its text and the address it opens (empty just closes).
 */
public class NoticeButtonBean implements Parcelable {
    private String name;
    private String url;

    protected NoticeButtonBean(Parcel in) {
        // Read in the order writeToParcel writes, name then url; changing one order without the
        // other swaps the two fields.
        name = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoticeButtonBean> CREATOR = new Creator<NoticeButtonBean>() {
        @Override
        public NoticeButtonBean createFromParcel(Parcel in) {
            return new NoticeButtonBean(in);
        }

        @Override
        public NoticeButtonBean[] newArray(int size) {
            return new NoticeButtonBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
