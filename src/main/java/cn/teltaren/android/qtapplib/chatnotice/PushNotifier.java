/*
 * Turns a JSON push payload into app actions and, while the app is in the background, into a
 * system notification. onPushMessage parses the text with Gson, then, according to msgType, pulls
 * the message list, sends refresh broadcasts or sets the homework flag. buildNotification supplies
 * a custom RemoteViews layout. A PendingIntent chosen by login state, project type and the
 * message's ext is attached before the notification is posted under one fixed id. isAppAlive is a
 * separate check over running process names.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * 个推推送处理模块
 */
public class PushNotifier {
    public static final int FLAG_ONE    = 1;
    public static final int FLAG_THREE  = 3;

    private static final int LEVEL_DEFAULT = 1;

    private NotificationManager notificationManager;

    private Context          context = null;
    private Handler          handler = null;

    /**
     * Every notification uses this one id, so a new push replaces the notification already shown
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 291;


    /**
     * 构造方法
     */
    public PushNotifier(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 构建Notification
     */
    public Notification buildNotification(GetuiMessageBean msg) {
        Notification result = null;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The same RemoteViews is the whole layout. The icon chosen by IS_PAD_PROJECT appears in
        // the layout and is also the small status-bar icon.
        RemoteViews remoteview = new RemoteViews(context.getPackageName(), AppResources.LayoutRes.public_notification_layout);
        int ic_launcher;
        if(ProjectConfig.IS_PAD_PROJECT) {
            ic_launcher = AppResources.DrawableIds.ic_launcher_for_pad;
        } else {
            ic_launcher = AppResources.DrawableIds.ic_launcher_for_phone;
        }
        remoteview.setImageViewResource(AppResources.IdRes.image, ic_launcher);
        remoteview.setTextViewText(AppResources.IdRes.title, "全课学");
        remoteview.setTextViewText(AppResources.IdRes.text, msg.getMsg());

        builder.setContent(remoteview).
                setAutoCancel(true).
                setTicker("全课学").
                setSmallIcon(ic_launcher);
        result = builder.build();

        // setContent already makes this layout the collapsed view. On JELLY_BEAN and above the
        // same layout also becomes the expanded view, while older versions simply set contentView
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            result.bigContentView = remoteview;
        } else {
            result.contentView = remoteview;
        }

        return result;
    }

