/*
 * Response holding SchoolBean items and an isLast flag, made Parcelable so it can travel in an
 * Android Parcel. writeToParcel writes items as a typed list, and the Parcel constructor rebuilds
 * it with SchoolBean.CREATOR.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.ArrayList;

public class SchoolResp extends BaseResp  implements Parcelable{
    /**
     * These are the two values defined for isLast, which is a public int field.
     */
    public static final int NOT_IS_LAST=0;
    public static final int IS_LAST=1;

    public int isLast;
    public ArrayList<SchoolBean> items;

    /**
     * Android looks up this static CREATOR to rebuild the object. createFromParcel delegates to
     * the protected constructor, and newArray allocates an array of the requested size.
     */
    public static final Creator<SchoolResp> CREATOR = new Creator<SchoolResp>() {
        @Override
        public SchoolResp createFromParcel(Parcel in) {
            return new SchoolResp(in);
        }

        @Override
        public SchoolResp[] newArray(int size) {
            return new SchoolResp[size];
        }
    };

    public SchoolResp(){

    }

    /**
     * Reads here must match writeToParcel in order and type. Changing one side without the other
     * breaks reconstruction.
     */
    protected SchoolResp(Parcel in) {
        items = in.createTypedArrayList(SchoolBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }
}
