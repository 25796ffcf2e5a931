/*
 * Builds analytics reports about courses, results, invite codes and classroom times, and sends
 * each one through ReportHelper with a numeric event code. The constructor reads the device GUID
 * once, and every report map starts with it under "guid", so one instance tags all its events with
 * the same id. Each report method builds a fresh HashMap, converts numbers with String.valueOf and
 * passes true as the last argument. The TYPE constants select the event code in reportResult.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.PhoneInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class HomePageModel {

    /**
     * Values 1 to 5 select an event code in reportResult; TYPE_NONE matches no branch there.
     */
    public static final int TYPE_NONE   = 0;
    public static final int TYPE_ONE    = 1;
    public static final int TYPE_TWO    = 2;
    public static final int TYPE_THREE  = 3;
    public static final int TYPE_FOUR   = 4;
    public static final int TYPE_FIVE   = 5;

    /**
     * Read once from PhoneInfoUtils in the constructor and added to every report below.
     */
    String guid;

    public HomePageModel(Context context) {
        guid = PhoneInfoUtils.getGUID(context);
    }

    public void logTimedEvent(String event, long usedTime, String extraKey) {
    }

    public void logEvent(String event) {
    }

    public void logIndexedTimedEvent(int index, String event, long usedTime) {
    }

    public void logIndexedEvent(int index, String event) {
    }

    public void logLongTimedEvent(long index, String event, long usedTime) {
    }

    public void logLongEvent(long index, String event) {
    }

    public void logStart() {
    }

    public void logPageEnter(String page) {
    }

    public void logPageExit(String page) {
    }

    public void logResume() {
    }

    public void logPause() {
    }

    public void logStop() {
    }

    public void logClick(String element) {
    }

    public void logOpen() {
    }

    public void logClose(String element) {
    }

    public void logError() {
    }

    public void logSync() {
    }

    public void logRetry() {
    }

    public void logSearch(String keyword) {
    }

    public void logShare(String value) {
    }

    public void logCancel(String value) {
    }

    public void logPair(String key, String value) {
    }

    public void logUpdate(String key, String value) {
    }

    public void logSubmit(String key, String value) {
    }

    public void logRefresh(String key, String value) {
    }

    public void logDismiss(String key, String value) {
    }

    public void logTriple(String key1, String key2, String value) {
    }

    public void logTripleUpdate(String key1, String key2, String value) {
    }

    public void logTripleSubmit(String key1, String key2, String value) {
    }

    public void logTripleRefresh(String key1, String key2, String value) {
    }

    public void logNext() {
    }

    public void logPrevious() {
    }

    public void logFocus(String key, String value) {
    }

    public void logBlur(String key, String value) {
    }

    public void logHome() {
    }

    public void logSelect(String key, String value) {
    }

    public void logBack() {
    }

    public void logExit() {
    }

    public void logSwitch(String key, String value) {
    }

    public void logToggle(String key, String value) {
    }

    public void logFinish() {
    }

    public void logPlay() {
    }

    public void logStall() {
    }





    /**
     * 上报进入课程日志
     * @param courseId
     */
    public void reportCourseEntry(String courseId){

        Map<String, String> data = new HashMap<>();
        data.put("guid",guid);
        // The course id goes under the key "courseid" here, whereas the exit and leave reports use
        // "course_id".
        data.put("courseid", courseId);

        // Code 1006000 is the entry report; exit and leave below use 1006001 and 1006002.
        ReportHelper.reportEvent(data, String.valueOf(1006000L), true);

    }

    /**
     * 上报课程退出日志
     * @param courseId
     */
    public void reportCourseExit(String courseId) {
        Map<String, String> data = new HashMap<>();
        data.put("guid",guid);
        data.put("course_id", courseId);
        ReportHelper.reportEvent(data, String.valueOf(1006001L), true);
    }

    /**
     * 上报课程离开日志
     * @param courseId
     */
    public void reportCourseLeave(String courseId){
        Map<String, String> data = new HashMap<>();
        data.put("guid",guid);
        data.put("course_id", courseId);
        ReportHelper.reportEvent(data,String.valueOf(1006002L),true);
    }

    /**
     * 按类型上报结果数据
     * @param type
     * @param result
     */

    public void reportResult(int type, int result) {
        Map<String, String> data = new HashMap<>();
        data.put("guid", guid);
        // Stays empty when the type matches none of TYPE_ONE to TYPE_FIVE, and the event is still
        // sent with that code.
        String typeCode = "";
        // Type n maps to 1900000 + n - 1. For example, type 3 with result 1 sends code "1900002"
        // with rs "1".
        if (type == TYPE_ONE) {
            typeCode = String.valueOf(1900000L);
        } else if (type == TYPE_TWO) {
            typeCode = String.valueOf(1900001L);
        } else if (type == TYPE_THREE) {
            typeCode = String.valueOf(1900002L);
        } else if (type == TYPE_FOUR) {
            typeCode = String.valueOf(1900003L);
        } else if (type == TYPE_FIVE) {
            typeCode = String.valueOf(1900004L);
        }
        data.put("rs", String.valueOf(result));
        ReportHelper.reportEvent(data, typeCode, true);
    }

    /**
     * 上报邀请码
     * @param courseId
     * @param inviteCode
     */
    public void reportInviteCode(String courseId, String inviteCode) {
        Map<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("course_id", courseId);
        // The invite code is stored under the key "invideCode", the same key the time reports
        // below use.
        data.put("invideCode", inviteCode);
        ReportHelper.reportEvent(data, String.valueOf(2001000L), true);
    }

    /**
     * 上报课堂时间
     * @param courseId
     * @param time
     * @param inviteCode
     */
    public void reportClassTime(String courseId, long time, String inviteCode) {
        Map<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("course_id", courseId);
        data.put("invideCode", inviteCode);
        // The time is sent as its decimal string, unchanged, in whatever unit the caller passes.
        data.put("classtime", String.valueOf(time));
        ReportHelper.reportEvent(data, String.valueOf(2001001L), true);

    }

    /**
     * 上报进入课堂的时间
     * @param courseId
     * @param enterTime
     * @param inviteCode
     */
    public void reportEnterTime(String courseId, long enterTime, String inviteCode) {
        Map<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("course_id", courseId);
        data.put("invideCode", inviteCode);
        data.put("enterTime", String.valueOf(enterTime));
        // Codes 2001000 to 2001003 distinguish the invite-code, class-time, enter-time and
        // enter-plus-out reports. Their maps all share guid, course_id and invideCode.
        ReportHelper.reportEvent(data, String.valueOf(2001002L), true);
    }

    /**
     * 上报进入课堂的时间以及离开课堂的时间
     * @param courseId
     * @param enterTime
     * @param outTime
     * @param inviteCode
     */
    public void reportEnterAndOutTime(String courseId, long enterTime, long outTime, String inviteCode) {
        Map<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("course_id", courseId);
        data.put("invideCode", inviteCode);
        data.put("enterTime", String.valueOf(enterTime));
        data.put("outTime", String.valueOf(outTime));
        // Both times are sent exactly as given, each as its own decimal string.
        ReportHelper.reportEvent(data, String.valueOf(2001003L), true);
    }
}
