/*
 * Response bean holding a list of UserInfoBean items that can also travel between Android
 * components as a Parcelable. writeToParcel writes the list with writeTypedList, and the Parcel
 * constructor reads it back with createTypedArrayList and UserInfoBean.CREATOR, so the two sides
 * must stay matched.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.ArrayList;

/**
 * 获取当前用户的个人信息 ResponseMode
 */

public class UserInfoResp extends BaseResp implements Parcelable {
    public ArrayList<UserInfoBean> items;

    public UserInfoResp() {
    }

    protected UserInfoResp(Parcel in) {
        this.items = in.createTypedArrayList(UserInfoBean.CREATOR);
    }

    public static final Creator<UserInfoResp> CREATOR = new Creator<UserInfoResp>() {
        @Override
        public UserInfoResp createFromParcel(Parcel in) {
            return new UserInfoResp(in);
        }

        @Override
        public UserInfoResp[] newArray(int size) {
            return new UserInfoResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only items is written, so a copy rebuilt from the parcel carries no other state.
        dest.writeTypedList(this.items);
    }

    public ArrayList<UserInfoBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<UserInfoBean> items) {
        this.items = items;
    }
}
