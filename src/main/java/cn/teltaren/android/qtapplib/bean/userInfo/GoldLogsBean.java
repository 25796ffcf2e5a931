/*
 * Holds one gold-coin consumption record as a response bean that can be passed between Android
 * components through a Parcel. Each String getter returns "" in place of any value that
 * StringUtils.isEmpty judges empty. The int and long fields are returned as stored. writeToParcel
 * and the Parcel constructor must read and write the same five fields in the same order.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 金币消费记录
 */
public class GoldLogsBean extends BaseResp implements Parcelable {
	private String payId;
	private String coins;
	private int payType;
	private long payTime;
	private String payInfo;

	public String getPayId() {
		return StringUtils.isEmpty(payId) ? "" : payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getCoins() {
		return StringUtils.isEmpty(coins) ? "" : coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public long getPayTime() {
		return payTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}
	
	public String getPayInfo() {
		return StringUtils.isEmpty(payInfo) ? "" : payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	@Override
	public String toString() {
		return "PayLogsBean [payId=" + payId + ", coins=" + coins + ", payType="
				+ payType + ", payTime=" + payTime + ",]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings and primitives are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is payId, coins, payType, payTime, payInfo, which the Parcel constructor reads
		// back one for one; reordering either side shifts every later value into the wrong field.
		dest.writeString(payId);
		dest.writeString(coins);
		dest.writeInt(payType);
		dest.writeLong(payTime);
		dest.writeString(payInfo);
	}

	public GoldLogsBean() {
	}

	protected GoldLogsBean(Parcel in) {
		// Reads raw values, so a null written here stays null in the field; the getters still turn
		// it into "".
		this.payId = in.readString();
		this.coins = in.readString();
		this.payType = in.readInt();
		this.payTime = in.readLong();
		this.payInfo = in.readString();
	}

	/**
	 * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<GoldLogsBean> CREATOR = new Parcelable.Creator<GoldLogsBean>() {
		public GoldLogsBean createFromParcel(Parcel source) {
			return new GoldLogsBean(source);
		}

		public GoldLogsBean[] newArray(int size) {
			return new GoldLogsBean[size];
		}
	};
}
