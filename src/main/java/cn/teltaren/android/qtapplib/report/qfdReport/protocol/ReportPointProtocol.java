/*
 * Builds a single-event report body holding one Push record, placed either in the reports list or
 * in the logs list depending on the constructor argument. Callers set the event fields through the
 * setters, which write to whichever list exists, then call prepare to stamp version, network,
 * time, user and account details. Push fields are assigned but not read by this class.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.PackageUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportPointProtocol extends ReportBaseProtocol {
    private List<Push> reports;
    private List<Push> logs;

    // 1: reports, 2: logs
    public ReportPointProtocol(int credentialsType) {
        // Any value other than 1 or 2 leaves both lists null, which makes every setter and prepare
        // a no-op.
        if (credentialsType == 1) {
            reports = new ArrayList<>(1);
            reports.add(new Push());
        } else if (credentialsType == 2) {
            logs = new ArrayList<>(1);
            logs.add(new Push());
        }
    }

    public void setReportId(long reportId) {
        // Setters always touch index 0, the only element the constructor adds.
        if (reports != null) reports.get(0).reportId = reportId;
        if (logs != null) logs.get(0).reportId = reportId;
    }

    public void setKeyWord(String keyword) {
        if (reports != null) reports.get(0).keyword = keyword;
        if (logs != null) logs.get(0).keyword = keyword;
    }

    public void setContent(String ct) {
        if (reports != null) reports.get(0).content = ct;
        if (logs != null) logs.get(0).content = ct;
    }

    public void setTitle(String st) {
        if (reports != null) reports.get(0).title = st;
        if (logs != null) logs.get(0).title = st;
    }

    public void putData(String key, Object obj) {
        if (reports != null) reports.get(0).data.put(key, obj);
        if (logs != null) logs.get(0).data.put(key, obj);
    }

    public void prepare() {
        Context context = AppGlobals.context;
        // prepare needs getUserInfo to return a non-null bean whenever a list exists, because both
        // branches call its getters.
        UserInfoBean bean = UserInfoHelper.getUserInfo();
        String s = (PackageUtil.getPackageInfo(AppGlobals.context)).versionName;
        if (reports != null) {
            reports.get(0).platform = Push.PLATFORM_ANDROID;
            if (s.length() > 5) {
                reports.get(0).verCode = s.substring(0, 5);
            } else {
                reports.get(0).verCode = s;
            }
            reports.get(0).netType = DeviceUtils.getNetworkTypeName(context);
            // The timestamp is taken when prepare runs, not when the event fields were set.
            reports.get(0).createTime = System.currentTimeMillis();
            reports.get(0).userId = bean.getUid();
            reports.get(0).userName = bean.getName();
            reports.get(0).agoraUid = bean.getAgoraUId();
            reports.get(0).account = AppPreferences.getInstance().getAccountId();
            // Concatenation turns the boolean flag into the string true or false.
            reports.get(0).ispad = ProjectConfig.IS_PAD_PROJECT + "";
            reports.get(0).role = bean.getRole();
        }
        if (logs != null) {
            logs.get(0).platform = Push.PLATFORM_ANDROID;
            if (s.length() > 5) {
                logs.get(0).verCode = s.substring(0, 5);
            } else {
                logs.get(0).verCode = s;
            }
            logs.get(0).netType = DeviceUtils.getNetworkTypeName(context);
            logs.get(0).createTime = System.currentTimeMillis();
            logs.get(0).userId = bean.getUid();
            logs.get(0).userName = bean.getName();
            logs.get(0).agoraUid = bean.getAgoraUId();
            logs.get(0).account = AppPreferences.getInstance().getAccountId();
            logs.get(0).ispad = ProjectConfig.IS_PAD_PROJECT + "";
            logs.get(0).role = bean.getRole();
        }
    }

    /**
     * One report record; data carries extra key-value pairs added through putData alongside the
     * fixed fields.
     */
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static class Push {
        static final int PLATFORM_ANDROID = 1;
        int platform;// 平台
        long reportId;// 任务ID
        String keyword;
        String verCode;// 版本
        long createTime;// 时间戳
        String netType;// 网络类型
        String userId;
        String userName;
        int role;// 角色类型
        long agoraUid;// agoraUid
        String account;// 账号
        String ispad;// 是否为PAD
        String title;// 标题
        String content;// 内容
        Map<String, Object> data = new HashMap<>();
    }
}
