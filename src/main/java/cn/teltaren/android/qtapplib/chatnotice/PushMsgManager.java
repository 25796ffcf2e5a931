/*
 * Handles push notifications for the logged-in user. It drives the push SDK's setup, alias and
 * tags, signals start and stop through local broadcasts, and keeps stored push messages in step
 * with the server. pullPushMessages reloads an in-memory copy from the database, then asks the
 * message API for up to 100 messages from the newest stored timestamp. The response is saved, the
 * copy reloaded, and weakly held MessageListeners told to refresh. Detail loading and marking as
 * read run on pool threads against the same database, reporting through one DetailListener or by
 * reloading the copy.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.MessageApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.message.MessageListReq;
import cn.teltaren.android.qtapplib.http.api.response.message.MessageListResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class PushMsgManager {

    private final static String LOG_TAG = "MsgImpl";

    private static final String GETUI_LOG_TAG = "GetuiSdkDemo";

    /**
     * volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile PushMsgManager instance = null;

    /**
     * Created on the first addListener; weak references let listeners be collected, and cleared
     * references are skipped when notifying but never removed.
     */
    private List<WeakReference<MessageListener>> listeners;

    /**
     * Starts empty and is replaced, not updated, by each refreshCachedMessages with the database's
     * push message list.
     */
    private List<PushMessageBean> cachedMessages;

    /**
     * The constructor is public, so an instance made with new has its own cache and listeners,
     * separate from the one getInstance returns.
     */
    public PushMsgManager() {
        cachedMessages = new ArrayList<>(0);
    }

    public interface MessageListener {
        void onMessages(List<PushMessageBean> messages);
        void onRefresh();
    }

    public interface DetailListener{
        void onEmpty();
        void onDetailLoaded(List<PushMessageBean> messages);
    }

    public static PushMsgManager getInstance() {
        if (instance == null) {
            synchronized (PushMsgManager.class) {
                if (instance == null) {
                    instance = new PushMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only one DetailListener is held; setPushCallback replaces the previous one.
     */
    private DetailListener pushCallback;

    /**
     * Reset to TOPIC_ALL by resetPushTopic and set to the role's topic by bindUserTags.
     */
    private String topic = "TOPIC_ALL";

    /**
     * Passes the application context, so the SDK holds no reference to an Activity.
     */
    public void initPush(Context context) {
        PushManager.getInstance().initialize(context.getApplicationContext());
    }

    /**
     * Turns push on only when the SDK reports it off; disablePush mirrors this for turning it off.
     */
    public void enablePush(Context context) {
        if (!PushManager.getInstance().isPushTurnedOn(context))
            PushManager.getInstance().turnOnPush(context);
    }

    public void disablePush(Context context) {
        if (PushManager.getInstance().isPushTurnedOn(context))
            PushManager.getInstance().turnOffPush(context);
    }

    /**
     * Unbinds the pro_<uid>_<role> alias and narrows the tags to the all-users tag only.
     */
    public void resetPushTopic(Context context0) {
        // The alias rebuilt here, pro_<uid>_<role>, is the same string bindUserTags binds through
        // bindAlias2; for example uid 42 and role 1 give pro_42_1.
        String uid = UserInfoHelper.getUserInfo().getUid();
        int role = UserInfoHelper.getUserInfo().getRole();
        String alias = "pro_" + uid + "_" + role;
        PushManager.getInstance().unBindAlias(context0, alias, true);
        Tag tagParam;
        topic = TOPIC_ALL;
        tagParam = new Tag();
        tagParam.setName(PUSH_PRO_ALL);
        Tag[] myTag = new Tag[]{tagParam};
        setPushTags(context0, myTag);
    }

    /**
     * Binds the alias uid_role, which bindAlias2 prefixes with pro_, then sets two tags:
     * PRO_TOPIC_ALL plus a role tag. Role 1 gets PRO_TOPIC_TEACHER and topic TOPIC_TEACHER; any
     * other role gets the student tag and topic.
     */
    public void bindUserTags(Context context0) {
        String uid = UserInfoHelper.getUserInfo().getUid();
        int role = UserInfoHelper.getUserInfo().getRole();
        String alias = uid + "_" + role;
        // The bind result is only logged; tags are set even when binding fails.
        boolean gePushAliasRet = bindAlias2(context0, alias);
        DebugUtils.printLogD(GETUI_LOG_TAG, "addGePushAlias ret = " + gePushAliasRet);
        Tag tagParam;
        Tag[] myTag = new Tag[2];
        tagParam = new Tag();
        tagParam.setName(PUSH_PRO_ALL);
        DebugUtils.printLogD(GETUI_LOG_TAG, "setName = " + PUSH_PRO_ALL);
        myTag[0] = tagParam;
        tagParam = new Tag();
        if (1 == UserInfoHelper.getUserInfo().getRole()) {
            tagParam.setName(PUSH_PRO_TEACHER);
            topic = TOPIC_TEACHER;
            DebugUtils.printLogD(GETUI_LOG_TAG, "setName = " + PUSH_PRO_TEACHER);
        } else {
            tagParam.setName(PUSH_PRO_STUDENT);
            topic = TOPIC_STUDENT;
            DebugUtils.printLogD(GETUI_LOG_TAG, "setName = " + PUSH_PRO_STUDENT);
        }
        myTag[1] = tagParam;
        setPushTags(context0, myTag);
    }


    private static final String TOPIC_ALL = "TOPIC_ALL";
    private static final String TOPIC_TEACHER = "TOPIC_TEACHER";
    private static final String TOPIC_STUDENT = "TOPIC_STUDENT";

    private static final String PUSH_PRO_ALL = "PRO_" + TOPIC_ALL;
    private static final String PUSH_PRO_TEACHER = "PRO_" + TOPIC_TEACHER;
    private static final String PUSH_PRO_STUDENT = "PRO_" + TOPIC_STUDENT;

    /**
     * Returns the SDK's setTag result code; the switch only picks a log message, and codes it does
     * not list are logged as ERROR.
     */
    private int setPushTags(Context context0, Tag[] myTag) {

        // Starts at 20005, the code the switch labels as unknown error, and is returned without
        // calling the SDK when the context or tag array is null.
        int result = 20005;
        String msg = "ERROR";
        if (context0 == null || null == myTag) {
            return result;
        }
        for (int i = 0; i < myTag.length; i++) {
            DebugUtils.printLogE(GETUI_LOG_TAG, "tagParam[" + i + "] = " + myTag[i].getName());
        }
        // The current time in milliseconds, as a string, is the serial number passed to setTag.
        // Per the 20002 message, two setTag calls must be more than one second apart, so calling
        // bindUserTags right after resetPushTopic can be refused with 20002.
        result = PushManager.getInstance().setTag(context0, myTag, System.currentTimeMillis() + "");
        switch (result) {
            case 0:
                msg = "设置标签成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;
            case 20010:
                msg = "已存 tag 超过限制";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20008:
                msg = "还未登陆成功";
                break;
        }
        DebugUtils.printLogD(GETUI_LOG_TAG, "local " + msg);
        return result;
    }

    /**
     * Prefixes pro_ to the given id and binds it as the SDK alias; any exception is printed and
     * reported as false.
     */
    private boolean bindAlias2(Context context0, String userId) {
        boolean result = false;
        try {
            if (ProjectConfig.DEBUG_MODE) {
            }
            userId = "pro_" + userId;
            Log.d(GETUI_LOG_TAG, "uid = " + userId);
            result = PushManager.getInstance().bindAlias(context0, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when a running process entry has this process's pid and a name equal to the
     * package name, so any other process of the app gets false.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) AppGlobals.appContext
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = AppGlobals.appContext.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void sendPushStart(Context context) {
        sendCommandBroadcast(context, 4);
    }

    public void sendPushStop(Context context){
        sendCommandBroadcast(context, 3);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see it. The
     * command goes under extra cmd: 4 (CMD_REQUEST_STATUS) starts, 3 (CMD_STOP_PUSH) stops.
     */
    private void sendCommandBroadcast(Context context, int command) {
        Intent intent = new Intent();
        intent.putExtra("cmd", command);
        intent.setAction("REC_PUSH_MSG_STAT");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Runs the database count on the calling thread.
     */
    public int getUnreadPushCount() {
        return new MsgDbHelper().getAllUnReadPushMsgCount();
    }


    /**
     * Marks every message unread and stores its list position 0, 1, 2 in unReadCount, while
     * addFirst reverses the order for insertion. Example: [A, B, C] gives A 0, B 1, C 2 and is
     * inserted as C, B, A. Runs on the caller's thread.
     */
    public void saveMessages(List<PushMessageBean> resultList) {
        BundleDbHelper dbHelper = new BundleDbHelper();
        LinkedList<PushMessageBean> list = new LinkedList<PushMessageBean>();
        int count = 0;
        for (PushMessageBean message : resultList) {
            message.setIsReaded(0);
            message.setUnReadCount(count);
            list.addFirst(message);
            count++;
        }
        dbHelper.insertData(PushMessageBean.class, list);
    }

    /**
     * One task object serves every pull; pullPushMessages overwrites its parameter each time, and
     * a parameter that is not a Context fails the cast, which is only printed.
     */
    private ThreadPoolTask pullTask = new ThreadPoolTask("getPushMsgData") {
        @Override
        public void doTask(Object paramObj) {
            try {
                Context context = (Context) paramObj;
                refreshCachedMessages();
                // The ts of the first row getLastMsg returns is sent as the request's dt with pull
                // type 1; with no stored rows, dt is 0.
                List<PushMessageBean> allPushMsg = queryLastMessage();
                if (allPushMsg != null && allPushMsg.size() > 0) {
                    PushMessageBean item = allPushMsg.get(0);
                    requestMessageList(context, item.getTs(), 1);
                } else {
                    requestMessageList(context, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns at once; the database reads and the request start on a long-task thread.
     */
    public void pullPushMessages(Context context) {
        pullTask.setParameter(context);
        pullTask.postLongTask();
    }

    public void addListener(MessageListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>(0);
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    public void setPushCallback(DetailListener callback){
        this.pushCallback = callback;
    }

    /**
     * Asks for at most 100 messages for the current uid and role, sending the user token with the
     * call.
     */
    private void requestMessageList(final Context context,
                                    long messageTimeStamp, final int pullType) {
        MessageListReq messageListReq = new MessageListReq();
        messageListReq.setDt(messageTimeStamp);
        messageListReq.setPullType(pullType);
        messageListReq.setSize(100);
        messageListReq.setRole(UserInfoHelper.getUserInfo().getRole());
        messageListReq.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<MessageListReq> requestT = new BaseRequestT<MessageListReq>(ProjectConfig.REQUEST_STYLE, messageListReq);
        Call<ResponseT<MessageListResp>> call = BaseApiService.getService().getApiImp(MessageApi.class).getMessageList(UserInfoHelper.getToken(), requestT);
        call.enqueue(new BaseCallBack<ResponseT<MessageListResp>>(context) {
            @Override
            public void onSucceed(ResponseT<MessageListResp> result, Retrofit retrofit) {
                // A null response or bizData shows a parse-failure toast, and a null item list is
                // ignored. An empty but non-null list still reaches onMessagesReceived, which
                // reloads the cache and notifies listeners.
                if (result == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                } else {
                    MessageListResp messageResp = result.getBizData();
                    if (messageResp == null) {
                        Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        List<PushMessageBean> resultList = messageResp.getItems();
                        if (resultList != null) {
                            onMessagesReceived(resultList);
                        }
                    }
                }
            }

            // Error codes get only the base handling; listeners are not told.
            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
            }
        });
    }


    /**
     * Moves the database write, cache reload, count broadcast and listener calls onto a long-task
     * thread instead of the network callback.
     */
    private void onMessagesReceived(final List<PushMessageBean> list) {
        ThreadPoolTask task = new ThreadPoolTask("onResultHandle") {
            @Override
            public void doTask(Object paramObj) {
                try {
                    if (list.size() > 0) {
                        saveMessages(list);
                    }
                    refreshCachedMessages();
                    BroadCastUtil.sendRefreshMessageNewCount();
                    // 通知message list更新页面
                    if (listeners != null) {
                        for (int i = 0, size = listeners.size(); i < size; i++) {
                            WeakReference<MessageListener> ref = listeners.get(i);
                            if (ref != null) {
                                MessageListener listener = ref.get();
                                if (listener != null) {
                                    // Listeners get null, not the new messages; the updated list
                                    // is what getCachedMessages returns after the reload above.
                                    listener.onMessages(null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        task.postLongTask();
    }


    private List<PushMessageBean> queryLastMessage(){
        return new MsgDbHelper().getLastMsg();
    }

    /**
     * Returns the cached list object itself, not a copy, or a new empty list if the reload left
     * the field null.
     */
    public List<PushMessageBean> getCachedMessages(){
        if(cachedMessages == null){
            return new ArrayList<>();
        }else{
            return cachedMessages;
        }
    }

    /**
     * Called from pool threads by pullTask, onMessagesReceived and markAsRead; each call swaps the
     * field to a new list reference.
     */
    private void refreshCachedMessages() {
        MsgDbHelper dbHelper = new MsgDbHelper();
        this.cachedMessages = dbHelper.getPushMsgList();
    }

    /**
     * Reads the whole table on the calling thread.
     */
    public List<PushMessageBean> queryAllMessages(){
        BundleDbHelper dbHelper = new BundleDbHelper();
        return dbHelper.queryForAll(PushMessageBean.class);
    }

    /**
     * Null messages are ignored. The sender id must parse as an int, or the exception is printed
     * and no listener is called. onDetailLoaded runs on the pool thread and is skipped when no
     * callback is set or the query returns null.
     */
    public void loadMessageDetail(final PushMessageBean message){
        if(message != null){
            new ThreadPoolTask("getPushMsgDetailList"){
                @Override
                public void doTask(Object paramObj) {
                    try {
                        MsgDbHelper dbHelper = new MsgDbHelper();
                        List<PushMessageBean> list = dbHelper.getPushMsgDetailList(message.getSenderName(), Integer.parseInt(message.getSenderId()));
                        if(pushCallback != null && list != null){
                            pushCallback.onDetailLoaded(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.postLongTask();
        }
    }

    /**
     * Needs a non-null sender name and an int sender id; it updates that sender's unread count in
     * the database and reloads the cache, but sends no broadcast and calls no listener.
     */
    public void markAsRead(final PushMessageBean message){
        if(message != null && message.getSenderName() != null){
            new ThreadPoolTask("updateUnReadStatus"){
                @Override
                public void doTask(Object paramObj) {
                    try {
                        MsgDbHelper dbHelper = new MsgDbHelper();
                        dbHelper.updateUnReadCount(message.getSenderName(), Integer.parseInt(message.getSenderId()));
                        refreshCachedMessages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.postLongTask();
        }
    }

}
