/*
 * Holds a titled group of teacher review entries. Each entry is itself this type, so groups can
 * nest to any depth and travel between Android components as one Parcel.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 点评分组列表
 */
public class EvaluateByTeacherList implements Parcelable {
    private String title;//标题（点评类型：例如，发音、语法）
    /**
     * Holds the same type as its parent, so writeTypedList and createTypedArrayList recurse
     * through every nested level via CREATOR.
     */
    private List<EvaluateByTeacherList> expItems;//情况说明
    public EvaluateByTeacherList() {
    }

    /**
     * Reads title and the nested expItems list.
     */
    protected EvaluateByTeacherList(Parcel in) {
        title = in.readString();
        // Matches writeTypedList: a list written as null reads back as null rather than as an
        // empty list.
        expItems = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(expItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EvaluateByTeacherList> CREATOR = new Creator<EvaluateByTeacherList>() {
        @Override
        public EvaluateByTeacherList createFromParcel(Parcel in) {
            return new EvaluateByTeacherList(in);
        }

        @Override
        public EvaluateByTeacherList[] newArray(int size) {
            return new EvaluateByTeacherList[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<EvaluateByTeacherList> getExpItems() {
        return expItems;
    }

    public void setExpItems(List<EvaluateByTeacherList> expItems) {
        this.expItems = expItems;
    }
}
