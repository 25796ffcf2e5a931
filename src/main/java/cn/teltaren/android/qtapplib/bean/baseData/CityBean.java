/*
 * Row of the CityBean table in ORMLite, recording an area's name and code and a link to the
 * province it belongs to. The same object is passed between Android components as a Parcelable:
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The province
 * is written inside it as a nested Parcelable. The name and code getters return an empty string
 * when StringUtils.isEmpty judges the stored value empty.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 教育局表
 */
@DatabaseTable(tableName="CityBean")
public class CityBean implements Parcelable {

	private static final long serialVersionUID = 1398750115272898316L;
	
	/*
	 * 自增长id
	 */
	@DatabaseField(generatedId = true)
	private int cityBeanId;
	
	/**
	 * 地区名称
	 */
	@DatabaseField
	private String areaName;
	
	/**
	 * 地区代号
	 */
	@DatabaseField
	private String areaCode;
	
	/**
	 * Stored as a column holding the province's id; on a plain query ORMLite fills in only that id
	 * unless the province is refreshed.
	 */
	@DatabaseField(foreign = true)
	private ProvinceBean provinceBean;

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	/**
	 * Returns "" in place of an empty value, so callers can append or compare without a null
	 * check.
	 */
	public String getAreaCode() {
		return StringUtils.isEmpty(areaCode) ? "" : areaCode;
	}
	
	public String getAreaName() {
		return StringUtils.isEmpty(areaName) ? "" : areaName;
	}
	
	public ProvinceBean getProvinceBean() {
		return provinceBean;
	}
	
	public void setProvinceBean(ProvinceBean provinceBean) {
		this.provinceBean = provinceBean;
	}

	public CityBean() {}
	
	public static final Parcelable.Creator<CityBean> CREATOR = new Parcelable.Creator<CityBean>() {

		@Override
		public CityBean createFromParcel(Parcel parcel) {
			return new CityBean(parcel);
		}

		@Override
		public CityBean[] newArray(int size) {
			return new CityBean[size];
		}
	};
	
	/**
	 * Reads id, areaCode, areaName and then the province, the exact order writeToParcel writes
	 * them. Swapping the two string reads would put the name into areaCode. The province comes
	 * back without its city list, because ProvinceBean does not parcel that list.
	 */
	protected CityBean(Parcel parcel) {
		cityBeanId = parcel.readInt();
		areaCode = parcel.readString();
		areaName = parcel.readString();
        provinceBean = parcel.readParcelable(ProvinceBean.class.getClassLoader());
	}
	
	@Override
	public String toString() {
		return "UserInfoBean [areaName="
				+ areaName + ", areaCode=" + areaCode + "]";
	}

	/**
	 * Set by the database on insert (generatedId), so it stays 0 until the bean has been saved.
	 */
	public int getCityBeanId() {
		return cityBeanId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id first and the province last; any new field must be added at the same position
	 * in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cityBeanId);
		dest.writeString(areaCode);
		dest.writeString(areaName);
		dest.writeParcelable(provinceBean, flags);
	}
	
}
