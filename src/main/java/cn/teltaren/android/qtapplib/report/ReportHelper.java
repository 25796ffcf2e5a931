/*
 * Central static hub for analytics events, crash reporting and diagnostic logging.
 * reportEvent(Map, String, boolean) sends one event to up to three sinks: it passes the map to
 * c.a, queues a HcReportRequest through HcReport, and sends a ReportPointProtocol through
 * QfdReportHelper. The other report methods build only the protocol object. initBugly configures
 * crash reporting with values from getChannelName and getAppVersionString. The caught-exception
 * methods copy the current user's fields into Bugly user data before posting. Methods that touch
 * Bugly or c.a read AppGlobals.appContext, so it must be set before they run. User fields come
 * from UserInfoHelper and AppPreferences.
 */
package cn.teltaren.android.qtapplib.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.honeycombReport.HcReport;
import cn.teltaren.android.qtapplib.http.honeycombReport.HcReportRequest;
import cn.teltaren.android.qtapplib.report.qfdReport.QfdReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.QfdReportGuid;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportPointProtocol;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.PackerNg;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.c;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {

    /**
     * Event name strings are passed as the event argument of reportEvent(Map, String, boolean),
     * which also parses that same string as a long for the protocol report. For non-numeric names
     * like these the parse fails inside the try, so they reach only the c.a and HcReport sinks.
     */
    public final static String GET_VERIFY_CODE_EVENT = "GetVerifycode";

    public final static String GET_SERVER_TIME_EVENT = "GetServerTime";
    //注册事件(页面进入1，点击事件2，点击事件3)
    public final static String ENTRY_REGISTER_ONE_EVENT = "entryRegisterOne";
    public final static String ON_CLICK_REGISTER_ONE_EVENT = "onclickRegisterOne";
    public final static String ENTRY_REGISTER_TWO_EVENT = "entryRegisterTwo";
    public final static String ON_CLICK_REGISTER_TWO_EVENT = "onclickRegisterOne";
    public final static String ENTRY_REGISTER_THREE_EVENT = "entryRegisterThree";
    public final static String ON_CLICK_REGISTER_THREE_EVENT = "onclickRegisterOne";

    public final static String REGIST_COMPLETE_EVENT = "registComplete";

    public final static String REGIST_STATE_EVENT = "registState";

    /**
     * banner
     */
    public final static String ENTRY_BANNER_EVENT = "entryBanner";
    public final static String ON_CLICK_BANNER_EVENT = "onclickBanner";

    /**
     * topic
     */
    public final static String ENTRY_TOPIC_EVENT = "entryTopic";
    public final static String ON_CLICK_TOPIC_EVENT = "onclickTopic";

    public final static String ENTRY_SUBJECT_EVENT = "entrySubject";
    public final static String ON_CLICK_SUBJECT_EVENT = "onclickSubject";

    public final static String SCREEN_ORIENTATION_DURATION_EVENT = "reportScreenOrientationDuration";

    /**
     * 视频回放
     */
    public final static String REPORT_REPLAY_EVENT = "reportReplay";


    public final static String ACTIVITY_PUSH_COUNT_EVENT = "activityPush_Count";
    public final static String ACTIVITY_PUSH_USER_ACTION_EVENT = "activityPush_UserAction";
    public final static String HOME_GENERAL_NOTICE_CLICK_EVENT = "HomeGeneralNoticeClick";

    /**
     * Ids in the 1200000 range are returned unchanged by the getters from codeErrorType through
     * getEventIdTwelve.
     */
    public final static int EVENT_ID_1200002 = 1200002;
    public final static int EVENT_ID_1200003 = 1200003;
    public final static int EVENT_ID_1200004 = 1200004;
    public final static int EVENT_ID_1200005 = 1200005;
    public final static int EVENT_ID_1200007 = 1200007;

    public final static int EVENT_ID_1200008 = 1200008;


    /**
     * The 307xx ids come in phone/pad pairs chosen by the getPlatformEventId methods. The pad
     * partner is not always the next number; for example, 30718 pairs with 30727.
     */
    public final static int EVENT_ID_30723 = 30723;
    public final static int EVENT_ID_1200009 = 1200009;
    public final static int EVENT_ID_1200010 = 1200010;
    public final static int EVENT_ID_1200011 = 1200011;
    public final static int EVENT_ID_1200012 = 1200012;
    public final static int EVENT_ID_30722 = 30722;
    public final static int EVENT_ID_30721 = 30721;

    public final static int EVENT_ID_30720 = 30720;
    public final static int EVENT_ID_30719 = 30719;
    public final static int EVENT_ID_30718 = 30718;
    public static final int EVENT_ID_30717 = 30717;
    public final static int EVENT_ID_30724 = 30724;
    public static final int EVENT_ID_30738 = 30738;
    public static final int EVENT_ID_30759 = 30759;
    public final static int EVENT_ID_30758 = 30758;

    public final static int EVENT_ID_30763 = 30763;

    public final static int EVENT_ID_30733 = 30733;
    public final static int EVENT_ID_30731 = 30731;
    public final static int EVENT_ID_30732 = 30732;
    public final static int EVENT_ID_30730 = 30730;
    public static final int EVENT_ID_30729 = 30729;
    public static final int EVENT_ID_30727 = 30727;
    public static final int EVENT_ID_30726 = 30726;
    public final static int EVENT_ID_30725 = 30725;

    public static final int EVENT_ID_30739 = 30739;
    public final static int EVENT_ID_30760 = 30760;
    public final static int EVENT_ID_30761 = 30761;
    public final static int EVENT_ID_30762 = 30762;

    public static final String STARTUP_EVENT = "startup";
    public static final String VIDEO_PLAYBACK_EVENT = "VideoPlayback";


    /**
     * Resolves a channel name in priority order. A null context gives "", and a non-empty PackerNg
     * market value wins. Otherwise an empty key gives null, and any other key gives the manifest
     * meta-data string under that key. Example: with no market value and key "UMENG_CHANNEL"
     * mapped to "store1", the result is "store1".
     */
    public static String getChannelName(Context ctx, String key) {
        if (ctx == null) {
            return "";
        } else {
            String channelId = PackerNg.getMarket(ctx);
            if (!TextUtils.isEmpty(channelId)) {
                DebugUtils.d("devlog808080", "channelId:" + channelId);
                return channelId;
            } else if (TextUtils.isEmpty(key)) {
                return null;
            } else {
                // This fallback survives when the package manager or its meta-data bundle is null,
                // or when the lookup throws NameNotFoundException. If the bundle exists but lacks
                // the key, Bundle.getString returns null, replacing it.
                String resultData = "defaule_channel";

                try {
                    PackageManager packageManager = ctx.getPackageManager();
                    if (packageManager != null) {
                        // GET_META_DATA is required; without it, ApplicationInfo.metaData is not
                        // filled in and the fallback would always be returned.
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                        if (applicationInfo != null && applicationInfo.metaData != null) {
                            resultData = applicationInfo.metaData.getString(key);
                        }
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }

                return resultData;
            }
        }
    }


    /**
     * Reports school, uid, role and name, skipping the send when the saved user key matches the
     * current one and DateUtil.isOneDay accepts the saved and current timestamps. A change of uid,
     * role or school code therefore reports again at once.
     */
    public static void reportUserInfoOncePerDay(Context context, String eventId) {

        //自定义事件
        long eventUserTs = AppPreferences.getInstance().getCoustomEventUserInfoTS();
        // Comparison key of uid, role and school code joined by underscores; for example, uid 42,
        // role 1 and school S1 give "42_1_S1". A null field concatenates as the text "null" rather
        // than failing.
        String user = UserInfoHelper.getUserInfo().getUid() + "_" + UserInfoHelper.getUserInfo().getRole() + "_" + UserInfoHelper.getUserInfo().getSchoolCode();
        // A saved timestamp of zero or less means nothing was stored yet, so the duplicate check
        // is skipped and the event is sent.
        if (eventUserTs > 0 && DateUtil.isOneDay(String.valueOf(eventUserTs), String.valueOf(System.currentTimeMillis()))) {
            String eventUser = AppPreferences.getInstance().getCoustomEventUserInfo();
            if (user.equals(eventUser) && !eventUser.equals("")) {
                return;
            }
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("schoolCode", UserInfoHelper.getUserInfo().getSchoolCode());
        data.put("schoolName", UserInfoHelper.getUserInfo().getSchoolName());
        data.put("uid", UserInfoHelper.getUserInfo().getUid());
        data.put("role", String.valueOf(UserInfoHelper.getUserInfo().getRole()));
        data.put("username", UserInfoHelper.getUserInfo().getName());
        // mustOccur is false, so this profile event is not marked as one that must be delivered.
        reportEvent(data, eventId, false);
        // Key and timestamp are saved only after reportEvent returns. If reporting throws, the old
        // values stay and the next call tries again.
        AppPreferences.getInstance().setCoustomEventUserInfo(user);
        AppPreferences.getInstance().setCoustomEventUserInfoTS(System.currentTimeMillis());
    }


    /**
     * Builds a Bugly user strategy from the UMENG_CHANNEL channel and the version string from
     * getAppVersionString. It then starts Bugly with the pad or phone app id, chosen by
     * IS_PAD_PROJECT.
     */
    public static void initBugly() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(AppGlobals.appContext.getApplicationContext());
        userStrategy.setAppChannel(getChannelName(AppGlobals.appContext.getApplicationContext(), "UMENG_CHANNEL"));
        userStrategy.setAppVersion(getAppVersionString());
        userStrategy.setAppPackageName("qfd");
        String bugly_appid = ProjectConfig.IS_PAD_PROJECT ?
                "YOUR_PAD_BUGLY_APP_ID" : "YOUR_PHONE_BUGLY_APP_ID";
        boolean isDebug = false;
        if ("release".equals("release")) {
            isDebug = false;
        } else {
            isDebug = true;
        }
        Bugly.setIsDevelopmentDevice(AppGlobals.appContext, true);
        Bugly.init(AppGlobals.appContext.getApplicationContext(), bugly_appid, true, userStrategy);
    }

    /**
     * Joins build type, versionName, versionCode and channel with underscores, for example
     * R_2.1.0_210_store1. Any exception, such as a failed package lookup, leaves the result null.
     */
    private static String getAppVersionString() {

        String appVersion = null;
        try {
            String packageName = AppGlobals.appContext.getApplicationContext().getPackageName();
            String versionName = AppGlobals.appContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0).versionName;
            int versionCode = AppGlobals.appContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(packageName, 0).versionCode;
            // The two literals compared are equal, so the prefix produced here is R.
            String buildType = "release".equals("release") ? "R" : "D";
            appVersion = buildType +"_"+versionName + "_" + versionCode + "_" + getChannelName(AppGlobals.appContext.getApplicationContext(), "UMENG_CHANNEL");
        } catch (Exception e) {

        }
        return appVersion;
    }

    // 以下方法按 pad / 手机 工程返回对应的埋点id
    public static int getPlatformEventId30759() {
        // A pad build returns 30760 and a phone build returns 30759. Callers use the phone-side
        // method name and get the id for the running build.
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30760 : EVENT_ID_30759;
    }

    public static int getPlatformEventId30758() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30761 : EVENT_ID_30758;
    }

    public static int getPlatformEventId30763() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30762 : EVENT_ID_30763;
    }

    public static int getPlatformEventId30724() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30725 : EVENT_ID_30724;
    }

    public static int getPlatformEventId30718() {
        // The pairs are not sequential: 30718 maps to 30727 on pad, while 30717 maps to 30726
        // further down.
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30727 : EVENT_ID_30718;
    }

    public static int getPlatformEventId30723() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30733 : EVENT_ID_30723;
    }

    public static int getPlatformEventId30722() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30731 : EVENT_ID_30722;
    }

    public static int getPlatformEventId30721() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30732 : EVENT_ID_30721;
    }

    public static int getPlatformEventId30720() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30730 : EVENT_ID_30720;
    }

    public static int getPlatformEventId30719() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30729 : EVENT_ID_30719;
    }

    public static int getPlatformEventId30717() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30726 : EVENT_ID_30717;
    }

    public static int getPlatformEventId30738() {
        return ProjectConfig.IS_PAD_PROJECT ? EVENT_ID_30739 : EVENT_ID_30738;
    }

    // 以下方法返回异常上报(reportCaughtException)使用的场景id
    public static int codeErrorType() {
        // Unlike the group above, these ids do not depend on IS_PAD_PROJECT and are returned the
        // same on every build.
        return EVENT_ID_1200002;
    }

    public static int requestErrorType() {
        return EVENT_ID_1200003;
    }

    public static int loginErrorType() {
        return EVENT_ID_1200004;
    }

    public static int getEventIdFive() {
        return EVENT_ID_1200005;
    }

    public static int getEventIdSeven() {
        return EVENT_ID_1200007;
    }

    public static int getEventIdEight() {
        return EVENT_ID_1200008;
    }

    public static int getEventIdNine() {
        return EVENT_ID_1200009;
    }

    public static int getEventIdTen() {
        return EVENT_ID_1200010;
    }

    public static int getErrorCode() {
        return EVENT_ID_1200011;
    }

    public static int getEventIdTwelve() {
        return EVENT_ID_1200012;
    }


    /**
     * 描　　述：上传自定義的字段。key, value均只接收String类型的数据
     *
     * @param data      对应的参数
     * @param event     事件id
     * @param mustOccur 是否必须回传
     */
    public static void reportEvent(Map<String, String> data, String event, boolean mustOccur) {
        // Debug-only dump of every pair. data must be non-null, because keySet here and entrySet
        // below sit outside any try, so a null map throws to the caller.
        if (ProjectConfig.DEBUG_MODE) {
            for (String key : data.keySet()) {
                DebugUtils.d("devlog", "umeng reportData-- key：" + key + " value:" + data.get(key));
            }
        }
        // The map goes to c.a with the application context before the other two sinks are built.
        c.a(AppGlobals.appContext, event, data, 0);
        DebugUtils.d("devlog", "umeng reportData-- eventId：" + event);
        HcReportRequest hcReportRequest = new HcReportRequest();
        hcReportRequest.setEvent(event);
        // The type is set to "pad" on every build, and the distinct id is the current user's uid.
        hcReportRequest.setType("pad");
        hcReportRequest.setDistinctId(UserInfoHelper.getUserInfo().getUid());
        for (HashMap.Entry<String, String> entry : data.entrySet()) {
            String keyHc = entry.getKey();
            String valueHc = entry.getValue();
            hcReportRequest.putProperties(keyHc, valueHc);
        }
        // The HcReport sink receives the event even when the protocol step below fails.
        HcReport.saveCacheAndSend(hcReportRequest, mustOccur);
        // Built with 1, whereas the other report methods in this class build the protocol with 2.
        ReportPointProtocol reportPointProtocol = new ReportPointProtocol(1);
        try {
            // The event string must parse as a long. A name like "startup" throws
            // NumberFormatException, which the empty catch drops, so only the first two sinks
            // receive it. A numeric string such as "30759" also reaches QfdReportHelper.
            reportPointProtocol.setReportId(Long.parseLong(event));
            for (HashMap.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                reportPointProtocol.putData(key, value);
            }
            reportPointProtocol.prepare();
            QfdReportHelper.report(reportPointProtocol, mustOccur);
        } catch (Throwable ee) {

        }
    }

    /**
     * 描　　述：上传自定義的字段。key, value均只接收String类型的数据
     *
     * @param reportProtocolParams protocol 需要的参数
     * @param reportEventId        埋点id
     * @param mustOccur            是否必须回传
     */
    public static void reportProtocolEvent(Map<String, String> reportProtocolParams, long reportEventId, boolean mustOccur) {
        // Any failure inside, including a null map reaching entrySet, is caught and dropped.
        // Nothing is reported and the caller is not told.
        ReportPointProtocol reportPointProtocol = new ReportPointProtocol(2);
        try {
            reportPointProtocol.setReportId(reportEventId);
            for (HashMap.Entry<String, String> entry : reportProtocolParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                reportPointProtocol.putData(key, value);
            }
            // prepare runs after the id and all data are set and just before
            // QfdReportHelper.report. Every protocol method in this class keeps this order.
            reportPointProtocol.prepare();
            QfdReportHelper.report(reportPointProtocol, mustOccur);
        } catch (Throwable ee) {

        }
    }


    /**
     * 描　　述：上传带关键字的自定義字段，关键字为空时不上传。key, value均只接收String类型的数据
     *
     * @param reportProtocolParams protocol 需要的参数
     * @param reportEventId        埋点id
     * @param mustOccur            是否必须回传
     */
    public static void reportKeywordEvent(Map<String, String> reportProtocolParams, long reportEventId, String keyWord, String content, boolean mustOccur) {
        // A null or empty keyword ends the call before anything is built. Delegates such as
        // reportCourseEvent therefore send nothing for a missing keyword.
        if (keyWord == null || keyWord.equals("")) {
            return;
        }
        ReportPointProtocol reportPointProtocol = new ReportPointProtocol(2);
        try {
            reportPointProtocol.setReportId(reportEventId);
            // Keyword, content and the COURSE_TITLE title are set on the protocol object on top of
            // the data entries.
            reportPointProtocol.setKeyWord(keyWord);
            reportPointProtocol.setContent(content);
            reportPointProtocol.setTitle(TeachingConstant.COURSE_TITLE);
            // Unlike reportProtocolEvent, a null map is allowed here and just adds no data.
            // reportEventDefaultChannel depends on this by passing null.
            if (reportProtocolParams != null) {
                for (HashMap.Entry<String, String> entry : reportProtocolParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    reportPointProtocol.putData(key, value);
                }
            }
            reportPointProtocol.prepare();
            QfdReportHelper.report(reportPointProtocol, mustOccur);
        } catch (Throwable ee) {

        }
    }

    /**
     * 描　　述：上传自定義的字段。key, value均只接收String类型的数据
     *
     * @param reportProtocolParams protocol 需要的参数
     * @param reportEventId        埋点id
     * @param mustOccur            是否必须回传
     */
    public static void reportPlainEvent(Map<String, String> reportProtocolParams, long reportEventId, boolean mustOccur) {
        // Same steps as reportProtocolEvent: numeric id, every map entry as data, prepare, then
        // report. A null map is caught and dropped.
        ReportPointProtocol reportPointProtocol = new ReportPointProtocol(2);
        try {
            reportPointProtocol.setReportId(reportEventId);
            for (HashMap.Entry<String, String> entry : reportProtocolParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                reportPointProtocol.putData(key, value);
            }
            reportPointProtocol.prepare();
            QfdReportHelper.report(reportPointProtocol, mustOccur);
        } catch (Throwable ee) {

        }
    }

    /**
     * 描　　述：上传一条课堂日志，必须回传
     *
     * @param reportEventId 埋点id
     * @param content       日志内容
     */
    public static void reportEvent(long reportEventId, String content) {
        // Takes no data map, and mustOccur is fixed to true. Unlike reportKeywordEvent there is no
        // keyword check, so the content is passed on as given.
        ReportPointProtocol reportPointProtocol = new ReportPointProtocol(2);
        try {
            reportPointProtocol.setReportId(reportEventId);
            reportPointProtocol.setContent(content);
            reportPointProtocol.setTitle(TeachingConstant.COURSE_TITLE);
            reportPointProtocol.prepare();
            QfdReportHelper.report(reportPointProtocol, true);
        } catch (Throwable ee) {

        }
    }

    /**
     * 描　　述：上传以课程id为关键字的自定義字段
     *
     * @param reportProtocolParams protocol 需要的参数
     * @param reportEventId        埋点id
     * @param courseId             课程id
     * @param content              内容
     * @param mustOccur            是否必须回传
     */
    public static void reportCourseEvent(Map<String, String> reportProtocolParams, long reportEventId, String courseId, String content, boolean mustOccur) {
        // courseId becomes the keyword, so a null or empty courseId sends nothing.
        reportKeywordEvent(reportProtocolParams, reportEventId, courseId, content, mustOccur);
    }

    public static void logNoOp(int testInt, Object o, String str) {

    }

    /**
     * 使用默认频道的埋点
     *
     * @param eventId
     * @param title
     */
    public static void reportEventDefaultChannel(long eventId,String title){
        // Uses TeachingConstant.CHANNEL_NAME as the keyword and title as the content, with no data
        // map and mustOccur true. If CHANNEL_NAME is null or empty, nothing is reported.
        reportKeywordEvent(null,eventId,TeachingConstant.CHANNEL_NAME,title,true);
    }


    public static void enableWebViewMonitor(WebView webView) {
        // The boolean from CrashReport.setJavascriptMonitor is only written to the Bugly error log
        // as successful or failed; callers get no return value.
        boolean result = CrashReport.setJavascriptMonitor(webView, true);
        ReportHelper.logError("Bugly", "Webview monitor init " + (result ? "successful" : "failed"));
    }


    public static void logDebug(String tag, String info) {
        BuglyLog.d(tag, info);
    }

    public static void logError(String tag, String info) {
        BuglyLog.e(tag, info);
    }

    public static void reportCaughtException(Throwable throwable, int sceneTag) {
        // Every attribute is set first and the exception is posted last, so the post runs with
        // these values already in place. Each call rewrites them from the current user and network
        // state.
        CrashReport.setUserSceneTag(AppGlobals.appContext.getApplicationContext(), sceneTag);
        // CrashReport.setUserId sets Bugly's own user id. This is separate from the "uid"
        // user-data entry that this class's setUserId writes.
        CrashReport.setUserId(UserInfoHelper.getUserInfo().getUid());
        ReportHelper.setUserType("" + UserInfoHelper.getUserInfo().getRole());
        ReportHelper.setSchoolCode(UserInfoHelper.getUserInfo().getSchoolCode());
        ReportHelper.setUserAccount(AppPreferences.getInstance().getAccountId());
        ReportHelper.setUserName(UserInfoHelper.getUserInfo().getName());
        ReportHelper.setSchoolName(UserInfoHelper.getUserInfo().getSchoolName());
        ReportHelper.setNetworkType("" + DeviceUtils.getNetworkType(AppGlobals.appContext.getApplicationContext()));
        // The guid comes from QfdReportGuid.getGuidOnly. The Agora variant below writes agoraUid
        // in this slot instead of guid.
        ReportHelper.setUserGuid(QfdReportGuid.getGuidOnly());
        CrashReport.postCatchedException(throwable);
    }

    public static void reportCaughtExceptionWithAgora(Throwable throwable, int sceneTag) {
        // Same sequence as reportCaughtException, except the final attribute is agoraUid instead
        // of guid.
        CrashReport.setUserSceneTag(AppGlobals.appContext.getApplicationContext(), sceneTag);
        CrashReport.setUserId(UserInfoHelper.getUserInfo().getUid());
        ReportHelper.setUserType("" + UserInfoHelper.getUserInfo().getRole());
        ReportHelper.setSchoolCode(UserInfoHelper.getUserInfo().getSchoolCode());
        ReportHelper.setUserAccount(AppPreferences.getInstance().getAccountId());
        ReportHelper.setUserName(UserInfoHelper.getUserInfo().getName());
        ReportHelper.setSchoolName(UserInfoHelper.getUserInfo().getSchoolName());
        ReportHelper.setNetworkType("" + DeviceUtils.getNetworkType(AppGlobals.appContext.getApplicationContext()));
        // Concatenating with "" turns whatever getAgoraUId returns into text before it is stored.
        ReportHelper.setAgoraUid(UserInfoHelper.getUserInfo().getAgoraUId()+"");
        CrashReport.postCatchedException(throwable);
    }

    public static void setUserAccount(String userId) {
        // Each setter stores one string under a fixed user-data key. The exception reporters fill
        // "account" from the AppPreferences account id.
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "account", userId);
    }

    public static void setUserId(String userId) {
        // Writes the "uid" user-data entry, not the id set by CrashReport.setUserId.
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "uid", userId);
    }

    public static void setUserType(String userType) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "userType", userType);
    }

    public static void setUserToken(String token) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "token", token);
    }

    public static void setUserGuid(String guid) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "guid", guid);
    }

    public static void setSchoolCode(String schoolCode) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "schoolCode", schoolCode);
    }

    public static void setUserName(String userName) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "userName", userName);
    }

    public static void setSchoolName(String schoolName) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "schoolName", schoolName);
    }

    public static void setNetworkType(String networkType) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "networkType", networkType);
    }

    public static void setUserUri(String uri) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "useruri", uri);
    }


    public static void setAgoraUid(String uri) {
        CrashReport.putUserData(AppGlobals.appContext.getApplicationContext(), "agoraUid", uri);
    }
}
