/*
 * Carries one course order between components as a Parcelable. Its nine fields are written in a
 * fixed order, which the Parcel constructor reads back one for one through CREATOR. Every field
 * except type is read-only once the bean is built; setType changes the state number in place
 * without rebuilding the bean.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order of a course. type is the order state: 1 paid, 2 waiting for payment, 3 cancelled;
 * courseType 1 is a one-to-one, 2 a series course. Times are milliseconds.
 */
public class CourseOrderBean implements Parcelable {
    private String orderId;
    private String courseId;
    private int courseType;
    private String title;
    private String coverUrl;
    /**
     * The price is kept as text, so it is shown without any numeric conversion or rounding.
     */
    private String payPrice;
    private long orderTime;
    private long payTime;
    private int type;

    public CourseOrderBean() {
    }

    /**
     * Two ints and two longs sit among the strings, so swapping any read with its neighbour, here
     * or in writeToParcel, misreads every later field.
     */
    protected CourseOrderBean(Parcel in) {
        orderId = in.readString();
        courseId = in.readString();
        courseType = in.readInt();
        title = in.readString();
        coverUrl = in.readString();
        payPrice = in.readString();
        orderTime = in.readLong();
        payTime = in.readLong();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(courseId);
        dest.writeInt(courseType);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(payPrice);
        // orderTime and payTime are millisecond values and need the 64-bit writeLong.
        dest.writeLong(orderTime);
        dest.writeLong(payTime);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseOrderBean> CREATOR = new Creator<CourseOrderBean>() {
        @Override
        public CourseOrderBean createFromParcel(Parcel in) {
            return new CourseOrderBean(in);
        }

        @Override
        public CourseOrderBean[] newArray(int size) {
            return new CourseOrderBean[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getType() {
        return type;
    }

    /**
     * The only setter, which lets the state number move in place, for example from 2 to 3.
     */
    public void setType(int type) {
        this.type = type;
    }
}
