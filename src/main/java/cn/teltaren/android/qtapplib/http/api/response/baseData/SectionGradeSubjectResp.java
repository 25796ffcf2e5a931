/*
 * Response holding SectionMixBean items, made Parcelable so it can pass through an Android Parcel.
 * writeToParcel writes items as a typed list. CREATOR sends createFromParcel to the protected
 * constructor, which reads the list back with SectionMixBean.CREATOR.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.ArrayList;

public class SectionGradeSubjectResp extends BaseResp implements Parcelable{
    public ArrayList<SectionMixBean> items;

    /**
     * This read mirrors the typed-list write in writeToParcel, so the two must change together.
     */
    protected SectionGradeSubjectResp(Parcel in) {
        items = in.createTypedArrayList(SectionMixBean.CREATOR);
    }

    public ArrayList<SectionMixBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<SectionMixBean> items) {
        this.items = items;
    }

    /**
     * The public no-arg constructor leaves items null until setItems is called.
     */
    public SectionGradeSubjectResp(){

    }

    /**
     * The Parcelable contract needs this static CREATOR. It builds instances through the Parcel
     * constructor and sizes arrays for newArray.
     */
    public static final Creator<SectionGradeSubjectResp> CREATOR = new Creator<SectionGradeSubjectResp>() {
        @Override
        public SectionGradeSubjectResp createFromParcel(Parcel in) {
            return new SectionGradeSubjectResp(in);
        }

        @Override
        public SectionGradeSubjectResp[] newArray(int size) {
            return new SectionGradeSubjectResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }
}
