/*
 * Holds two string ids and can be carried as a Parcel. CREATOR rebuilds it through the protected
 * Parcel constructor, which reads the strings in the same order writeToParcel wrote them.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * One course whose live status is asked: its sketch id and teacher ids. Parcelable so broadcasts
 * can carry it; only sketchId and teaId are parceled.
 */
public class CourseDyncReq extends BaseReq implements Parcelable {
    private String sketchId;
    private String teaId;

    public static final Creator<CourseDyncReq> CREATOR = new Creator<CourseDyncReq>() {
        @Override
        public CourseDyncReq createFromParcel(Parcel in) {
            return new CourseDyncReq(in);
        }

        @Override
        public CourseDyncReq[] newArray(int size) {
            return new CourseDyncReq[size];
        }
    };

    public CourseDyncReq() {
    }

    /**
     * Reads sketchId first, then teaId; changing this order, or the order in writeToParcel,
     * without the other would swap the two ids on the way back.
     */
    protected CourseDyncReq(Parcel in) {
        sketchId = in.readString();
        teaId = in.readString();
    }

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the parceled fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sketchId);
        dest.writeString(teaId);
    }
}
