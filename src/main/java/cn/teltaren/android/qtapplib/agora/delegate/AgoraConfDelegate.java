/*
 * Relays events from the RTC engine and the signaling channel to one meeting callback, and keeps
 * the roster of people in the class. init must run first: it creates the two member maps, starts
 * the phone-call listener and registers the singleton with SignalingController. onJoinConf joins
 * signaling, onJoinSignalingOk then joins the media channel, and the engine's callbacks are turned
 * into Handler messages that handleMessage passes to the weakly held MeetingCallback. The
 * TeachingConstant join flag decides whether a join result is a first join or a rejoin.
 * destoryAgoraConfDelegate stops the listeners and drops the maps, so init is needed again after
 * it.
 */
package cn.teltaren.android.qtapplib.agora.delegate;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import cn.teltaren.android.qtapplib.agora.bean.AgoraUserInfo;
import cn.teltaren.android.qtapplib.agora.constant.AgoraConstant;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.delegate.MtcHeadsetPlugReceiver;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.model.classroom.ClassroomStore;
import cn.teltaren.android.qtapplib.model.session.ClassroomModel;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A single instance of this engine event handler is given to SignalingController; most state lives
 * in static fields shared by the static helpers and the instance callbacks.
 */
public class AgoraConfDelegate extends IRtcEngineEventHandler {

    private static boolean isAudioOpen = false;
    private static Context mContext;
    private static WeakReference<ClassCallbacks.MeetingCallback> sCallback;
    //是否在电话中
    private static boolean sIsInPhoneCall = false;
    private static CallListener sCallListener;
    private static TelephonyManager sTelephonyManager;
    //用来标示麦克风是否选中
    private static boolean isMute = false;
    /**
     * Set to the last member joined with role id 1, and cleared when the uid equal to
     * AgoraConstant.TeacherUid goes offline.
     */
    private static ParticipantModel participantModel;
    private static String confTitle;
    private static String confUri;
    private static boolean isVideoConf;
    /**
     * Message codes posted to handler and routed by handleMessage to the matching MeetingCallback
     * method.
     */
    private static final int JOIN_CONF_OK = 0x0000;
    private static final int JOIN_CONF_FAIL = 0x0001;
    private static final int MEMBER_LEAVE_CONF = 0x0002;
    private static final int MEMBER_JOIN_CONF = 0x0003;
    private static final int CONF_DID_OFFLINE = 0x0004;
    private static final int CONF_VOLUMN = 0x0005;
    private static final int CONF_USER_MUTE_VIDEO = 0x0006;
    private static final int CONF_FIRST_REMOTE_VIDEO_FRAME = 0x0007;
    private static final int CONF_FIRST_REMOTE_VIDEO_DECODED = 0x0008;
    static long timeSpend = 0;
    private static final int REJOIN_CONF_OK = 0x0009;
    private static final int REJOIN_CONF_FAILED = 0x000A;

