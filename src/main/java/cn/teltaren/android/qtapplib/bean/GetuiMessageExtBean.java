/*
 * Parcelable carrier for the single objId extra of a push message. GetuiMessageBean embeds it
 * through writeParcelable, it writes just one string, and getObjId returns an empty string when
 * StringUtils.isEmpty reports the stored id empty.
 */
package cn.teltaren.android.qtapplib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * @name GetuiMessageExtBean
 * @Description 个推消息扩展字段
 */
public class GetuiMessageExtBean implements Parcelable {
	
	private String objId; //部分消息服务器会下发该id


	/**
	 * Reads exactly the one string that writeToParcel emits, so the two must change together.
	 */
	protected GetuiMessageExtBean(Parcel in) {
		objId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(objId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GetuiMessageExtBean> CREATOR = new Creator<GetuiMessageExtBean>() {
		@Override
		public GetuiMessageExtBean createFromParcel(Parcel in) {
			return new GetuiMessageExtBean(in);
		}

		@Override
		public GetuiMessageExtBean[] newArray(int size) {
			return new GetuiMessageExtBean[size];
		}
	};

	public String getObjId() {
		return StringUtils.isEmpty(objId) ? "" : objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public GetuiMessageExtBean() {
		super();
	}
	
}
