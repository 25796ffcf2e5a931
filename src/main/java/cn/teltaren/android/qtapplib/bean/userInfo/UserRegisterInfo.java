/*
 * Keeps the data entered during a multi-step registration in one process-wide singleton, so each
 * screen can read and update the same values. getInstance lazily creates the object.
 * cleanUserRegisterInfo wipes it and drops the reference so that the next getInstance call starts
 * fresh. setRegisterGradeId clears the school, area and province codes, so a grade must be chosen
 * before those fields are filled. getUserInfo joins selected fields into one underscore-separated
 * string.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.text.TextUtils;

import cn.teltaren.android.qtapplib.utils.StringUtils;

public class UserRegisterInfo {


	/**
	 * -1 is the starting value, and cleanUserRegisterInfo restores it.
	 */
	private long SectionId = -1;

	/** 手机号，邀请人手机号，验证码 */
	private String RegisterPhone;
	private String InviterPhone;
	private String RegisterVerifyCode;
	/** 密码 */
	private String RegisterPassworld;

	/** 注册是否完成 */
	private boolean RegisterComplete;

	/** 用户部分信息 */
	private String RegisterNickName;
	private String RegisterAreaCode;
	private String RegisterAreaName;
	private String RegisterProvinceCode;
	private String RegisterProvinceName;
	private String RegisterSchoolCode;
	private String RegisterSchoolName;
	private String RegisterGradeId;
	private String RegisterGradeName;
	private String RegisterRealName;// 真实名称

	// 注册状态，为 -2 时不再被 setState 修改
	public int mState = -1;

	/** 开始注册时时间 */
	private long RegisterStartTime = 0;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed object
	 * to other threads.
	 */
	private static volatile UserRegisterInfo instance = null;

	private UserRegisterInfo() {
	}

	/**
	 * The first null check avoids locking on every call, and the second, inside the lock, stops
	 * two threads from each creating an instance. After cleanUserRegisterInfo nulls the field, a
	 * new object is built, but references obtained earlier still point at the old one.
	 */
	public static UserRegisterInfo getInstance() {
		if (instance == null) {
			synchronized (UserRegisterInfo.class) {
				if (instance == null) {
					instance = new UserRegisterInfo();
				}
			}
		}

		return instance;
	}

	public String getRegisterPhone() {
		return StringUtils.isEmpty(RegisterPhone) ? "" : RegisterPhone;
	}

	public void setRegisterPhone(String rgPhone) {
		this.RegisterPhone = rgPhone;
	}

	public long getSectionId() {
		return SectionId;
	}

	public void setSectionId(long sectionId) {
		this.SectionId = sectionId;
	}

	public String getInviterPhone() {
		return StringUtils.isEmpty(InviterPhone) ? "" : InviterPhone;
	}

	public void setInviterPhone(String inviterPhone) {
		this.InviterPhone = inviterPhone;
	}

	public String getRegisterPassworld() {
		return StringUtils.isEmpty(RegisterPassworld) ? "" : RegisterPassworld;
	}

	public void setRegisterPassworld(String registerPassworld) {
		this.RegisterPassworld = registerPassworld;
	}

	public boolean isRegisterComplete() {
		return RegisterComplete;
	}

	public void setRegisterComplete(boolean registerComplete) {
		this.RegisterComplete = registerComplete;
	}

	public String getRegisterVerifyCode() {
		return StringUtils.isEmpty(RegisterVerifyCode) ? ""
				: RegisterVerifyCode;
	}

	public void setRegisterVerifyCode(String registerVerifyCode) {
		this.RegisterVerifyCode = registerVerifyCode;
	}

	public String getRegisterNickName() {
		return StringUtils.isEmpty(RegisterNickName) ? "" : RegisterNickName;
	}

	public void setRegisterNickName(String registerNickName) {
		this.RegisterNickName = registerNickName;
	}

	public String getRegisterAreaCode() {
		return StringUtils.isEmpty(RegisterAreaCode) ? "" : RegisterAreaCode;
	}

	public void setRegisterAreaCode(String registerAreaCode) {
		this.RegisterAreaCode = registerAreaCode;
	}

	public String getRegisterProvinceCode() {
		return StringUtils.isEmpty(RegisterProvinceCode) ? ""
				: RegisterProvinceCode;
	}

	public void setRegisterProvinceCode(String registerProvinceCode) {
		this.RegisterProvinceCode = registerProvinceCode;
	}

	public String getRegisterSchoolCode() {
		return StringUtils.isEmpty(RegisterSchoolCode) ? ""
				: RegisterSchoolCode;
	}

	public void setRegisterSchoolCode(String registerSchoolCode) {
		this.RegisterSchoolCode = registerSchoolCode;
	}

	public String getRegisterSchoolName() {
		return StringUtils.isEmpty(RegisterSchoolName) ? ""
				: RegisterSchoolName;
	}

	public void setRegisterSchoolName(String registerSchoolName) {
		this.RegisterSchoolName = registerSchoolName;
	}

	public String getRegisterGradeId() {
		return StringUtils.isEmpty(RegisterGradeId) ? "" : RegisterGradeId;
	}

	/**
	 * Changing the grade clears school code, school name, area code and province code, so these
	 * must be set after the grade or they are wiped. Area name and province name are not cleared
	 * here.
	 */
	public void setRegisterGradeId(String registerGradeId) {
		setRegisterSchoolCode("");
		setRegisterSchoolName("");
		setRegisterAreaCode("");
		setRegisterProvinceCode("");
		this.RegisterGradeId = registerGradeId;
	}

	public String getRegisterGradeName() {
		return StringUtils.isEmpty(RegisterGradeName) ? "" : RegisterGradeName;
	}
	
	public void setRegisterGradeName(String registerGradeName) {
		this.RegisterGradeName = registerGradeName;
	}
	
	public String getRegisterRealName() {
		return StringUtils.isEmpty(RegisterRealName) ? "" : RegisterRealName;
	}

	public void setRegisterRealName(String registerRealName) {
		RegisterRealName = registerRealName;
	}

	public String getRegisterAreaName() {
		return StringUtils.isEmpty(RegisterAreaName) ? "" : RegisterAreaName;
	}

	public void setRegisterAreaName(String registerAreaName) {
		RegisterAreaName = registerAreaName;
	}

	public String getRegisterProvinceName() {
		return StringUtils.isEmpty(RegisterProvinceName) ? ""
				: RegisterProvinceName;
	}

	public void setRegisterProvinceName(String registerProvinceName) {
		RegisterProvinceName = registerProvinceName;
	}

	/**
	 * Resets strings to "" rather than null, restores SectionId and mState to -1 and
	 * RegisterStartTime to 0, then releases the singleton.
	 */
	public void cleanUserRegisterInfo() {

		this.RegisterPhone = "";
		this.RegisterPassworld = "";
		this.RegisterComplete = false;
		this.RegisterVerifyCode = "";
		this.RegisterNickName = "";
		this.RegisterAreaCode = "";
		this.RegisterProvinceCode = "";
		this.RegisterSchoolCode = "";
		this.RegisterSchoolName = "";
		this.RegisterGradeId = "";
		this.RegisterGradeName = "";
		this.RegisterRealName = "";
		this.RegisterAreaName = "";
		this.RegisterProvinceName = "";
		this.RegisterStartTime = 0;
		this.SectionId = -1;
		mState = -1;

		// Dropping the reference makes the next getInstance call create a new object instead of
		// reusing this cleared one.
		instance = null;

	}

	/**
	 * -2 is sticky. For example, from -1, setState(-2) stores -2, and a later setState(3) is
	 * ignored. Only cleanUserRegisterInfo, which writes mState directly, returns the state to -1.
	 */
	public void setState(int state) {

		if (-2 != mState) {

			this.mState = state;
		}

	}

	public int getState() {

		return mState;
	}

	public String getUserInfo() {
		return dealUserInfo();
	}
	
	/**
	 * 记录开始注册时间
	 */
	public void setRegisterStartTime() {
		// Stores wall-clock milliseconds since the epoch, and 0 means no start has been recorded.
		this.RegisterStartTime = System.currentTimeMillis();
	}
	
	/**
	 * 开始注册时间
	 * @return
	 */
	public long getRegisterStartTime(){
		return this.RegisterStartTime;
	}

	/**
	 * 拼接注册信息，各字段以 "_" 结尾，空字段记为 "#"
	 * 
	 * @return
	 */
	private String dealUserInfo() {

		// Fields are appended in a fixed order: phone, inviter phone, verify code, province name,
		// area name, school code, school name, grade name. For example, with only the phone set to
		// "p", the result is "p_#_#_#_#_#_#_#_".
		StringBuffer sb = new StringBuffer();
		// 手机号
		sb = dealField(sb, getRegisterPhone());
		// 推荐人手机号
		sb = dealField(sb, getInviterPhone());
		// 手机验证码
		sb = dealField(sb, getRegisterVerifyCode());
		// 省份
		sb = dealField(sb, getRegisterProvinceName());
		// 所在地
		sb = dealField(sb, getRegisterAreaName());
		// 学校编号
		sb = dealField(sb, getRegisterSchoolCode());
		// 学校名称
		sb = dealField(sb, getRegisterSchoolName());
		// 年级名称
		sb = dealField(sb, getRegisterGradeName());

		return sb.toString();
	}

	/**
	 * Appends to the buffer it is given and returns that same object, so the reassignments in
	 * dealUserInfo keep using one buffer.
	 */
	private StringBuffer dealField(StringBuffer sb, String value) {
		// The getters already turn empty values into "", so this branch fires for any blank field,
		// and such a field is written as "#" so that all eight positions stay present.
		if (TextUtils.isEmpty(value)) {
			sb.append("#");
		} else {
			sb.append(value);
		}
		sb.append("_");
		return sb;
	}

}
