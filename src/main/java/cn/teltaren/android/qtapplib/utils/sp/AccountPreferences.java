/*
 * Keeps settings that belong to the signed-in account: the selected section, grade, subject, order
 * and time filters, the guide-shown flags, mute and quiz states, the current course and stay
 * times. A lazily built singleton hands out the object, and each getter or setter goes through the
 * inherited SharedPreferencesImpl helpers, which work on the store returned by getPreferences.
 * That store is picked again on every call from the current user's uid and role, so values written
 * for one account are not seen after switching to another.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.util.HashMap;

/**
 * 提供用户相关信息设置获取
 */

public class AccountPreferences extends SharedPreferencesImpl implements AccountPreferencesConstants {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * object.
     */
    private volatile static AccountPreferences instance = null;

    private AccountPreferences() {}

    public static AccountPreferences getInstance() {
        if (instance == null) {
            synchronized (AccountPreferences.class) {
                if (instance == null) {
                    instance = new AccountPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * The file name is the uid, a dash and the role, so uid 1001 with role 2 gives 1001-2, and one
     * user with two roles keeps two separate stores. UserInfoHelper.getUserInfo() must return a
     * user here, because it is dereferenced on every read and write.
     */
    @Override
    SharedPreferences getPreferences() {
        return AppGlobals.appContext.getSharedPreferences(
                UserInfoHelper.getUserInfo().getUid()
                        + "-" + UserInfoHelper.getUserInfo().getRole(), Context.MODE_PRIVATE);
    }

    public void setSlectSectionId(long id){
        setLongConfig(SLECT_SECTION_ID,id);
    }

    /**
     * Before any selection is saved, this falls back to the current user's own section id; use
     * getSlectSectionIdNoDefault to see an unset value as 0.
     */
    public long getSlectSectionId(){
        return getLongConfig(SLECT_SECTION_ID,UserInfoHelper.getUserInfo().getSectionId());
    }
    public long getSlectSectionIdNoDefault(){
        return getLongConfig(SLECT_SECTION_ID,0);
    }

    public void setSlectGradeId(long id){
        setLongConfig(SLECT_GRAD_ID,id);
    }

    public long getSlectGradeId(){
        return getLongConfig(SLECT_GRAD_ID,0);
    }

    public void setSlectSubjectId(long id){
        setLongConfig(SLECT_SUBJECT_ID,id);
    }

    public long getSlectSubjectId(){
        return getLongConfig(SLECT_SUBJECT_ID,0);
    }

    public void setSlectOrderId(int id){
        setIntConfig(SLECT_ORDER_ID,id);
    }
    public int getSlectOrdertId(){
        return getIntConfig(SLECT_ORDER_ID,0);
    }

    public void setSlectTimeId(int id){
        setIntConfig(SLECT_TIME_ID,id);
    }
    public int getSlectTimeId(){
        return getIntConfig(SLECT_TIME_ID,0);
    }

    /**
     * 老师、家长端登录成功是否显示过功能引导页
     * @param show
     */
    public void setTeachingGuideShow(boolean show) {
        setBooleanConfig(TEACHING_GUIDE_SHOW, show);
    }

    public boolean getTeachingGuideShow() {
        return getBooleanConfig(TEACHING_GUIDE_SHOW, false);
    }

    /**
     * 学生端登录成功是否显示过功能引导页
     * @param show
     */
    public void setStudentGuideShow(boolean show) {
        setBooleanConfig(STUDENT_GUIDE_SHOW, show);
    }

    public boolean getStudentGuideShow() {
        return getBooleanConfig(STUDENT_GUIDE_SHOW, false);
    }

    /**
     * 存储用户禁言信息
     */
    public final void setMuteUserInfo(String userid, String value) {
        // The raw user id is the key, not a constant, so user ids share one key space with
        // constants such as current_courseid.
        setStringConfig(userid, value);
    }
    /**
     * 删除禁言用户
     */
    public final void removeMuteUserInfo(String userid) {
        removeMapConfig(userid);
    }
    /**
     * 获取用户禁言信息
     */
    public HashMap<String, String> getMuteUserInfo(String userid) {
        return getMapConfig(userid);
    }
    /**
     * 获取当前用户禁言状态
     */
    public final String getMuteStatus(String userid) {
        // Returns an empty string when no map is stored; if the map has no entry for the user id,
        // the HashMap lookup gives null instead.
        HashMap<String, String> config = getMapConfig(userid);
        if (config != null) {
            return config.get(userid);
        }
        return "";
    }
    /**
     * 设置当前用户禁言状态
     */
    public final void setMuteStatus(String userid, int value) {
        setMapConfig(userid, String.valueOf(value));
    }

    public void setCurCourseId(String id) {
        setStringConfig(CURRENT_COURSEID, id);
    }

    public String getCurCourseId() {
        return getStringConfig(CURRENT_COURSEID, "");
    }


    /**
     * 获取课程随堂练习状态
     */
    public final int geCourseQuizStatus(String userId) {
        // Reads the value kept under the user id inside the map that is stored under that same id;
        // 0 means no map is stored.
        HashMap<String, Integer> config = getIntMapConfig(userId);
        if (config != null) {
            return config.get(userId);
        }
        return 0;
    }

    public final void setCourseQuizStatus(String userId, int value){
        setIntMapConfig(userId, value);
    }

    /**
     * 获取用户停留时长
     */

    public final String getStayTime(String emmodid){

        // An unset stay time reads as the string "0" rather than an empty string.
        return getStringConfig(emmodid,"0");

    }

    /**
     * 设置当前用户停留时长
     */
    public final void setStayTime(String emmodid, String value){
        setStringConfig(emmodid, value);
    }

    /**
     * 功能引导页是否显示过
     * @param show
     */
    public void setHomeworkGuideShow(boolean show) {
        setBooleanConfig(HOMEWORK_GUIDE_SHOW, show);
    }

    public boolean getHomeworkGuideShow() {
        // Defaults to false like the teacher and student guide flags: the guide has not been shown yet.
        return getBooleanConfig(HOMEWORK_GUIDE_SHOW, false);
    }

    /**
     * 是否使用过作业功能
     * @param used
     */
    public void setHomeworkFunctionUsed(boolean used) {
        setBooleanConfig(HOMEWOKR_FUNCTION_USED, used);
    }

    public boolean getHomeworkFunctionUsed() {
        // Defaults to true, so an account with nothing stored counts as having used homework
        // already; only an explicit false marks it as unused.
        return getBooleanConfig(HOMEWOKR_FUNCTION_USED, true);
    }

    /**
     * 最新消息提示
     * @param msg
     */
    public void setHomeworkNewMsg(boolean msg) {
        setBooleanConfig(HOMEWOKR_NEW_MSG, msg);
    }

    public boolean getHomeworkNewMsg() {
        return getBooleanConfig(HOMEWOKR_NEW_MSG, false);
    }
}
