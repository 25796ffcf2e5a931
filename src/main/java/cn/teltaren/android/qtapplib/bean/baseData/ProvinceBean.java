/*
 * Row of the ProvinceBean table in ORMLite, holding a province's name and code. Its cities come
 * through a foreign collection of CityBean rows that point back to it. A Parcelable form carries
 * only the id, code and name; the city list and the in-memory selection flag are not parceled. The
 * name and code getters return "" when StringUtils.isEmpty judges the stored value empty.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 省份表
 */
@DatabaseTable(tableName="ProvinceBean")
public class ProvinceBean implements Parcelable {

	private static final long serialVersionUID = 1398750115272898316L;
	
	/*
	 * 自增长id
	 */
	@DatabaseField(generatedId = true)
	private int provinceBeanId;
	
	/**
	 * 省份名称
	 */
	@DatabaseField
	private String provinceName;
	
	/**
	 * 省份代号
	 */
	@DatabaseField
	private String provinceCode;
	
	/**
	 * ORMLite fills this with the CityBean rows whose provinceBean column holds this province's
	 * id. It is not a column of this table, and it is loaded lazily by default.
	 */
	@ForeignCollectionField
	private Collection<CityBean> areaList;
	
	/**
	 * Not a DatabaseField and not parceled, so it exists only in memory; a freshly loaded or
	 * unparceled province reports false.
	 */
	private boolean isSelected;

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	
	public String getProvinceCode() {
		return StringUtils.isEmpty(provinceCode) ? "" : provinceCode;
	}
	
	public String getProvinceName() {
		return StringUtils.isEmpty(provinceName) ? "" : provinceName;
	}

	public ProvinceBean() {}
	
	public static final Parcelable.Creator<ProvinceBean> CREATOR = new Parcelable.Creator<ProvinceBean>() {

		@Override
		public ProvinceBean createFromParcel(Parcel parcel) {
			return new ProvinceBean(parcel);
		}

		@Override
		public ProvinceBean[] newArray(int size) {
			return new ProvinceBean[size];
		}
	};
	
	/**
	 * Reads id, code and name in the order writeToParcel writes them; areaList is null and
	 * isSelected is false on the result.
	 */
	protected ProvinceBean(Parcel parcel) {
		provinceBeanId = parcel.readInt();
		provinceCode = parcel.readString();
		provinceName = parcel.readString();
	}
	
	@Override
	public String toString() {
		return "UserInfoBean [provinceCode="
				+ provinceCode + ", provinceName=" + provinceName + "]";
	}

	/**
	 * Generated by the database on insert, so it is 0 before the first save; CityBean's foreign
	 * column stores this value.
	 */
	public int getProvinceBeanId() {
		return provinceBeanId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The city collection is not written, so a province sent through a Parcel loses its areas;
		// any new parceled field must be read back at the same position.
		dest.writeInt(provinceBeanId);
		dest.writeString(provinceCode);
		dest.writeString(provinceName);
	}

	public Collection<CityBean> getAreaList() {
		return areaList;
	}

	/**
	 * Takes an ArrayList although the field and getter use Collection, so a list built in memory
	 * can stand in for the ORMLite collection.
	 */
	public void setAreaList(ArrayList<CityBean> areaList) {
		this.areaList = areaList;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
}
