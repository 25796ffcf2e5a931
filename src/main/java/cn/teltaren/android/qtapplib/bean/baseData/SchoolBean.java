/*
 * In-memory school record holding area, province and school names and codes; unlike the other
 * beans in this package it has no ORMLite annotations. It moves between Android components as a
 * Parcelable, with writeToParcel and the Parcel constructor handling the six strings in one fixed
 * order: area code, area name, province code, province name, school code, school name. Every
 * getter returns "" when StringUtils.isEmpty judges the stored value empty, so display code can
 * use the values directly.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 
 * 学校bean
 */
public class SchoolBean implements Parcelable {
   
	/**
	 * 地区code
	 */
	private String areaCode;
	
	/**
	 * 地区name
	 */
	private String areaName;
	
	/**
	 * 省code
	 */
	private String provinceCode;
	
	/**
	 * 省name
	 */
	private String provinceName;
	
	/**
	 * 学校code
	 */
	private String schoolCode;
	
	/**
	 * 学校name
	 */
	private String schoolName;

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	/**
	 * A null or empty code comes back as "", so a school with no area set still displays and
	 * compares as an empty string.
	 */
	public String getAreaCode() {
		return StringUtils.isEmpty(areaCode) ? "" : areaCode;
	}
	
	public String getAreaName() {
		return StringUtils.isEmpty(areaName) ? "" : areaName;
	}
	
	public String getProvinceCode() {
		return StringUtils.isEmpty(provinceCode) ? "" : provinceCode;
	}
	
	public String getProvinceName() {
		return StringUtils.isEmpty(provinceName) ? "" : provinceName;
	}
	
	/**
	 * Returns "" for an empty stored code, so an unset school code cannot be told apart from one
	 * set to "".
	 */
	public String getSchoolCode() {
		return StringUtils.isEmpty(schoolCode) ? "" : schoolCode;
	}
	
	public String getSchoolName() {
		return StringUtils.isEmpty(schoolName) ? "" : schoolName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here is the read order in SchoolBean(Parcel); a new field must go at the
	 * same position in both, or every later string would land in the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(areaCode);
		dest.writeString(areaName);
		dest.writeString(provinceCode);
		dest.writeString(provinceName);
		dest.writeString(schoolCode);
		dest.writeString(schoolName);
	}
	
	public static final Parcelable.Creator<SchoolBean> CREATOR = new Parcelable.Creator<SchoolBean>() {

		@Override
		public SchoolBean createFromParcel(Parcel parcel) {
			return new SchoolBean(parcel);
		}

		@Override
		public SchoolBean[] newArray(int size) {
			return new SchoolBean[size];
		}
	};
	
	public SchoolBean() {}

	/**
	 * Reads the six strings in writeToParcel's order; for example, the third string read is
	 * provinceCode because the third string written was provinceCode.
	 */
	protected SchoolBean(Parcel parcel) {
		areaCode = parcel.readString();
		areaName = parcel.readString();
		provinceCode = parcel.readString();
		provinceName = parcel.readString();
		schoolCode = parcel.readString();
		schoolName = parcel.readString();
	}
	
	/**
	 * Shows only the area, school and province names, not the codes, and prints the raw fields, so
	 * an unset value appears as null rather than "".
	 */
	@Override
	public String toString() {
		return "UserInfoBean [areaName=" + areaName + ", schoolName=" + schoolName +
				", provinceName=" + provinceName + "]";
	}
}
