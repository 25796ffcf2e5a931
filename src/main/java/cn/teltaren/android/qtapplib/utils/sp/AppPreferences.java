/*
 * Keeps app-wide settings in one fixed store shared by every account: login credentials,
 * per-version guide flags, login state, the list of user profiles, IM and statistics data, notice
 * ids, and ad image, URL, duration and skip fields. A lazily built singleton exposes typed getters
 * and setters over the inherited SharedPreferencesImpl helpers. The account id and password pass
 * through Base64Code on the way in and out. The profile list is written as fastjson JSON, encoded
 * with Base64Code and read back with Gson. setUserInfoOnce and setUserInfoOnceByThirdLogin edit
 * that list by reading it, replacing entries and writing it back whole.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.Base64Code;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 提供应用相关信息的设置获取
 */

public class AppPreferences extends SharedPreferencesImpl implements AppPreferencesConstants {

    private static final String TAG = AppPreferences.class.getSimpleName();

    /**
     * Volatile for the same double-checked locking pattern used in AccountPreferences.
     */
    private volatile static AppPreferences instance = null;

    @Override
    public SharedPreferences getPreferences() {
        // Unlike AccountPreferences, the file name is a constant, so these values stay the same
        // when the user is switched.
        return AppGlobals.appContext.getApplicationContext().getSharedPreferences(TELTAREN_SHAREDPREFERENCE, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * 设置帐号ID
     * @param accountId
     */
    public void setAccountId(String accountId) {
        // A null or empty id is stored as an empty string instead of being encoded.
        setStringConfig(ACCOUNT_ID, encodeString(accountId));
    }

    /**
     * 获取帐号ID
     * @return
     */
    public String getAccountId() {
        // An unset value and one that fails to decode both come back as an empty string, because
        // decodeString maps both cases to "".
        return decodeString(getStringConfig(ACCOUNT_ID, ""));
    }

    /**
     * 设置密码
     * @param passWorld
     */
    public void setPassWorld(String passWorld){
        setStringConfig(PASSWORLD, encodeString(passWorld));
    }

    /**
     * 获取密码
     * @return
     */
    public String getPassWorld(){
        return  decodeString(getStringConfig(PASSWORLD, ""));
    }

    /**
     * app首次启动时功能介绍界面显示
     * @param isShow
     */
    public void setIsGuideShow(String versionCode, boolean isShow) {
        // The key carries the version, so versionCode "12" gives guide_app12, and a version that
        // never set its own flag reads false.
        setBooleanConfig(GUIDE_APP + versionCode, isShow);
    }

    /**
     * 获取功能介绍界面是否显示
     * @return
     */
    public boolean getIsGuideShow(String versionCode) {
        return getBooleanConfig(GUIDE_APP + versionCode, false);
    }

    /**
     * 设置是否登录
     * @param isLoginComplete
     */

    public void setIsLoginComplete(boolean isLoginComplete){
        setBooleanConfig(LOGIN_COMPLETE, isLoginComplete);
    }

    /**
     * 获取是否登录
     * @return
     */
    public boolean getIsLoginComplete(){
        return  getBooleanConfig(LOGIN_COMPLETE, false);
    }

    /**
     * 设置选中用户角色索引
     * @param index
     */
    public void setSelectedUserIndex(int index) {
        setIntConfig(SELECTED_USER_INDEX, index);
    }

    /**
     * 获取选中用户角色索引
     * @return
     */
    public int getSelectedUserIndex() {
        return getIntConfig(SELECTED_USER_INDEX, 0);
    }

    /**
     * 存储用户信息列表
     * @param items
     */
    public void setUserInfoItems(UserInfoResp items) {
        // DisableCircularReferenceDetect writes repeated objects out in full instead of as $ref
        // references, which the Gson reader in getUserInfoItems would not resolve.
        String originalData = JSON.toJSONString(items, SerializerFeature.DisableCircularReferenceDetect);
        DebugUtils.printLogD(TAG, "originalData:" + originalData);
        // When a step fails nothing is written, so the list stored before stays in place and the
        // failure is only reported and logged.
        if (originalData == null) {
            ReportHelper.reportCaughtException(new Throwable("存用户信息列表失败！"), ReportHelper.getErrorCode());
            DebugUtils.printLogE(TAG, "save user info ERR!");
            return;
        }
        String encodedUserInfo = Base64Code.encodeString(originalData);
        if(encodedUserInfo == null){
            ReportHelper.reportCaughtException(new Throwable("Base64Code encodeString error！"), ReportHelper.getErrorCode());
            DebugUtils.printLogE(TAG, "Base64Code encodeString ERR!");
            return;
        }
        setStringConfig(USER_INFO, encodedUserInfo);
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfoItems() {
        // getUserInfoItems treats an empty string as no data, so after this call it returns null.
        setStringConfig(USER_INFO, "");
    }

    /**
     * 获取用户信息列表
     * @return
     */
    public UserInfoResp getUserInfoItems() {
        UserInfoResp result = null;
        // Any failure while decoding or parsing is reported and turned into null, so callers get
        // null both when there is no data and when the data is corrupt.
        try {
            String userInfo = getStringConfig(USER_INFO, "");
            if (TextUtils.isEmpty(userInfo)) {
                DebugUtils.printLogD(TAG, "用户登陆信息列表为空！！");
            } else {
                DebugUtils.printLogD(TAG, userInfo);
                String originalData = Base64Code.decodeString(userInfo);
                DebugUtils.printLogD(TAG, originalData);
                result = new Gson().fromJson(originalData, UserInfoResp.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportHelper.reportCaughtException(e, ReportHelper.getErrorCode());
            DebugUtils.printLogD(TAG, "解析用户列表信息错误！！");
            result = null;
        }
        return result;
    }

    /**
     * 使用第三方登陆时，替换角色和用户ID相同的已存用户信息
     * @param once
     */
    public void setUserInfoOnceByThirdLogin(UserInfoBean once){
        // Rewrites the whole list: each stored item with the same role and uid is replaced by once
        // in place, and the other items keep their order. For example, [A(role 1, uid u1), B(role
        // 2, uid u1)] with once(role 1, uid u1) becomes [once, B]. If nothing matches, once is not
        // added, and if no list is stored nothing is written.
        UserInfoResp userInfoResp = getUserInfoItems();
        if(userInfoResp!=null){
            ArrayList<UserInfoBean> items = userInfoResp.getItems();
            ArrayList<UserInfoBean> userInfos = new ArrayList<UserInfoBean>();
            for(UserInfoBean item:items){
                if(once!=null && once.getRole()==item.getRole() && once.getUid().equals(item.getUid()) ){
                    userInfos.add(once);
                }else{
                    userInfos.add(item);
                }
            }
            userInfoResp.setItems(userInfos);
            // Writing back goes through setUserInfoItems, so the same encoding and failure
            // handling apply.
            setUserInfoItems(userInfoResp);
        }
    }
    /**
     * 替换角色、用户ID和学校代码相同的已存用户信息
     * @param once
     */
    public void setUserInfoOnce(UserInfoBean once){
        UserInfoResp userInfoResp = getUserInfoItems();
        if(userInfoResp!=null){
            ArrayList<UserInfoBean> items = userInfoResp.getItems();
            ArrayList<UserInfoBean> userInfos = new ArrayList<UserInfoBean>();
            for(UserInfoBean item:items){
                // Same as setUserInfoOnceByThirdLogin, but the school code must also match, so the
                // same uid and role at another school is left as it is.
                if(once!=null && once.getRole()==item.getRole() && once.getUid().equals(item.getUid()) && once.getSchoolCode().equals(item.getSchoolCode())){
                    userInfos.add(once);
                }else{
                    userInfos.add(item);
                }
            }
            userInfoResp.setItems(userInfos);
            setUserInfoItems(userInfoResp);
        }
    }

    /**
     * 记录用户IM信息
     *
     * @param info
     */
    public void setUserImInfo(String info) {
        setStringConfig(USER_IM_INFO, info);
    }

    public String getUserImInfo() {
        // An unset IM info reads as "-1", not as an empty string.
        return getStringConfig(USER_IM_INFO, "-1");
    }


    /**
     * 记录主进程可申请的最大内存
     *
     * @param maxMemory
     */
    public void setMainProcessMaxMemory(int maxMemory) {
        setIntConfig(MAIN_PROCESS_MAX_MEMORY, maxMemory);
    }

    public int getMainProcessMaxMemory() {
        return getIntConfig(MAIN_PROCESS_MAX_MEMORY, 0);
    }


    /**
     * 存储自定义统计用户信息
     *
     * @param info
     */
    public void setCoustomEventUserInfo(String info) {
        setStringConfig(USER_INFO_COUSTOM_EVENT, info);
    }

    public String getCoustomEventUserInfo() {
        return getStringConfig(USER_INFO_COUSTOM_EVENT, "");
    }

    /**
     * 记录用户信息上传成功时间
     *
     * @param imestamp
     */
    public void setCoustomEventUserInfoTS(long imestamp) {
        setLongConfig(USER_INFO_COUSTOM_EVENT_TS, imestamp);
    }

    public long getCoustomEventUserInfoTS() {
        return getLongConfig(USER_INFO_COUSTOM_EVENT_TS, 0);
    }
    public int getPlatFormType(){
        return getIntConfig(PLATFORM_TYPE,0);
    }

    public void setPlatFormType(int type){
        setIntConfig(PLATFORM_TYPE,type);
    }

    public String getOpenId(){
        return getStringConfig(PLATFORM_OPENID,"");
    }

    public void setOpenId(String openid){
        setStringConfig(PLATFORM_OPENID,openid);
    }

    public String getNoticeId() {
        return getStringConfig(NOTICE_ID, "");
    }

    public void setNoticeId(String id) {
        setStringConfig(NOTICE_ID, id);
    }

    public String getTxtNoticeId() {
        return getStringConfig(TXT_NOTICE_ID, "");
    }

    public void setTxtNoticeId(String id) {
       setStringConfig(TXT_NOTICE_ID, id);
    }

    /**
     * Used for both the account id and the password. On an exception the stack trace is printed
     * and "" is returned, so a failed encode stores an empty value.
     */
    private String encodeString(String value){
        String encoderString = "";
        try {
            encoderString = !TextUtils.isEmpty(value) ? Base64Code.encodeString(value) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoderString;
    }

    private String decodeString(String value){
        String decoderString = "";
        try {
            decoderString = !TextUtils.isEmpty(value) ? Base64Code.decodeString(value) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoderString;
    }

    public void setAppOpenTime(long time){
        setLongConfig(APP_OPEN_TIME,time);
    }

    public long getAppOpenTime(){
        return getLongConfig(APP_OPEN_TIME,0);
    }

    public void setImgUrl(String url) {
        setStringConfig(IMG_URL, url);
    }

    public String getImgUrl() {
        return getStringConfig(IMG_URL, "");
    }

    public void setAdUrl(String url) {
        setStringConfig(AD_URL, url);
    }

    public String getAdUrl() {
       return getStringConfig(AD_URL, "");
    }
    public void setDuration(int duration) {
        setIntConfig(DURATION, duration);
    }

    public int getDuration() {
        // An unset duration and an unset skip value both read as 0.
        return getIntConfig(DURATION, 0);
    }

    public void setCanSkip(int canSkip) {
        setIntConfig(CAN_SKIP, canSkip);
    }

    public int getCanSkip() {
        return getIntConfig(CAN_SKIP, 0);
    }
}
