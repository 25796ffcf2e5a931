/*
 * Holds one recharge record as a response bean that can be passed through a Parcel. The String
 * getters return "" for any value StringUtils.isEmpty judges empty, and the type and time fields
 * are returned unchanged. Serialization writes payId, price, payType and payTime in that order,
 * and the protected constructor reads them back in the same sequence.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 充值记录
 */
public class PayLogsBean extends BaseResp implements Parcelable {
	private String payId;
	private String price;
	private int payType;
	private long payTime;

	public String getPayId() {
		return StringUtils.isEmpty(payId) ? "" : payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getPrice() {
		return StringUtils.isEmpty(price) ? "" : price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	@Override
	public String toString() {
		// Lists all four stored fields using their raw values, so a null prints as "null" here
		// even though the getter would return "".
		return "PayLogsBean [payId=" + payId + ", price=" + price + ", payType="
				+ payType + ", payTime=" + payTime + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order must match the reads in the Parcel constructor exactly.
		dest.writeString(payId);
		dest.writeString(price);
		dest.writeInt(payType);
		dest.writeLong(payTime);
	}

	public PayLogsBean() {
	}

	protected PayLogsBean(Parcel in) {
		this.payId = in.readString();
		this.price = in.readString();
		this.payType = in.readInt();
		this.payTime = in.readLong();
	}

	/**
	 * Android finds this field by its name CREATOR when it unmarshals the bean.
	 */
	public static final Parcelable.Creator<PayLogsBean> CREATOR = new Parcelable.Creator<PayLogsBean>() {
		public PayLogsBean createFromParcel(Parcel source) {
			return new PayLogsBean(source);
		}

		public PayLogsBean[] newArray(int size) {
			return new PayLogsBean[size];
		}
	};
	
}
