/*
 * Keeps the chat mute roster for one course. It loads the roster from the local database into
 * memory, pushes mute flags to the conference layer through AgoraConfDelegate, and sends the mute
 * mode and chat notices to the server. Call loadCourse first: it sets the course id that
 * getMuteCount, isAllMuted, uploadMuteState and sendMeetingNotice read, and it seeds the
 * per-course mute status in AccountPreferences. Per-user mute changes come in through
 * notifyMuteChange, go through the handler, reapply the roster and are passed to weakly held
 * UserUriCallback listeners. The post* methods queue Retrofit calls on ThreadPoolManager, and the
 * static helpers wrap text as a "gzip|"-prefixed hex string of the bytes from
 * StringUtils.compressToByte.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.MeettingApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.ChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.UploadChatMuteReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.ChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.SendChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.ClassCallbacks.ConfCallback;
import cn.teltaren.android.qtapplib.model.ClassCallbacks.TextCallback;
import cn.teltaren.android.qtapplib.model.ClassCallbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Retrofit;

public class ChatMuteManager {
    /**
     * In-memory roster for the current course, null until loadCourse, refreshMuteList,
     * uploadMuteState or addMuteMember sets it; each reload from the database replaces it
     * wholesale rather than merging.
     */
    List<MuteListBean> muteList;
    private static final String TAG = "ChatMsgImpl";
    /**
     * Listeners are held through WeakReference, so registering one does not keep it alive; cleared
     * references are skipped on dispatch and are not pruned here.
     */
    private List<WeakReference<UserUriCallback>> listeners = new ArrayList<WeakReference<UserUriCallback>>();
    /**
     * Marker that compressString prepends and decompressString checks before treating the rest as
     * hex.
     */
    public static final String GZIP_PREFIX = "gzip|";
    /**
     * MUTE_* values are stored through AccountPreferences.setMuteStatus and carried as arg1 of
     * mute-change messages; MUTE_PARTIAL also stops the handler from reapplying the roster.
     */
    public static final int MUTE_ON = 1;
    public static final int MUTE_OFF = 0;
    public static final int MUTE_PARTIAL = 2;
    /**
     * TYPE_* values go into UploadChatMuteReq.setType; only TYPE_PARTIAL sends the comma-joined
     * user list.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ALL = 1;
    public static final int TYPE_PARTIAL = 2;

    private static final int MSG_MUTE_CHANGED = 100;
    private Context context;

    /**
     * Re-reads the roster from the database on every call, so entries added with addMuteMember but
     * not saved are dropped; when courseId is null queryMuteList yields null and the count is 0.
     */
    public int getMuteCount() {
        refreshMuteList(courseId);


        return muteList != null ? muteList.size() : 0;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Set by loadCourse to false when no status was stored for the course yet and to true when one
     * already existed; setMuted can override it.
     */
    private boolean muted = false;

    public String getCourseId() {
        return courseId;
    }

    /**
     * Assigned only in loadCourse; methods that take their own courseId parameter shadow it.
     */
    private String courseId;

    /**
     * Null listeners are ignored; adding the same listener twice creates two entries, and it is
     * then called twice per change.
     */
    public void addListener(UserUriCallback listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<WeakReference<UserUriCallback>>();
            }
            listeners.add(new WeakReference(listener));
        }
    }


    private TextCallback sendNoticeListener;

    public void setSendNoticeListener(TextCallback listener) {
        this.sendNoticeListener = listener;
    }

    private ConfCallback chatNoticeListener;

    public void setChatNoticeListener(ConfCallback listener) {
        this.chatNoticeListener = listener;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the manager, and listeners run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_MUTE_CHANGED: {

                    ConfUserUri userUri = (ConfUserUri) msg.obj;

                    // compare with mute list
                    String userId = StringUtils.getUidRole(userUri.uid, userUri.roleid);

                    int mute = msg.arg1;

                    // For any change other than MUTE_PARTIAL, a roster entry matching the user is
                    // flagged muted (1) again before listeners run; for example, mute=0 for a
                    // roster user still passes through setUserMuteStatus(id, 1) here.
                    if (mute != ChatMuteManager.MUTE_PARTIAL && muteList != null) {
                        for (MuteListBean bean : muteList) {
                            if (bean.getUserid().equals(userId)) {
                                AgoraConfDelegate.setUserMuteStatus(bean.getUserid(), 1);
                            }
                        }
                    }

                    // Listeners are called in registration order, with the raw mute value, after
                    // the roster has been reapplied.
                    if (listeners != null) {
                        for (int i = 0; i < listeners.size(); i++) {
                            UserUriCallback callbackRef = listeners.get(i).get();
                            if (callbackRef != null) {
                                callbackRef.onUserUri(userUri, mute);
                            }
                        }
                    }
                }
                break;
            }
        }
    };

    private static volatile ChatMuteManager instance = null;


    /**
     * Sets the course, loads its roster (an empty list if there is none), then reconciles the
     * stored status with the current user's roster membership.
     */
    public void loadCourse(String courseId) {
        this.courseId = courseId;
        muteList = queryMuteList(courseId);

        if (muteList == null) {
            muteList = new ArrayList<>();
        }

        String currUserId = StringUtils.getUidRole(UserInfoHelper.getUserInfo().getUid(), UserInfoHelper.getUserInfo().getRole());
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(this.courseId);

        // On the first load for a course, MUTE_ON is stored and the local copy is treated as "1".
        if (muteStatus == null || muteStatus.equals("")) {
            AccountPreferences.getInstance().setMuteStatus(this.courseId, ChatMuteManager.MUTE_ON);
            muted = false;
            muteStatus = "1";
        } else {
            muted = true;
        }
        // Every roster member is pushed as muted. If the current user is on the roster and the
        // status is neither "2" nor "3", it is lowered to MUTE_PARTIAL. Example: first load with
        // the user listed, status stored as 1, local "1", match found, status stored as 2.
        for (MuteListBean bean : muteList) {
            AgoraConfDelegate.setUserMuteStatus(bean.getUserid(), 1);

            if (currUserId.equals(bean.getUserid())) {
                if (!muteStatus.equals("2") && !muteStatus.equals("3")) {
                    AccountPreferences.getInstance().setMuteStatus(this.courseId, ChatMuteManager.MUTE_PARTIAL);
                }
            }
        }
    }

    /**
     * Replaces the in-memory roster; a null courseId leaves it null.
     */
    public void refreshMuteList(String courseId) {
        muteList = queryMuteList(courseId);
    }


    /**
     * MUTE_ON flags only roster members and expects muteList to be loaded. Any other value goes to
     * every participant in the conference list that has a ConfUserUri, so MUTE_OFF unmutes
     * everyone present, whether or not they are on the roster.
     */
    public void applyMuteStatus(int muted) {

        if (MUTE_ON == muted) {
            for (MuteListBean bean : muteList) {
                AgoraConfDelegate.setUserMuteStatus(bean.getUserid(), muted);
            }
        } else {
            List<ParticipantModel> userList = AgoraConfDelegate.getConfUserArrayList();
            for (ParticipantModel model : userList) {

                ConfUserUri uri = model.getConfUserUri();

                if (uri != null) {
                    String userId = StringUtils.getUidRole(uri.uid, uri.roleid);
                    AgoraConfDelegate.setUserMuteStatus(userId, muted);
                }
            }
        }

    }

    /**
     * Builds one object per roster entry with uid, role, schoolCode and userId; an empty roster
     * gives [], and a null roster throws.
     */
    public JSONArray muteListToJson() throws JSONException { // 选中的用户拼成Json
        JSONArray array = new JSONArray();
        for (MuteListBean bean : muteList) {
            JSONObject userJson = new JSONObject();
            userJson.put("uid", bean.getUid());
            userJson.put("role", bean.getRole());
            userJson.put("schoolCode", bean.getSchoolCode());
            userJson.put("userId", bean.getUserid());
            array.put(userJson);
        }
        return array;
    }

    /**
     * Adds to memory only, with no duplicate check; saveMuteMember is the persistent counterpart.
     */
    public void addMuteMember(MuteListBean member) {
        if (muteList != null) {
            muteList.add(member);
        } else {
            muteList = new ArrayList<>();
            muteList.add(member);
        }
    }

    /**
     * Returns null only for a null courseId; otherwise it returns the MsgDbHelper result, or an
     * empty list if the helper returns null.
     */
    public final List<MuteListBean> queryMuteList(String courseId) {
        if (courseId == null) {
            return null;
        } else {
            MsgDbHelper dbHelper = new MsgDbHelper();
            List<MuteListBean> list = dbHelper.getMuteList(courseId);

            return list != null ? list : new ArrayList<MuteListBean>();
        }
    }


    /**
     * True when the database holds at least one row for that course and user; null arguments give
     * false without a query.
     */
    public final boolean isMuteMember(String courseId, String userId) {
        if (userId == null || courseId == null) {
            return false;
        } else {
            MsgDbHelper dbHelper = new MsgDbHelper();
            List<MuteListBean> list = dbHelper.getMuteMember(courseId, userId);

            return list != null && list.size() > 0;
        }
    }

    /**
     * The insert runs on a pool thread, so this returns before the row exists and a getMuteCount
     * made right away may not see it; a null userId or courseId does nothing.
     */
    public final void saveMuteMember(final String userId, final int role, final String courseId) {
        if (userId != null && courseId != null) {
            ThreadPoolManager.postLongTask(new ThreadPoolTask("saveMuteMember") {
                @Override
                public void doTask(Object o) {
                    BundleDbHelper dbHelper = new BundleDbHelper();

                    MuteListBean bundleBean = new MuteListBean();
                    bundleBean.setCourseId(courseId);
                    bundleBean.setRole(role);
                    bundleBean.setUserid(userId);
                    dbHelper.insertData(MuteListBean.class, bundleBean);
                }
            });
        }
    }

    /**
     * Asynchronous delete keyed on courseId plus userId; null arguments do nothing.
     */
    public final void removeMuteMember(final String userId, final String courseId) {
        if (userId != null && courseId != null) {
            ThreadPoolManager.postLongTask(new ThreadPoolTask("removeMuteMember") {
                @Override
                public void doTask(Object o) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("courseId", courseId);
                    param.put("userId", userId);

                    BundleDbHelper dbHelper = new BundleDbHelper();
                    dbHelper.deleteData(MuteListBean.class, param);
                }
            });
        }
    }

    /**
     * Deletes on the calling thread, one delete per roster entry keyed by that entry's own
     * courseId and userId, then resets the roster to empty; a null roster is left untouched.
     */
    public final void clearMuteMembers() {
        if (muteList != null) {
            for (MuteListBean bean : muteList) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("courseId", bean.getCourseId());
                param.put("userId", bean.getUserid());

                BundleDbHelper dbHelper = new BundleDbHelper();
                dbHelper.deleteData(MuteListBean.class, param);
            }

            muteList = new ArrayList<>();

        }
    }

    /**
     * Requests the notice with the current user's uid, role and token. The listener gets onMessage
     * only for non-empty content and onFinish for every other outcome: a null response, null
     * bizData, empty content or a code error.
     */
    public void fetchMeetingNotice(Context context, String courseId) {

        ChatNoticeReq req = new ChatNoticeReq();
        req.setCourseId(courseId);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        BaseRequestT<ChatNoticeReq> base = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

        MeettingApi meettingApi = BaseApiService.getService().getApiImp(MeettingApi.class);

        Call<ResponseT<ChatNoticeResp>> call = meettingApi.getMeetingNotice(UserInfoHelper.getToken(), base);

        call.enqueue(new BaseCallBack<ResponseT<ChatNoticeResp>>(context) {
            @Override
            public void onSucceed(ResponseT<ChatNoticeResp> responseT, Retrofit retrofit) {
                if (responseT == null) {
                    if (chatNoticeListener != null) {
                        chatNoticeListener.onFinish();
                    }
                } else {
                    ChatNoticeResp notice = responseT.getBizData();
                    if (notice != null) {
                        if (notice.getContent() != null && notice.getContent().length() > 0) {
                            // get content
                            if (chatNoticeListener != null) {
                                chatNoticeListener.onMessage(notice.getContent());
                            }
                        } else {
                            if (chatNoticeListener != null) {
                                chatNoticeListener.onFinish();
                            }
                        }
                    } else {
                        if (chatNoticeListener != null) {
                            chatNoticeListener.onFinish();
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if (chatNoticeListener != null) {
                    chatNoticeListener.onFinish();
                }
            }

        });
    }

    /**
     * Uses the courseId field set by loadCourse, not a parameter. Only status 1 produces
     * onText(content); every other status, a null response and a code error all produce onReady.
     */
    private void sendMeetingNotice(Context context, final String content) {

        SendChatNoticeReq req = new SendChatNoticeReq();
        req.setCourseId(courseId);
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());
        req.setContent(content);
        BaseRequestT<SendChatNoticeReq> base = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

        MeettingApi meettingApi = BaseApiService.getService().getApiImp(MeettingApi.class);

        Call<ResponseT<SendChatNoticeResp>> call = meettingApi.sendMeetingNotice(UserInfoHelper.getToken(), base);

        call.enqueue(new BaseCallBack<ResponseT<SendChatNoticeResp>>(context) {
            @Override
            public void onSucceed(ResponseT<SendChatNoticeResp> responseT, Retrofit retrofit) {
                if (responseT == null) {
                    if (sendNoticeListener != null) {
                        sendNoticeListener.onReady();
                    }
                } else {
                    SendChatNoticeResp resp = responseT.getBizData();

                    if (resp == null || resp.getStatus() == 0) { // 0:发送失败；1：发送成功
                        if (sendNoticeListener != null) {
                            sendNoticeListener.onReady();
                        }
                    } else if (1 == resp.getStatus()) {
                        if (sendNoticeListener != null) {
                            sendNoticeListener.onText(content);
                        }
                    } else {
                        if (sendNoticeListener != null) {
                            sendNoticeListener.onReady();
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if (sendNoticeListener != null) {
                    sendNoticeListener.onReady();
                }
            }

        });
    }

    /**
     * Sends the mute mode for the given course; the disabled-user list is sent only for
     * TYPE_PARTIAL and is blank for every other type.
     */
    private void uploadChatMute(Context context, String courseId, String muteUsers, int type) {

        UploadChatMuteReq req = new UploadChatMuteReq();
        req.setCourseId(courseId);
        req.setType(type); // 1：全体禁言。2,部分人禁言。
        req.setRole(UserInfoHelper.getUserInfo().getRole());
        req.setUid(UserInfoHelper.getUserInfo().getUid());

        if (TYPE_PARTIAL == type) {
            req.setDisableUsers(muteUsers);
        } else {
            req.setDisableUsers("");
        }

        BaseRequestT<UploadChatMuteReq> base = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);

        MeettingApi meettingApi = BaseApiService.getService().getApiImp(MeettingApi.class);

        Call<ResponseT<UploadChatMuteResp>> call = meettingApi.disableSendMsg(UserInfoHelper.getToken(), base);

        call.enqueue(new BaseCallBack<ResponseT<UploadChatMuteResp>>(context) {

            @Override
            public void onSucceed(ResponseT<UploadChatMuteResp> responseT, Retrofit retrofit) {
                if (responseT == null) {

                } else {
                    UploadChatMuteResp resp = responseT.getBizData();

                    if (resp == null || resp.getStatus() == 0) {

                    } else {

                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
            }

        });
    }

    /**
     * Queues the upload on the pool, so the Retrofit call is enqueued from a pool thread.
     */
    public void postMuteList(final Context context, final String courseId, final String muteUsers, final int type) {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("sendMuteList") {
            @Override
            public void doTask(Object o) {
                uploadChatMute(context, courseId, muteUsers, type);
            }
        });
    }


    /**
     * Queues sendMeetingNotice on the pool; the outcome reaches sendNoticeListener.
     */
    public void postNotice(final Context activity, final String notice) {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("sendNotice") {
            @Override
            public void doTask(Object o) {
                sendMeetingNotice(activity, notice);
            }
        });
    }

    /**
     * Chooses the mode from the stored status. "3" gives TYPE_ALL with the text "isAll", which
     * uploadChatMute then replaces with "". "4" sends nothing. A missing status or any other value
     * gives TYPE_PARTIAL with roster ids joined by commas, so ids A and B become "A,B".
     */
    public void uploadMuteState(Context activity, String courseId) {

        // The database is queried only when no roster is in memory; a roster that is already
        // loaded but empty still goes on to upload.
        if (muteList == null) {
            muteList = queryMuteList(courseId);

            if (muteList == null || muteList.size() <= 0) {
                return;
            }
        }

        String layoutType = "";
        int type = TYPE_NONE; // 1：全体禁言。2,部分人禁言。

        // The status is read under the loaded course id, while the roster query and upload use the
        // parameter.
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(this.courseId);

        if (muteStatus == null || muteStatus.equals("")) {
            type = TYPE_PARTIAL;
        } else {
            if (muteStatus.equals("3")) {
                type = TYPE_ALL;
                layoutType = "isAll";
            } else if (muteStatus.equals("4")) {
                return;
            } else {
                type = TYPE_PARTIAL;
            }
        }

        if (TYPE_PARTIAL == type) {

            // The counter puts commas only between entries, never before the first.
            int i = 0;
            for (MuteListBean bean : muteList) {
                layoutType += (i > 0 ? "," : "") + bean.getUserid();
                i++;
            }
        }

        postMuteList(activity, courseId, layoutType, type);
    }

    /**
     * Deletes every stored MessageBean row on a pool thread, for all courses, not only the loaded
     * one.
     */
    public void clearAllMessages() {
        ThreadPoolManager.postLongTask(new ThreadPoolTask("cleanAllMsg") {
            @Override
            public void doTask(Object o) {
                BundleDbHelper bundleDbHelper = new BundleDbHelper();
                bundleDbHelper.deleteAll(MessageBean.class);
            }
        });
    }

    /**
     * True only when the stored status for the loaded course is exactly "3", the same value
     * uploadMuteState maps to TYPE_ALL.
     */
    public boolean isAllMuted() {
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(courseId);

        return (muteStatus != null && muteStatus.equals("3"));
    }


    /**
     * Packs the change into a Message (what, arg1 = mute, obj = uri) so it is handled on the
     * handler's thread whatever thread posts it.
     */
    public void dispatchMuteChange(ConfUserUri uri, int mute) {
        // dispatch msg to handler
        Message msg = new Message();
        msg.what = MSG_MUTE_CHANGED;
        msg.arg1 = mute;
        msg.obj = uri;
        handler.sendMessage(msg);
    }


    /**
     * @param str
     * @return GZIP压缩
     */
    public static String compressString(String str) {
        // The input and the hex result are both logged through ReportHelper.logError.
        byte[] data = StringUtils.compressToByte(str);
        ReportHelper.logError("compressStr", "compressBtye, compress str = " + str);
        String result = GZIP_PREFIX + StringUtils.bytesToHexString(data);
        ReportHelper.logError("compressStr", "bytesToHexString, compress str = " + result);
        return result;
    }

    /**
     * @param str
     * @return String
     * @Description: GZIP解压缩
     */
    public static String decompressString(String str) {
        ReportHelper.logError("unCompressStr", "start, compress str = " + str);
        // Only input that starts with the marker and has text after it is hex-decoded and
        // decompressed; anything else, including the bare marker, is returned unchanged. str must
        // be non-null.
        if (str.startsWith(GZIP_PREFIX, 0) && str.length() > GZIP_PREFIX.length()) {
            // substring
            str = str.substring(GZIP_PREFIX.length());
            ReportHelper.logError("unCompressStr", "substring,  str = " + str);

            // transfer hex string to bytes
            byte[] data = StringUtils.hexStringToBytes(str);
            ReportHelper.logError("unCompressStr", "hexStringToBytes,  str = " + Arrays.toString(data));

            // uncompress bytes to string
            str = StringUtils.uncompressToString(data);
            ReportHelper.logError("unCompressStr", "uncompressToString,  str = " + str);
        }

        return str;
    }

    /**
     * Null uris are dropped because the handler reads uri fields directly.
     */
    public void notifyMuteChange(ConfUserUri uri, int mute) {
        if (uri != null) {
            dispatchMuteChange(uri, mute);
        }
    }

}