    /**
     * Members keyed by StringUtils.getUidRole(uid, roleid), so a second join with the same uid and
     * role replaces the first entry.
     */
    private static ConcurrentHashMap<String, ParticipantModel> mParticipantConcurrentHashMap;
    /**
     * Uses the same keys as the participant map; both maps are filled in onMemberJoin and emptied
     * together in onMemberLeave.
     */
    private static ConcurrentHashMap<String, ConfUserUri> mConfUserUriConcurrentHashMap;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * loaded this class; engine callbacks on other threads reach the callback through this path.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The callback is read again for each message; if its weak reference has been cleared,
            // every case drops the message without effect.
            ClassCallbacks.MeetingCallback callback = AgoraConfDelegate.getCallback();
            switch (msg.what) {
                case JOIN_CONF_OK:
                    if (callback != null) {
                        callback.onJoinSuccess();
                    }
                    break;
                case JOIN_CONF_FAIL:
                    if (callback != null) {
                        callback.onJoinFailed();
                    }
                    break;
                case MEMBER_LEAVE_CONF:
                    if (callback != null) {
                        callback.onParticipantLeave((ParticipantModel) msg.obj);
                    }
                    break;
                case MEMBER_JOIN_CONF:
                    if (callback != null) {
                        callback.onParticipantJoin((ParticipantModel) msg.obj);
                    }
                    break;
                case CONF_DID_OFFLINE:
                    if (callback != null) {
                        // Clearing ClassroomStore and the login check happen only when a callback
                        // is registered, just as onOffline does.
                        ClassroomStore.clear();
                        LoginFacade.isLoggedIn();
                        callback.onOffline();
                    }
                    break;
                case CONF_VOLUMN:
                    if (callback != null) {
                        callback.onVolume((VolumnBean) msg.obj);
                    }
                    break;
                case CONF_USER_MUTE_VIDEO:
                    if (callback != null) {
                        callback.onMuteVideo((MuteVideoBean) msg.obj);
                    }
                    break;
                case CONF_FIRST_REMOTE_VIDEO_FRAME:
                    if (callback != null) {
                        callback.onFirstRemoteVideoFrame((int) msg.obj);
                    }
                    break;
                case CONF_FIRST_REMOTE_VIDEO_DECODED:
                    if (callback != null) {
                        callback.onFirstRemoteVideoDecoded((int) msg.obj);
                    }
                    break;
                case REJOIN_CONF_OK:
                    if (callback != null) {
                        callback.onRejoinSuccess();
                    }
                    break;
                case REJOIN_CONF_FAILED:
                    if (callback != null) {
                        callback.onRejoinFailed();
                    }
                    break;
            }
        }
    };

    public List<AgoraUserInfo> agoraUserInfos = new ArrayList<>();
    private static ClassroomModel mDataSource;
    /**
     * Per-instance counter used by onNetworkQuality to log and report only every 11th report.
     */
    private int networkqualitycount = 0;

    private AgoraConfDelegate() {
    }

    private static AgoraConfDelegate agoraConfDelegate;

    /**
     * Creates the instance lazily on the first call and returns the same one afterwards.
     */
    public static AgoraConfDelegate getInstance() {
        if (agoraConfDelegate == null) {
            agoraConfDelegate = new AgoraConfDelegate();
        }
        return agoraConfDelegate;
    }

    /**
     * Must run before the member, media-device and mute helpers, since they use the maps and
     * context set here; resetting the join flag makes the next media join count as a first join.
     */
    public static void init(Context context) {
        mContext = context;
        SignalingController.setAgoraConfDelegate(getInstance());
        sCallListener = new CallListener();
        sTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes from now on reach CallListener, which mutes audio during calls.
        sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        mParticipantConcurrentHashMap = new ConcurrentHashMap();
        mConfUserUriConcurrentHashMap = new ConcurrentHashMap();
        TeachingConstant.setHasJoinOk(false);
    }

    /**
     * Unlike most events here, this one calls the callback straight away on the caller's thread
     * instead of posting to handler.
     */
    public static void onQueryConf(String queryString) {
        printLog("媒体频道查询 onQueryConf:" + queryString);
        ClassCallbacks.MeetingCallback callback = getCallback();
        if (callback != null) {
            callback.onStringEventAlt(queryString);
        }
    }

    /**
     * Only joins signaling; the media channel is joined later from onJoinSignalingOk.
     */
    public static void onJoinConf(String confUri) {
        SignalingController.channelJoin(confUri);
    }

    /**
     * Leaves signaling first, then the media channel.
     */
    public static void onLeave() {
        SignalingController.channelLeave();
        MediaController.leaveChannel();
    }

    /**
     * Only a weak reference is kept, so the caller must keep its own strong reference or events
     * stop arriving; passing null removes the callback.
     */
    public static void setCallback(ClassCallbacks.MeetingCallback callback) {
        sCallback = (callback == null) ? null : new WeakReference<>(callback);
    }

    /**
     * Returns null both when none was set and when the referent has been collected.
     */
    public static ClassCallbacks.MeetingCallback getCallback() {
        return (sCallback == null) ? null : sCallback.get();
    }

    /**
     * Builds a fresh list on each call; it is empty when the map is null, such as after destroy.
     */
    public static List<ParticipantModel> getConfUserArrayList() {
        ArrayList<ParticipantModel> arrayList = new ArrayList<>(0);
        if (mParticipantConcurrentHashMap != null) {
            for (String uri : mParticipantConcurrentHashMap.keySet()) {
                ParticipantModel participantModel1 = mParticipantConcurrentHashMap.get(uri);
                // Role id 1 entries are put at index 0, others appended; e.g. iterating keys in
                // the order B(role 4), A(role 1), C(role 1) gives [C, A, B].
                if (participantModel1.getConfUserUri().roleid == 1) {
                    arrayList.add(0, participantModel1);
                } else {
                    arrayList.add(participantModel1);
                }
            }
        }
        return arrayList;
    }

    /**
     * Linear scan of the user map; returns the role of the first entry whose agoraUId matches, or
     * -1 when none does.
     */
    public static int getRoleFromAgoraUid(int uid) {
        if (mParticipantConcurrentHashMap != null) {
            for (String uri : mConfUserUriConcurrentHashMap.keySet()) {
                ConfUserUri confUserUri = mConfUserUriConcurrentHashMap.get(uri);
                if (confUserUri.agoraUId == uid) {
                    return confUserUri.roleid;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the agoraUId of the first entry with this role, narrowed to int, or -1 when no entry
     * has it; with several members of one role, map iteration order picks the result.
     */
    public static int getUidFromRole(int roleId) {
        if (mParticipantConcurrentHashMap != null) {
            for (String uri : mConfUserUriConcurrentHashMap.keySet()) {
                ConfUserUri confUserUri = mConfUserUriConcurrentHashMap.get(uri);
                if (confUserUri.roleid == roleId) {
                    return (int) confUserUri.agoraUId;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null for a null uri, before init or after destroy, and when the key is absent.
     */
    public static ConfUserUri getUserUriBean(String uri) {
        if (uri == null || mConfUserUriConcurrentHashMap == null) {
            return null;
        }
        if (mConfUserUriConcurrentHashMap.containsKey(uri)) {
            return mConfUserUriConcurrentHashMap.get(uri);
        }
        return null;
    }

    /**
     * Does nothing for a null uri or an empty or missing map, and only changes members that
     * already exist.
     */
    public static void setUserMuteStatus(String uri, int type) {
        if (uri == null || mConfUserUriConcurrentHashMap == null || mConfUserUriConcurrentHashMap.size() <= 0) {
            return;
        }
        ConfUserUri confUserUri = mConfUserUriConcurrentHashMap.get(uri);
        if (confUserUri != null) {
            confUserUri.muteStatus = type;
            // The object was already changed in place above; replace only puts it back under the
            // same key when that key is still present.
            mConfUserUriConcurrentHashMap.replace(uri, confUserUri);
        }
    }

    /**
     * Needs init to have run and a non-null uri, since ConcurrentHashMap.get rejects null keys.
     */
    public static boolean isMemberExist(String uri) {
        ConfUserUri confUserUri = mConfUserUriConcurrentHashMap.get(uri);
        return confUserUri != null;
    }

    /**
     * Counts the entries of the user map, and returns 0 when it is not set up.
     */
    public static int getMemberListSize() {
        if (mConfUserUriConcurrentHashMap != null) {
            return mConfUserUriConcurrentHashMap.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the participant map with the given key and returns its display name; the result is
     * "" when there is no entry or the name is blank, never null.
     */
    public static String getUserUri(String agoraUid) {
        ParticipantModel participantModel1 = mParticipantConcurrentHashMap.get(agoraUid);
        String confUri = "";
        if (participantModel1 == null) {
            return confUri;
        }
        // In onMemberJoin the display name is set to the string from
        // StringUtils.getUidRoleAgoraUId.
        confUri = participantModel1.getDisplayName();
        if (confUri == null || confUri.trim().length() <= 0) {
            confUri = "";
        }
        return confUri;
    }

    /**
     * Signaling succeeded, so the media channel is joined next; the join result comes back through
     * onJoinChannelSuccess or onError.
     */
    public void onJoinSignalingOk(String userID) {
        MediaController.joinChannel();
    }

    /**
     * A signaling dropout is treated as a channel dropout and posted as CONF_DID_OFFLINE.
     */
    public void onConfDidOffline() {
        printLog("信令因掉线而退出登录，此处定义为频道掉线");
        handler.sendEmptyMessage(CONF_DID_OFFLINE);
    }

    /**
     * Turns a signaling member into a ConfUserUri and ParticipantModel pair and stores it in both
     * maps; any exception is printed and stops the rest of the method, including the notification.
     */
    public void onMemberJoin(AgoraUserInfo user, boolean needNotify) {
        try {
            ConfUserUri confUserUri = new ConfUserUri();
            confUserUri.agoraUId = user.getAgoraUId();
            confUserUri.username = user.getName();
            confUserUri.avatarUrl = user.getHeadimg();
            confUserUri.roleid = user.getRole();
            confUserUri.schoolcode = user.getSchoolCode();
            confUserUri.uid = user.getUid();

            ParticipantModel participantModel1 = new ParticipantModel();
            // This string is both the display name and the number; onMemberLeave matches on the
            // number.
            String name = StringUtils.getUidRoleAgoraUId(confUserUri.uid, confUserUri.roleid, user.getAgoraUId());
            participantModel1.setDisplayName(name);
            participantModel1.setConfUserUri(confUserUri);
            participantModel1.setNumber(name);
            participantModel1.setNetwork(512);
            participantModel1.setVideoState(15);
            participantModel1.setFlags(30);
            participantModel1.setPosition(0);
            // A later joiner with role id 1 replaces the model kept here.
            if (user.getRole() == 1) {
                participantModel = participantModel1;
            }

            if (mParticipantConcurrentHashMap != null) {
                // The key leaves out the agora uid, so the same uid and role rejoining with a new
                // agora uid overwrites the old entry.
                mParticipantConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid, confUserUri.roleid), participantModel1);
            }

            if (mConfUserUriConcurrentHashMap != null) {
                mConfUserUriConcurrentHashMap.put(StringUtils.getUidRole(confUserUri.uid, confUserUri.roleid), participantModel1.getConfUserUri());
                // Needs setThirdPartDataSource to have been called; the 1 passed here is paired
                // with 2 in onMemberLeave.
                mDataSource.updateUser(participantModel1.getConfUserUri(), 1);
            }

            // Callers can add a member silently, for example when building an initial roster.
            if (needNotify) {
                Message message = handler.obtainMessage();
                message.what = MEMBER_JOIN_CONF;
                message.obj = participantModel1;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once a first join has succeeded, a signaling failure is reported as a failed rejoin instead
     * of a failed join.
     */
    public void onJoinSignalingFail() {
        if (TeachingConstant.isHasJoinOk()) {
            confReconnectFailed();
        } else {
            handler.sendEmptyMessage(JOIN_CONF_FAIL);
        }
    }

    /**
     * Removes every entry whose number equals accountId from both maps and tells the data source
     * with code 2.
     */
    public void onMemberLeave(String accountId) {
        if (mParticipantConcurrentHashMap != null && mParticipantConcurrentHashMap.size() > 0) {
            for (String uri : mParticipantConcurrentHashMap.keySet()) {
                ParticipantModel participantModel1 = mParticipantConcurrentHashMap.get(uri);
                // Assumes every stored participant has a number, which onMemberJoin always sets.
                if (participantModel1.getNumber().equals(accountId)) {
                    mParticipantConcurrentHashMap.remove(uri);
                    if (mConfUserUriConcurrentHashMap != null) {
                        mConfUserUriConcurrentHashMap.remove(uri);
                        mDataSource.updateUser(participantModel1.getConfUserUri(), 2);
                    }
                    //如果是自己的话，就不显示了
                    if (!StringUtils.getUidRoleAgoraUId().equals(accountId)) {
                        // For the local user's own id the entry is still removed, but no message
                        // is posted and the scan goes on.
                        Message message = handler.obtainMessage();
                        message.what = MEMBER_LEAVE_CONF;
                        message.obj = participantModel1;
                        handler.sendMessage(message);
                        // Returns after the first notification, so at most one leave message is
                        // posted per call.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Undoes init: stops the phone listener, clears and drops both maps, unregisters the headset
     * receiver and mutes the local microphone; init must run again before the maps are used.
     */
    public static void destoryAgoraConfDelegate() {
        if (sTelephonyManager != null) {
            if (sCallListener != null) {
                sTelephonyManager.listen(sCallListener, PhoneStateListener.LISTEN_NONE);
                sCallListener = null;
                sTelephonyManager = null;
            }
        }
        mContext = null;
        sCallback = null;
        // Assumes init ran; after this, helpers that check the maps for null return empty results.
        mParticipantConcurrentHashMap.clear();
        mParticipantConcurrentHashMap = null;
        mConfUserUriConcurrentHashMap.clear();
        mConfUserUriConcurrentHashMap = null;
        if (mHeadsetPlugReceiver != null) {
            mHeadsetPlugReceiver.unregister(AppGlobals.appContext);
            mHeadsetPlugReceiver = null;
        }
        // Runs after the listener is gone, so no call is active and isMute ends up true.
        AgoraConfDelegate.muteLocalAudioStream(true);
    }

    /**
     * Data source told about member joins and leaves by onMemberJoin and onMemberLeave.
     */
    public static void setThirdPartDataSource(ClassroomModel dataSource) {
        mDataSource = dataSource;
    }


    /**
     * Created and registered once by configMediaDevice and unregistered in destroy.
     */
    private static MtcHeadsetPlugReceiver mHeadsetPlugReceiver;

    private static AudioManager audioManager;

    /**
     * Needs mContext from init. Chooses the output route: speakerphone off while a wired headset
     * is plugged in, on otherwise.
     */
    public static void configMediaDevice() {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mHeadsetPlugReceiver == null) {
            mHeadsetPlugReceiver = new MtcHeadsetPlugReceiver();
            mHeadsetPlugReceiver.register(AppGlobals.appContext);
            mHeadsetPlugReceiver.setAudioManager(audioManager);
        }
        // A fresh AudioManager is fetched for this check; the choice is made again on each call,
        // for example after a phone call ends.
        if (((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);
        } else {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * Always forwards the mute to the media controller, but stores the requested state only
     * outside a phone call, so the call's forced mute does not overwrite the user's choice.
     */
    public static boolean muteLocalAudioStream(boolean mute) {
        if (!sIsInPhoneCall) {
            isMute = mute;
        }
        return MediaController.muteLocalAudioStream(mute);
    }

    /**
     * The engine returns 0 on success, which is mapped to true; any other code gives false.
     */
    public static boolean muteAllRemoteAudioStreams(boolean mute) {
        return MediaController.getRtcEngine().muteAllRemoteAudioStreams(mute) == 0 ? true : false;
    }

    /**
     * Same 0 means true mapping as above, applied to a single remote uid.
     */
    public static boolean muteRemoteAudioStream(int uid, boolean mute) {
        return MediaController.getRtcEngine().muteRemoteAudioStream(uid, mute) == 0 ? true : false;
    }

    public static boolean muteLocalVideoStream(boolean mute) {
        return MediaController.muteLocalVideoStream(mute);
    }

    public static boolean muteRemoteVideoStream(int uid, boolean mute) {
        return MediaController.muteRemoteVideoStream(uid, mute);
    }

    /**
     * Hands the view to MediaController to show local video.
     */
    public static void setupLocalVideo(SurfaceView render) {
        MediaController.setupLocalVideo(render);
    }

    public static void setupRemoteVideo(SurfaceView render, int uid) {
        MediaController.setupRemoteVideo(render, uid);
    }

    /**
     * The first success after init posts JOIN_CONF_OK; any later success posts REJOIN_CONF_OK,
     * because the flag set below stays true.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        String msg = "媒体频道加入成功 channel:" + channel + " uid:" + uid + " elapsed:" + elapsed;
        printLog(msg);
        ReportHelper.reportEventDefaultChannel(ReportEvent.AGORA_JOIN_CHANNEL_SUCCESS, msg);
        if (TeachingConstant.isHasJoinOk()) {
            confReconnectOk();
        } else {
            handler.sendEmptyMessage(JOIN_CONF_OK);
        }
        // Set after the branch, so the very first success still counts as a first join.
        TeachingConstant.setHasJoinOk(true);
    }

    /**
     * Only logs and reports; the rejoin callback is driven by onJoinChannelSuccess instead.
     */
    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        printLog("媒体频道重连成功");
        ReportHelper.reportEventDefaultChannel(ReportEvent.AGORA_REJOIN_CHANNEL_SUCCESS, "媒体频道重连成功");
    }

    /**
     * Only logs and reports the total duration; the maps are not touched here.
     */
    @Override
    public void onLeaveChannel(RtcStats stats) {
        String msg = "媒体频道离开成功 onLeaveChannel: totalDuration:" + stats.totalDuration;
        printLog(msg);
        ReportHelper.reportEventDefaultChannel(ReportEvent.AGORA_LEAVE_CHANNEL, msg);
    }


    /**
     * Codes 101, 102, 17 and 1001 to 1003 get a message for the log; every code is logged and
     * reported, and only 17 reaches the meeting callback.
     */
    @Override
    public void onError(int err) {
        String msg = "";
        if (err == 101) {
            msg = "无效的appid";
        } else if (err == 102) {
            msg = "无效的频道名";
        } else if (err == 17) {
            msg = "加入频道失败，意味着服务器主动拒绝了请求";
            // Same first-join or rejoin split as onJoinSignalingFail.
            if (TeachingConstant.isHasJoinOk()) {
                confReconnectFailed();
            } else {
                handler.sendEmptyMessage(JOIN_CONF_FAIL);
            }
        } else if (err == 1001) {
            msg = "加载媒体引擎失败";
        } else if (err == 1002) {
            msg = "打开本地音视频设备、启动通话失败";
        } else if (err == 1003) {
            msg = "打开本地摄像头失败";
        }
        String allMsg = "媒体频道错误 err:" + err + " msg:" + msg;
        printLog(allMsg);
        // Errors thrown while reporting are ignored so this callback always returns normally.
        try {
            ReportHelper.reportEventDefaultChannel(ReportEvent.AGORA_CHANNEL_ERROR, allMsg);
            ReportHelper.reportCaughtExceptionWithAgora(new Throwable("媒体频道异常 errorCode:" + err + " msg:" + allMsg), ReportHelper.getEventIdTwelve());
        } catch (Exception e) {
        }
    }

    /**
     * Only logs; members are added through onMemberJoin from signaling, not from this event.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        printLog("媒体频道用户 uid:" + uid + "加入");
    }

    /**
     * Posts a leave message built from the uid alone and does not remove anything from the member
     * maps.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        if (uid == AgoraConstant.TeacherUid) {
            participantModel = null;
        }
        String msg = "";
        if (reason == 0) {
            msg = "媒体频道 主动离开";
        } else if (reason == 1) {
            msg = "媒体频道 掉线";
        }
        printLog(msg + " uid:" + uid);
        try {
            // The placeholder model carries only the agora uid, the role found for it (-1 if
            // unknown) and volume -1.
            ParticipantModel participantModel1 = new ParticipantModel();
            participantModel1.setConfUserUri(new ConfUserUri());
            participantModel1.getConfUserUri().agoraUId = uid;
            participantModel1.getConfUserUri().roleid = getRoleFromAgoraUid(uid);
            participantModel1.setVolume(-1);
            Message message = handler.obtainMessage();
            message.what = MEMBER_LEAVE_CONF;
            message.obj = participantModel1;
            handler.sendMessage(message);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
    }

    /**
     * Forwards the uid and muted flag in a MuteVideoBean through the handler.
     */
    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        String msg = "媒体频道用户:" + uid;
        if (muted == false) {
            msg = msg + " 恢复了视频发送";
        } else {
            msg = msg + " 暂停了视频发送";
        }
        printLog(msg);

        MuteVideoBean muteVideoBean = new MuteVideoBean();
        muteVideoBean.setUid(uid);
        muteVideoBean.setMuted(muted);
        Message message = handler.obtainMessage();
        message.what = CONF_USER_MUTE_VIDEO;
        message.obj = muteVideoBean;
        handler.sendMessage(message);
    }

    /**
     * Logs the change; the scan over members below does nothing.
     */
    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        super.onUserEnableVideo(uid, enabled);
        String msg = "媒体频道用户:" + uid;
        if (enabled) {
            msg = msg + " 打开视频功能";
        } else {
            msg = msg + " 关闭视频功能";
        }
        List<ParticipantModel> participantList = AgoraConfDelegate.getConfUserArrayList();
        for (ParticipantModel participantModel : participantList) {
            if (participantModel.getConfUserUri().roleid != 1 && participantModel.getConfUserUri().roleid == 4) {
            }
        }
        printLog(msg);
    }

    /**
     * The uid is boxed in msg.obj and unboxed by the int cast in handleMessage.
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        printLog("媒体频道接收用户uid:" + uid + " 第一帧数据");
        Message message = handler.obtainMessage();
        message.what = CONF_FIRST_REMOTE_VIDEO_FRAME;
        message.obj = uid;
        handler.sendMessage(message);
    }

    /**
     * Same as onFirstRemoteVideoFrame, but fires when the first frame has been decoded.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        printLog("媒体频道接收用户uid:" + uid + " 解码第一帧数据");
        Message message = handler.obtainMessage();
        message.what = CONF_FIRST_REMOTE_VIDEO_DECODED;
        message.obj = uid;
        handler.sendMessage(message);
    }

    @Override
    public void onCameraReady() {
        printLog("成功打开摄像头");
        super.onCameraReady();
    }

    @Override
    public void onVideoStopped() {
        super.onVideoStopped();
    }

    /**
     * Only logs and reports; no callback is sent for an interruption.
     */
    @Override
    public void onConnectionInterrupted() {
        super.onConnectionInterrupted();
        printLog("媒体频道连接中断");
        ReportHelper.reportEventDefaultChannel(ReportEvent.AGORA_CONNECTION_INTERRUPTED, "媒体频道连接中断");
    }

    /**
     * Only logs and reports; the callback hears of a dropout through onConfDidOffline.
     */
    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        printLog("媒体频道连接丢失，重连失败");
        ReportHelper.reportEventDefaultChannel(ReportEvent.AGORA_CONNECTION_LOST, "媒体频道连接丢失，重连失败");
    }

    /**
     * Qualities 1 to 3 are only logged; 4 to 6 are also reported as poor audio, and other values
     * are ignored.
     */
    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        super.onAudioQuality(uid, quality, delay, lost);
        switch (quality) {
            case 1:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:EXCELLENT,delay" + delay + ",lost" + lost);
                break;
            case 2:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:GOOD,delay" + delay + ",lost" + lost);
                break;
            case 3:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:POOR,delay" + delay + ",lost" + lost);
                break;
            case 4:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:BAD,delay" + delay + ",lost" + lost);
                ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_AUDIO_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "音频通话质量不行(BAD):" + quality, true);
                break;
            case 5:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:VBAD,delay" + delay + ",lost" + lost);
                ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_AUDIO_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "音频通话质量不行(VBAD):" + quality, true);
                break;
            case 6:
                DebugUtils.printLogI("agoraAudio", "uid:" + uid + ",quality:QUALITY_DOWN,delay" + delay + ",lost" + lost);
                ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_AUDIO_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "音频通话质量不行(QUALITY_DOWN):" + quality, true);
                break;
        }
    }

    /**
     * Logs a message for each warning code listed below; any other code is ignored.
     */
    @Override
    public void onWarning(int warn) {
        super.onWarning(warn);
        switch (warn) {
            case 20:
                printLog(
                        "请求处于待定状态。一般是由于某个模块还没准 备好，请求被延迟处理");
                break;
            case 103:
                printLog(
                        " ANNEL103 没有可用的频道资源。可能是因为服务端没法分 配频道资源。"
                );
                break;
            case 104:
                printLog(
                        " TIMEOUT104 查找频道超时。在加入频道时 SDK先要查找指定 的频道，出现该警告一般是因为网络太差，连接 不到服务器。"
                );
                break;
            case 105:
                printLog(
                        " TIMEOUT REJECTED105 查找频道请求被服务器拒绝。服务器可能没有办 法处理这个请求或请求是非法的。"
                );
                break;
            case 106:
                printLog(
                        "106  MEOUT106 打开频道超时。查找到指定频道后，SDK接着打 开该频道，超时一般是因为网络太差，连接不到 服务器"
                );
                break;
            case 107:
                printLog(
                        "107 打开频道请求被服务器拒绝。服务器可能没有办 法处理该请求或该请求是非法的。"
                );
                break;
            case 1014:
                printLog(
                        "1014 运行时播放设备出现警告"
                );
                break;
            case 1016:
                printLog(
                        " ORDING_WARNING1016 音频设备模块:运行时录音设备出现警告"
                );
                break;
            case 1019:
                printLog(
                        "  O_SILENCE1019 音频设备模块:没有采集到有效的声音数据"
                );
                break;
            case 1020:
                printLog(
                        "  1020 音频设备模块：播放设备出现故障。"
                );
                break;
            case 1021:
                printLog(
                        " 1021 音频设备模块:录制设备出现故障。 "
                );
                break;
            case 1051:
                printLog(
                        " 1051 音频处理模块:检测到啸叫"
                );
                break;

        }
    }

    /**
     * Only logs the audio mute change of a remote user.
     */
    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        super.onUserMuteAudio(uid, muted);
        if (muted) {
            printLog("用户 uid:" + uid + " 将音频静音");
        } else {
            printLog("用户 uid:" + uid + " 取消了音频静音");
        }
    }

    /**
     * Packs the total volume and each speaker's volume into one VolumnBean and posts it.
     */
    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        VolumnBean volumnBean = new VolumnBean();
        volumnBean.setTotalVolume(totalVolume);
        for (AudioVolumeInfo volume : speakers) {
            // Keys are the uid as a decimal string, e.g. uid 1234 and volume 80 give the entry
            // "1234" to 80.
            volumnBean.getVolumnMaps().put(volume.uid + "", volume.volume);
        }
        Message message = handler.obtainMessage();
        message.what = CONF_VOLUMN;
        message.obj = volumnBean;
        handler.sendMessage(message);
    }

    /**
     * Logs sent bitrate and frame rate only.
     */
    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        super.onLocalVideoStats(stats);
        printLog("本地视频统计： 发送的码率:" + stats.sentBitrate + " 发送的帧率:" + stats.sentFrameRate);
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        super.onRemoteVideoStats(stats);
        printLog("远端视频统计： 接收的码率:" + stats.receivedBitrate + " 接收的帧率:" + stats.receivedFrameRate + " delay：" + stats.delay + " width:" + stats.width + " high:" + stats.height);
    }

    /**
     * Only logs; no value here is reported or sent to the callback.
     */
    @Override
    public void onLastmileQuality(int quality) {
        super.onLastmileQuality(quality);
        switch (quality) {
            case 1:
                DebugUtils.printLogI("agoraAudio", "quality:EXCELLENT");
                break;
            case 2:
                DebugUtils.printLogI("agoraAudio", "quality:GOOD");
                break;
            case 3:
                DebugUtils.printLogI("agoraAudio", "quality:POOR");
                break;
            case 4:
                DebugUtils.printLogI("agoraAudio", "quality:BAD");
                break;
            case 5:
                DebugUtils.printLogI("agoraAudio", "quality:VBAD");
                break;
            case 6:
                DebugUtils.printLogI("agoraAudio", "quality:QUALITY_DOWN");
                break;
        }
    }

    /**
     * All log lines of this class go through this method with the "[Agora]" tag.
     */
    private static void printLog(String text) {
        DebugUtils.d("[Agora]", text);
    }

    /**
     * Rebuilds the member list at each loop step; true when any member has role id 4.
     */
    public static boolean haveStudent() {
        boolean isHaveStudent = false;
        for (int i = 0; i < AgoraConfDelegate.getConfUserArrayList().size(); i++) {
            if (AgoraConfDelegate.getConfUserArrayList().get(i).getConfUserUri().roleid == 4) {
                isHaveStudent = true;
                break;
            }
        }
        return isHaveStudent;
    }

    /**
     * Same scan as haveStudent, testing for role id 1.
     */
    public static boolean haveTeacher() {
        boolean isHaveTeacher = false;
        for (int i = 0; i < AgoraConfDelegate.getConfUserArrayList().size(); i++) {
            if (AgoraConfDelegate.getConfUserArrayList().get(i).getConfUserUri().roleid == 1) {
                isHaveTeacher = true;
                break;
            }
        }
        return isHaveTeacher;
    }

    /**
     * Same scan, testing for role id 3.
     */
    public static boolean haveAssistant() {
        boolean isHaveAssistant = false;
        for (int i = 0; i < AgoraConfDelegate.getConfUserArrayList().size(); i++) {
            if (AgoraConfDelegate.getConfUserArrayList().get(i).getConfUserUri().roleid == 3) {
                isHaveAssistant = true;
                break;
            }
        }
        return isHaveAssistant;
    }

    /**
     * Same scan, testing for role id 2.
     */
    public static boolean haveParent() {
        boolean isHaveParent = false;
        for (int i = 0; i < AgoraConfDelegate.getConfUserArrayList().size(); i++) {
            if (AgoraConfDelegate.getConfUserArrayList().get(i).getConfUserUri().roleid == 2) {
                isHaveParent = true;
                break;
            }
        }
        return isHaveParent;
    }


    /**
     * Posts REJOIN_CONF_FAILED; called for failures that happen after a first join succeeded.
     */
    public static void confReconnectFailed() {
        if (handler != null) {
            handler.sendEmptyMessage(REJOIN_CONF_FAILED);
            printLog("课堂重连失败");
        }
    }

    /**
     * Posts REJOIN_CONF_OK; called from onJoinChannelSuccess once the join flag is already set.
     */
    public static void confReconnectOk() {
        if (handler != null) {
            handler.sendEmptyMessage(REJOIN_CONF_OK);
            printLog("课堂重连成功");
        }
    }

    /**
     * Mutes local and remote audio while the phone rings or a call is active, and restores them
     * when the line goes idle.
     */
    private static class CallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Setting the flag before muting keeps muteLocalAudioStream from saving this forced
            // mute into isMute.
            if (TelephonyManager.CALL_STATE_OFFHOOK == state || TelephonyManager.CALL_STATE_RINGING == state) {
                sIsInPhoneCall = true;
                muteLocalAudioStream(true);
                muteAllRemoteAudioStreams(true);
                DebugUtils.printLogD("callState", "打电话");
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //恢复之前的状态
                if (sIsInPhoneCall) {
                    // Only acts if a call was seen, so an idle state at startup changes nothing.
                    sIsInPhoneCall = false;
                    muteLocalAudioStream(isMute);
                    muteAllRemoteAudioStreams(false);
                    DebugUtils.printLogD("callState", "挂断");
                    // Sets the speaker route again, since the call may have changed audio output.
                    configMediaDevice();
                }
            }
        }
    }

    /**
     * The counter goes up on each report; at 11 it is reset and that report is logged, so reports
     * 11, 22, 33 and so on are handled and the rest are dropped.
     */
    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        networkqualitycount++;
        // Both directions use the same scale: 4 to 6 are reported as poor network, 1 to 3 only
        // logged.
        if (networkqualitycount >= 11) {
            networkqualitycount = 0;
            switch (txQuality) {
                case 1:
                    DebugUtils.printLogI("agoraNetwork_tx", "quality:EXCELLENT");
                    break;
                case 2:
                    DebugUtils.printLogI("agoraNetwork_tx", "quality:GOOD");
                    break;
                case 3:
                    DebugUtils.printLogI("agoraNetwork_tx", "quality:POOR");
                    break;
                case 4:
                    DebugUtils.printLogI("agoraNetwork_tx", "quality:BAD");
                    ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_NETWORK_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "txQuality网络质量不行(BAD):" + txQuality, true);
                    break;
                case 5:
                    ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_NETWORK_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "txQuality网络质量不行(QUALITY_VBAD):" + txQuality, true);
                    break;
                case 6:
                    ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_NETWORK_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "txQuality网络质量不行(QUALITY_DOWN):" + txQuality, true);
                    break;
            }
            switch (rxQuality) {
                case 1:
                    DebugUtils.printLogI("agoraNetwork_rx", "quality:EXCELLENT");
                    break;
                case 2:
                    DebugUtils.printLogI("agoraNetwork_rx", "quality:GOOD");
                    break;
                case 3:
                    DebugUtils.printLogI("agoraNetwork_rx", "quality:POOR");
                    break;
                case 4:
                    ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_NETWORK_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "rxQuality网络质量不行(QUALITY_BAD):" + rxQuality, true);
                    DebugUtils.printLogI("agoraNetwork_rx", "quality:BAD");
                    break;
                case 5:
                    ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_NETWORK_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "rxQuality网络质量不行(QUALITY_VBAD):" + rxQuality, true);
                    DebugUtils.printLogI("agoraNetwork_rx", "quality:VBAD");
                    break;
                case 6:
                    ReportHelper.reportKeywordEvent(null, ReportEvent.AGORA_NETWORK_QUALITY_POOR, TeachingConstant.CHANNEL_NAME, "rxQuality网络质量不行(QUALITY_DOWN):" + rxQuality, true);
                    DebugUtils.printLogI("agoraNetwork_rx", "quality:QUALITY_DOWN");
                    break;
            }
        }
    }
}
