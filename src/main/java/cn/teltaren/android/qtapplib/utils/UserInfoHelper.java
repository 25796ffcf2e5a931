/*
 * Holds the logged-in user as one static UserInfoBean, loaded lazily from AppPreferences on first
 * access. getUserInfo takes the item at the stored selected index, or falls back to a new bean
 * filled by setinituserinfo. The other methods read through getUserInfo or replace the bean, and
 * setUserInfoDetail copies profile fields onto the cached bean in place.
 */
package cn.teltaren.android.qtapplib.utils;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

/**
 * 此处就是保存登录之后的用户信息。
 *
 */
public class UserInfoHelper {
	
	private static UserInfoBean userInfo;
	
	public static synchronized UserInfoBean getUserInfo(){
		// Once a bean is cached, later changes to the stored items or the selected index are not
		// read again.
		if (userInfo == null) {
			UserInfoResp userInfoResp = AppPreferences.getInstance().getUserInfoItems();
			int index = AppPreferences.getInstance().getSelectedUserIndex();
			// The index must be below the item count. For example, with 2 stored items an index of
			// 2 falls through to the default bean.
			if(userInfoResp!=null && userInfoResp.items!=null && userInfoResp.items.size() != 0 && index < userInfoResp.items.size()){
				userInfo = userInfoResp.items.get(index);
			}
			if(userInfo == null){
				userInfo = new UserInfoBean();
				userInfo.setinituserinfo();
			}
		}
		return userInfo;
	}
	
	/**
	 * 获取当前登陆用户的uid（uid与role拼装在一起）
	 */
	public static String getUid(){
		// Joins uid and role with an underscore, so uid 42 and role 1 give "42_1".
		return getUserInfo().getUid()+"_"+getUserInfo().getRole();
	}
	
	/**
	 * Passing null makes the next getUserInfo reload from preferences.
	 */
	public static void setUserInfo(UserInfoBean userinfo) {
		userInfo = userinfo;
	}

	public static String getToken() {
		userInfo = getUserInfo();
		if(userInfo == null){
			return "";
		}else{
			return userInfo.getAccess_token();
		}
	}
	
	public static void setUserInfoDetail(UserDetailResp userDetail){
		if(userDetail!=null){
			userInfo = getUserInfo();
			if(userDetail.getBind3rdInfo() != null){
				userInfo.setBind3rdInfo(userDetail.getBind3rdInfo());
			}
			// Most string fields turn null into "", so readers get empty strings instead of null.
			// Sex, area code, school code, section id, grade code and AgoraUId are copied as
			// given. bind3rdInfo is kept when the response has none. Only the in-memory bean
			// changes; nothing here writes back to preferences.
			userInfo.setTeaGrades(userDetail.getTeaGrades()==null?"":userDetail.getTeaGrades());
			userInfo.setTeaSubjects(userDetail.getTeaSubjects()==null?"":userDetail.getTeaSubjects());
			userInfo.setTeaTextbooks(userDetail.getTeaTextbooks()==null?"":userDetail.getTeaTextbooks());
			userInfo.setQq(userDetail.getQq()==null?"":userDetail.getQq());
			userInfo.setMobile(userDetail.getMobile()==null?"":userDetail.getMobile());
			userInfo.setSex(userDetail.getSex());
			userInfo.setNickname(userDetail.getNickname()==null?"":userDetail.getNickname());
			userInfo.setPoints(userDetail.getPoints()==null?"":userDetail.getPoints());
			userInfo.setProvinceCode(userDetail.getProvinceCode()==null?"":userDetail.getProvinceCode());
			userInfo.setProvinceName(userDetail.getProvinceName()==null?"":userDetail.getProvinceName());
			userInfo.setAreaCode(userDetail.getAreaCode());
			userInfo.setAreaName(userDetail.getAreaName()==null?"":userDetail.getAreaName());
			userInfo.setSchoolCode(userDetail.getSchoolCode());
			userInfo.setSchoolName(userDetail.getSchoolName()==null?"":userDetail.getSchoolName());
			userInfo.setSectionId(userDetail.getSectionId());
			userInfo.setGradeCode(userDetail.getGradeCode());
			userInfo.setGradeName(userDetail.getGradeName()==null?"":userDetail.getGradeName());
			userInfo.setAddress(userDetail.getAddress()==null?"":userDetail.getAddress());
			userInfo.setAgoraUId(userDetail.getAgoraUId());
		}
	}
	
	
}
