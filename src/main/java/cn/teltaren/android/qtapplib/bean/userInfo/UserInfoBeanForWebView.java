/*
 * Carries the user data handed to a web view and is Parcelable, so it can be placed in an Intent
 * or Bundle. Picture, display name and school code getters substitute "" for values
 * StringUtils.isEmpty judges empty. uid and access_token are returned exactly as stored, so they
 * may be null. writeToParcel and the protected constructor share one field order.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.utils.StringUtils;

public class UserInfoBeanForWebView implements Parcelable {
	private String userPic;
	private String displayName;
	private int role;
	private String schoolCode;
	private String uid;
	private String access_token;
	
	/**
	 * Unlike the picture and name getters, this returns the raw field, so callers must handle null
	 * themselves.
	 */
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Reads userPic, displayName, role, schoolCode, access_token and uid in writeToParcel order. Any
	 * change there must be mirrored here field for field.
	 */
	protected UserInfoBeanForWebView(Parcel in) {
		userPic = in.readString();
		displayName = in.readString();
		role = in.readInt();
		schoolCode = in.readString();
		access_token = in.readString();
		uid = in.readString();
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	/**
	 * Returns the raw token with no "" substitution, so null passes straight through.
	 */
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getUserPic() {
		return StringUtils.isEmpty(userPic) ? "" : userPic;
	}

	public String getDisplayName() {
		return StringUtils.isEmpty(displayName) ? "" : displayName;
	}

	public int getRole() {
		return role;
	}

	public String getSchoolCode() {
		return StringUtils.isEmpty(schoolCode) ? "" : schoolCode;
	}

	@Override
	public String toString() {
		// Prints only displayName, schoolCode and role, so the token and uid never appear in log
		// output built from this method.
		return "UserInfoBean [name=" + displayName + ", schoolName="
				+ schoolCode + ", role=" + role + " ]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes access_token before uid; the Parcel constructor relies on exactly this order.
		dest.writeString(userPic);
		dest.writeString(displayName);
		dest.writeInt(role);
		dest.writeString(schoolCode);
		dest.writeString(access_token);
		dest.writeString(uid);
	}

	public UserInfoBeanForWebView() {
	}

	/**
	 * The Parcelable framework locates this field by name to create instances and typed arrays.
	 */
	public static final Creator<UserInfoBeanForWebView> CREATOR = new Creator<UserInfoBeanForWebView>() {
		@Override
		public UserInfoBeanForWebView createFromParcel(Parcel in) {
			return new UserInfoBeanForWebView(in);
		}

		@Override
		public UserInfoBeanForWebView[] newArray(int size) {
			return new UserInfoBeanForWebView[size];
		}
	};

}
