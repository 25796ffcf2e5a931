/*
 * Row of the QqunBean table in ORMLite, holding a group number and a group description. It also
 * crosses Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * both handle the id, then qunInfo, then qunNumber, and that order must stay the same in both
 * places. The getters return "" when StringUtils.isEmpty judges the stored value empty.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 教育局-QQ群 表
 */
@DatabaseTable(tableName="QqunBean")
public class QqunBean implements Parcelable {

	private static final long serialVersionUID = 1398750115272898316L;
	
	/*
	 * 自增长id
	 */
	@DatabaseField(generatedId = true)
	private int qqunBeanId;
	
	/**
	 * 教育局群号
	 */
	@DatabaseField
	private String qunNumber;
	
	/**
	 * 教育局群名称
	 */
	@DatabaseField
	private String qunInfo;

	public QqunBean() {}
	
	public static final Parcelable.Creator<QqunBean> CREATOR = new Parcelable.Creator<QqunBean>() {

		@Override
		public QqunBean createFromParcel(Parcel parcel) {
			return new QqunBean(parcel);
		}

		@Override
		public QqunBean[] newArray(int size) {
			return new QqunBean[size];
		}
	};
	
	/**
	 * Reads qunInfo before qunNumber because that is the order writeToParcel writes them;
	 * reversing one side alone would swap the group number and the description.
	 */
	protected QqunBean(Parcel parcel) {
		qqunBeanId = parcel.readInt();
		qunInfo = parcel.readString();
		qunNumber = parcel.readString();
	}

	/**
	 * Substitutes "" for an empty stored number so callers need no null check.
	 */
	public String getQunNumber() {
		return StringUtils.isEmpty(qunNumber) ? "" : qunNumber;
	}

	public void setQunNumber(String qunNumber) {
		this.qunNumber = qunNumber;
	}

	public String getQunInfo() {
		return StringUtils.isEmpty(qunInfo) ? "" : qunInfo;
	}

	public void setQunInfo(String qunInfo) {
		this.qunInfo = qunInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id first, then the two strings in the order the Parcel constructor expects.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(qqunBeanId);
		dest.writeString(qunInfo);
		dest.writeString(qunNumber);
	}

}