    public void onPushMessage(String message) {
        // 解析出push消息对象
        GetuiMessageBean getuiMessageBean = null;
        try {
            Gson gson = new Gson();
            // Any parse failure is swallowed and leaves the bean null, which skips both the
            // pulling step and the notification step.
            getuiMessageBean = gson.fromJson(message, GetuiMessageBean.class);
        } catch (Exception e) {
        }

        //拉取相应的消息列表
        if(getuiMessageBean != null) {
            // Types 1 to 8 pull messages and go on to the notification step. Types 9 and 10 only
            // broadcast and return, so they never show a notification. Type 11 pulls, sets the
            // homework flag and goes on. Any other type goes straight to the notification step.
            if (getuiMessageBean.getMsgType() == 1
                    || getuiMessageBean.getMsgType() == 2
                    || getuiMessageBean.getMsgType() == 3
                    || getuiMessageBean.getMsgType() == 4
                    || getuiMessageBean.getMsgType() == 5
                    || getuiMessageBean.getMsgType() == 6
                    || getuiMessageBean.getMsgType() == 7
                    || getuiMessageBean.getMsgType() == 8) {
                PushMsgManager.getInstance().pullPushMessages(context);
            } else if(getuiMessageBean.getMsgType() == 9){
                BroadCastUtil.sendRereshMyCourseListBroadCast();
                return;
            } else if(getuiMessageBean.getMsgType() == 10){
                AccountPreferences.getInstance().setHomeworkNewMsg(true);
                BroadCastUtil.sendHomeworkMsgHandleBroadCast();
                return;
            } else if(getuiMessageBean.getMsgType() == 11){
                PushMsgManager.getInstance().pullPushMessages(context);
                AccountPreferences.getInstance().setHomeworkNewMsg(true);
                BroadCastUtil.sendHomeworkMsgHandleBroadCast();
            }
        }

        // 展示notification
        if(getuiMessageBean != null) {
            // Because && binds tighter than ||, this passes when ext is null, when ext has an
            // objId that is non-empty and not "0", or when the msg text is non-empty. For example,
            // ext present with objId "0" and an empty msg is dropped.
            if(getuiMessageBean.getExt() == null || (!StringUtils.isEmpty(getuiMessageBean.getExt().getObjId())) && !"0".equals(getuiMessageBean.getExt().getObjId()) || !StringUtils.isEmpty(getuiMessageBean.getMsg())){
                // Only types 1 to 6 are posted, and only while BaseActivity reports the app as in
                // the background. Types 7, 8 and 11 reach this check but are never shown.
                if(BaseActivity.isAppOnBackGround() && (getuiMessageBean.getMsgType() == 1 || getuiMessageBean.getMsgType() == 2 || getuiMessageBean.getMsgType() == 3
                        || getuiMessageBean.getMsgType() == 4 || getuiMessageBean.getMsgType() == 5 || getuiMessageBean.getMsgType() == 6)) {
                    Notification buildResult = this.buildNotification(getuiMessageBean);
                    Intent intent;
                    // Before login completes, a tap opens the pad or phone login screen with
                    // NEW_TASK and CLEAR_TASK, so it starts in a fresh task.
                    if(!AppPreferences.getInstance().getIsLoginComplete()){
                        if(ProjectConfig.IS_PAD_PROJECT){
                            intent = new Intent("cn.teltaren.qkx.login.activity.LoginMainActivity");
                        }else{
                            intent = new Intent("cn.teltaren.qkx.login.activity.AppLoginMainActivity");
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else{
                        // On phone builds, types 2 to 5 with a non-empty objId open course detail
                        // with objId as sketchId. Everything else opens the pad or phone main
                        // screen. An objId of "0" is not excluded by this test.
                        if(!ProjectConfig.IS_PAD_PROJECT && getuiMessageBean.getExt() != null && !StringUtils.isEmpty(getuiMessageBean.getExt().getObjId()) && (getuiMessageBean.getMsgType() == 2 || getuiMessageBean.getMsgType() == 3
                                || getuiMessageBean.getMsgType() == 4 ||getuiMessageBean.getMsgType() == 5)){
                            intent = new Intent("cn.teltaren.qkx.course1v1.activity.CourseDetailActivity");
                            intent.putExtra("sketchId", getuiMessageBean.getExt().getObjId());
                            intent.putExtra("publicFromWhere", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }else{
                            if(ProjectConfig.IS_PAD_PROJECT){
                                intent = new Intent("cn.teltaren.qkx.MainActivity");
                            }else{
                                intent = new Intent("cn.teltaren.qkxphone.MainActivity");
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT means each new notification replaces
                    // the extras of the previous pending intent, which matches the single
                    // notification id. FLAG_IMMUTABLE keeps the intent from being filled in by
                    // whoever sends it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    buildResult.contentIntent = pendingIntent;
                    if (this.notificationManager != null) {
                        this.notificationManager.notify(NOTIFICATION_ID, buildResult);
                    }
                }
            }
        }
    }

    public void reset() {

    }

    /**
     * 判断指定的后台进程是否存在
     *
     * @param context 应用程序上下文
     * @param packageName 进程名
     * @return true表示存在，false表示不存在
     */
    public boolean isAppAlive(Context context, String packageName) {
        // Scans the running processes and stops at the first processName that equals packageName
        // exactly. A process named with a suffix, such as packageName plus ":push", does not
        // count.
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
                .getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).processName.equals(packageName)) {
                isAppRunning = true;
                DebugUtils.printLogD("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true",
                                packageName));
                break;
            }
        }
        if(!isAppRunning){
            DebugUtils.printLogD("NotificationLaunch",
                    String.format("the %s is not running, isAppAlive return false",
                            packageName));
        }
        return isAppRunning;
    }

}
