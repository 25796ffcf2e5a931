/*
 * Gathers the classroom's messaging session, a mute and member manager, and the Agora conference,
 * whiteboard and login delegates behind one object, along with a script player and a per-page
 * state table. Instance calls first need a successful init, which stores the course data, creates
 * the MessageSession once, creates a new ChatMuteManager each time and attaches this model to the
 * session. Most delegate wrappers switch on TeachingConstant.PLAN_ID and only reach the Agora
 * delegates for plan 1. For any other plan they do nothing or return a neutral value such as
 * false, null, 0 or -1. Page states are filled from doodle files on disk by initPageStates, then
 * read by isPageSelected and updated by markPageSelected.
 */
package cn.teltaren.android.qtapplib.model.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.RecordController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraLoginDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.chatnotice.ChatMuteManager;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks.DoodleCallback;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.scriptplayer.core.ScriptPlayer;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassroomModel implements ClassCallbacks {
    /**
     * Created by the first successful init and kept on later init calls; it is null before then,
     * so every method that forwards to the session needs init to have run.
     */
    private MessageSession session;
    /**
     * Replaced with a new instance on every successful init, so listeners registered through the
     * setters below before a repeated init stay on the discarded instance and must be registered
     * again.
     */
    private ChatMuteManager confController;
    /**
     * Non-null only between startScript and stopRecording; that null check is what makes
     * startScript start at most one player until recording is stopped.
     */
    private ScriptPlayer scriptPlayer;
    private DataRepoBean courseData;
    /**
     * Maps a page index to 0 or 1 as written by initPageStates and markPageSelected; it stays
     * empty until initPageStates finds at least one doodle file.
     */
    private SparseIntArray pageStates = new SparseIntArray();

    /**
     * Static and unconditional: unlike the static login wrappers further down, it initialises the
     * login delegate whatever PLAN_ID holds.
     */
    public static void initAgoraLogin(Context context) {
        AgoraLoginDelegate.init(context);
    }

    public void init(Context context, DataRepoBean courseData) {
        // Both arguments must be non-null; otherwise the call does nothing and every field keeps
        // its previous value.
        if (context != null && courseData != null) {
            this.courseData = courseData;
            // Only plan 1 initialises the conference and doodle delegates, and each is handed this
            // model as its data source through the ClassCallbacks interface this class implements.
            switch (TeachingConstant.PLAN_ID) {
                case 1:
                    AgoraConfDelegate.init(context);
                    AgoraConfDelegate.setThirdPartDataSource(this);
                    AgoraDoodleDelegate.init();
                    AgoraDoodleDelegate.setThirdPartDataSource(this);
                    break;
                default:
                    break;
            }

            // Reusing an existing session keeps its listeners and state across repeated init
            // calls, unlike confController on the next line.
            if (this.session == null) {
                this.session = new MessageSession(context, courseData);
            }
            this.confController = new ChatMuteManager();

            // Runs on every successful init, so an existing session is attached to this model
            // again.
            this.session.attachModel(this);
        }
    }

    /**
     * This and the next three setters forward to confController, so they must follow init and must
     * be called again after any later init.
     */
    public void setConfListener(UserUriCallback listener) {
        this.confController.addListener(listener);
    }

    public void setStateListener(TextCallback listener) {
        this.confController.setSendNoticeListener(listener);
    }

    public void setMessageListener(MessageCallback listener) {
        this.session.setMessageListener(listener);
    }

    public void setConfCallback(ConfCallback callback) {
        this.confController.setChatNoticeListener(callback);
    }

    public void setConfId(String confId) {
        // Passes the id to loadCourse, while joinConf below passes a context and the same kind of
        // id to uploadMuteState.
        this.confController.loadCourse(confId);
    }

    public void joinConf(Context context, String confId) {
        this.confController.uploadMuteState(context, confId);
    }

    /**
     * The value returned is the mute count reported by confController.
     */
    public int getConfState() {
        return confController.getMuteCount();
    }

    public void releaseConf() {
        this.confController.clearAllMessages();
    }

    public boolean checkSession(String service) {
        return this.session.checkSession(service);
    }

    public boolean loginWith(String sign, String sessionId) {
        return this.session.loginWith(sign, sessionId);
    }

    public void connectMessaging(Context context) {
        this.session.connectMessaging(context);
    }

    /**
     * This method and the forwarders down to applyMuteList pass their arguments unchanged to the
     * ChatMuteManager method each one calls, so trace behaviour by that callee, not by the
     * wrapper's name.
     */
    public void updateUser(ConfUserUri confUserUri, int userFlag) {
        this.confController.notifyMuteChange(confUserUri, userFlag);
    }

    final public void stopConf() {
        this.confController.clearMuteMembers();
    }

    final public void setAudioEnabled(boolean enable) {
        confController.setMuted(enable);
    }

    public boolean isConfActive() {
        return confController.isMuted();
    }

    final public boolean validateUser(String userUri, String id) {
        return confController.isMuteMember(userUri, id);
    }

    final public void sendMessage(String callId, int index, String uri) {
        confController.saveMuteMember(callId, index, uri);
    }

    final public void updateMemberInfo(String term, String id) {
        confController.removeMuteMember(term, id);
    }

    public void dismissUser(String id) {
        confController.refreshMuteList(id);
    }

    public void setLayout(int event) {
        confController.applyMuteStatus(event);
    }

    public void applyMuteList(MuteListBean muteList) {
        confController.addMuteMember(muteList);
    }

    /**
     * A JSONException raised while the controller builds the array propagates to the caller
     * unchanged.
     */
    public JSONArray getParticipantJson() throws JSONException {
        return confController.muteListToJson();
    }

    public void sendSignal(String signal, boolean enable, String messageId) {
        this.session.sendSignal(signal, enable, messageId);
    }

    /**
     * True exactly when confController reports that all members are muted.
     */
    public boolean hasPendingConf() {
        return this.confController.isAllMuted();
    }

    /**
     * This overload takes a MeetingCallback and goes to AgoraConfDelegate, not to confController;
     * Java picks it over the ConfCallback version by the argument's static type.
     */
    public void setConfCallback(MeetingCallback l) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.setCallback(l);
                break;
            default:
                break;
        }

    }

    public void configDevices() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.configMediaDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Passes false to muteLocalAudioStream; muteLocalAudio below passes true.
     */
    public void unmuteLocalAudio() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.muteLocalAudioStream(false);
                break;
            default:
                break;
        }

    }

    public void muteLocalAudio() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.muteLocalAudioStream(true);
                break;
            default:
                break;
        }

    }

    /**
     * Only the id reaches the delegate, and only under plan 1.
     */
    public void joinConfRoom(String id, int state) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.onJoinConf(id);
                break;
            default:
                break;
        }
    }

    public void queryConf(String id) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.onQueryConf(id);
                break;
            default:
                break;
        }

    }

    /**
     * Callers must handle null, which every plan other than 1 returns.
     */
    public ConfUserUri getUserUri(String callId) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraConfDelegate.getUserUriBean(callId);
            default:
                return null;
        }
    }

    /**
     * Plans 0 and 1 both query the delegate; any other plan answers false without asking it.
     */
    public boolean hasMember(String callId) {
        switch (TeachingConstant.PLAN_ID) {
            case 0:
                return AgoraConfDelegate.isMemberExist(callId);
            case 1:
                return AgoraConfDelegate.isMemberExist(callId);
            default:
                return false;
        }
    }

    /**
     * Returns -1 for every PLAN_ID.
     */
    public int getNoneIndex() {
        switch (TeachingConstant.PLAN_ID) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }

        return -1;
    }

    /**
     * Plans other than 1 report zero members without querying the delegate.
     */
    public int getMemberCount() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraConfDelegate.getMemberListSize();
            default:
                return 0;
        }
    }

    /**
     * Plans other than 1 return null rather than an empty list, so callers must check before
     * iterating.
     */
    public List<ParticipantModel> getParticipants() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraConfDelegate.getConfUserArrayList();
            default:
                return null;
        }
    }

    /**
     * Static, so it can leave the conference without an initialised model.
     */
    public static void leaveConf() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.onLeave();
                break;
            default:
                break;
        }
    }

    public void resetConfState() {
        switch (TeachingConstant.PLAN_ID) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }

    }

    public void clearConfState() {
        switch (TeachingConstant.PLAN_ID) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * Plan 1 tears down the conference delegate; the doodle and login delegates have their own
     * destroy methods below.
     */
    public void destroyConf() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraConfDelegate.destoryAgoraConfDelegate();
                break;
            default:
                break;
        }

    }

    /**
     * These role checks and the video helpers below call AgoraConfDelegate directly, without the
     * PLAN_ID check that the other wrappers use.
     */
    public static boolean hasStudent() {
        return AgoraConfDelegate.haveStudent();
    }

    public static boolean hasTeacher() {
        return AgoraConfDelegate.haveTeacher();
    }

    public static boolean hasAssistant() {
        return AgoraConfDelegate.haveAssistant();
    }

    public static boolean hasParent() {
        return AgoraConfDelegate.haveParent();
    }

    /**
     * Unlike bindRemoteVideo, this is an instance method, though it reads no instance state.
     */
    public void bindLocalVideo(SurfaceView sv) {
        AgoraConfDelegate.setupLocalVideo(sv);
    }

    public static void bindRemoteVideo(SurfaceView sv, int uid) {
        AgoraConfDelegate.setupRemoteVideo(sv, uid);
    }

    /**
     * Returns the delegate's boolean result unchanged.
     */
    public static boolean muteLocalVideo(boolean mute) {
        return AgoraConfDelegate.muteLocalVideoStream(mute);
    }

    public static boolean muteRemoteVideo(int uid, boolean mute) {
        return AgoraConfDelegate.muteRemoteVideoStream(uid, mute);
    }

    /**
     * Registers the whiteboard callback only under plan 1; other plans leave the doodle delegate
     * without one.
     */
    public void setDoodleCallback(DoodleCallback callback) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.setCallback(callback);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the width and height unchanged to the doodle delegate.
     */
    public void setCanvasSize(int width, int height) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.setCanvas(width, height);
                break;
            default:
                break;
        }

    }

    /**
     * startAction, setActionAttributes and addPoint reach the doodle delegate only under plan 1.
     */
    public void startAction() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.createAction();
                break;
            default:
                break;
        }
    }

    public void setActionAttributes(int color, int width, int role, float ratio, int tool) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.setActionAttr(color, width, role, ratio, tool);
                break;
            default:
                break;
        }
    }

    /**
     * No PLAN_ID check here, so finishAction runs even under plans where startAction did nothing.
     */
    public void endAction() {
        AgoraDoodleDelegate.finishAction();
    }

    public void addPoint(float x, float y) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.addActionPosition(x, y);
                break;
            default:
                break;
        }

    }

    /**
     * Passes the text, user, call id and page index to sendConfImage unchanged; sendImageToStudent
     * and confirmImage below follow the same pattern.
     */
    public void sendImage(String text, String userId, String callId, int pageIndex) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendConfImage(text, userId, callId, pageIndex);
                break;
            default:
                break;
        }

    }

    public void sendImageToStudent(String userId, String callId) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendConfImageStu(userId, callId);
                break;
            default:
                break;
        }

    }

    public void confirmImage(String text, String userId, int code, String callId) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendConfImageConfirm(text, userId, code, callId);
                break;
            default:
                break;
        }

    }

    public void sendLessonState(String text) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendMtcConfLessonState(text);
                break;
            default:
                break;
        }

    }

    public void sendLessonStateWithUri(String text) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendMtcConfLessonStateAndUri(text);
                break;
            default:
                break;
        }

    }

    /**
     * Plans 0 and others return false; only plan 1 returns the delegate's result.
     */
    public boolean sendAssistantVisibility(int visibility, int curPage) {
        switch (TeachingConstant.PLAN_ID) {
            case 0:
                return false;
            case 1:
                return AgoraDoodleDelegate.sendAssistantVisible(visibility, curPage);
            default:
                return false;
        }
    }

    /**
     * The map is keyed by page index; it goes to the delegate together with the orientation, the
     * initial page index and the user id.
     */
    public void sendPages(Map<Integer, String> pages, int orientation, int initPageIndex, String userId) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendConfImagesAndPage(pages, orientation, initPageIndex, userId);
                break;
            default:
                break;
        }

    }

    public void choosePage(int pageIndex, boolean showImage) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.selectPage(pageIndex, showImage);
                break;
            default:
                break;
        }

    }

    public void writeCommand(int pageIndex, String data) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.writeDoodleCommand(pageIndex, data);
                break;
            default:
                break;
        }
    }

    /**
     * The page index and clearStack flag are handed on to getActionByParseSession unchanged.
     */
    public void loadAction(int pageIndex, boolean clearStack) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.getActionByParseSession(pageIndex, clearStack);
                break;
            default:
                break;
        }
    }

    public void startDoodleRecording(String movieName) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.startRecordDoodleVideo(movieName);
                break;
            default:
                break;
        }
    }

    /**
     * Under plans other than 1 the default case breaks out and the method returns null.
     */
    public String stopDoodleRecording(int recordType) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraDoodleDelegate.stopRecordDoodleVideo(recordType);
            default:
                break;
        }

        return null;
    }

    public void saveBitmap(Bitmap bitmap, int pageIndex, String callId, String confMode) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.saveBitmapFile(bitmap, pageIndex, callId, confMode);
                break;
            default:
                break;
        }

    }

    /**
     * updateBackground and setBackground take the same page-index map but call different delegate
     * methods.
     */
    public void updateBackground(Map<Integer, String> backgroundImages) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.updateBackgroundImages(backgroundImages);
                break;
            default:
                break;
        }
    }

    public void setBackground(Map<Integer, String> backgroundImages) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.setBackgroundImages(backgroundImages);
                break;
            default:
                break;
        }
    }


    public void showDoodleView(View doodleBoard, int pageIndex) {
        switch (TeachingConstant.PLAN_ID) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    /**
     * Passes the background map to clearDoodle.
     */
    public void clearDoodleImages(Map<Integer, String> backgroundImages) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.clearDoodle(backgroundImages);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the path, id and total page count to addImageToSession.
     */
    public void addImage(String filePath, String id, int totalPageCount) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.addImageToSession(filePath, id, totalPageCount);
                break;
            default:
                break;
        }
    }

    public void sendDoodleAction() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.sendAction();
                break;
            default:
                break;
        }
    }

    /**
     * False for every plan except 1, where the delegate's answer is returned.
     */
    public boolean hasImage(int pageIndex) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraDoodleDelegate.getImageByParseSession(pageIndex);
            default:
                return false;
        }
    }

    /**
     * Reads a flag held in TeachingConstant, so it is shared by every ClassroomModel rather than
     * stored per instance.
     */
    public boolean isDoodleEnabled() {
        return TeachingConstant.isDoodleEnable();
    }

    /**
     * Writes that same shared flag, so the change is seen by every instance.
     */
    public void setDoodleEnabled(boolean enable) {
        TeachingConstant.setIsDoodleEnable(enable);
    }

    public void destroyDoodle() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraDoodleDelegate.destoryDoodleDelegate();
                break;
            default:
                break;
        }
    }

    /**
     * The static login wrappers below use AgoraLoginDelegate only under plan 1 and otherwise do
     * nothing or return false.
     */
    public static void setLoginCallback(PlayerCallback l) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraLoginDelegate.setCallback(l);
                break;
            default:
                break;
        }
    }

    public static boolean login(String uid, Context context) {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraLoginDelegate.login(uid, context);
            default:
                return false;
        }
    }

    /**
     * Returns the delegate's logout result, whereas forceLogout below makes the same call and
     * discards the result.
     */
    public static boolean logoutAgora() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraLoginDelegate.logout();
            default:
                return false;
        }
    }

    public static boolean isLoggedIn() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraLoginDelegate.isLogined();
            default:
                return false;
        }
    }

    public static boolean isLoginIdle() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                return AgoraLoginDelegate.isLoginIdle();
            default:
                return false;
        }
    }

    /**
     * Makes the same delegate call as releaseLogin below.
     */
    public static void destroyLogin() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraLoginDelegate.destoryAgoraLoginDelegate();
                break;
            default:
                break;
        }
    }

    public static void forceLogout() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraLoginDelegate.logout();
                break;
            default:
                break;
        }
    }

    public static void releaseLogin() {
        switch (TeachingConstant.PLAN_ID) {
            case 1:
                AgoraLoginDelegate.destoryAgoraLoginDelegate();
                break;
            default:
                break;
        }
    }

    /**
     * A call while a player exists is ignored, so startScript("a", 5) followed by startScript("b",
     * 6) keeps the first player running with session 5.
     */
    public void startScript(String scriptsPath, long sessionId) {
        if (scriptPlayer == null) {
            scriptPlayer = new ScriptPlayer(scriptsPath);
            scriptPlayer.start(sessionId);
        }
    }

    /**
     * Clears the player so that the next startScript creates a new one; the report reads
     * courseData, so init must have stored course data first.
     */
    public void stopRecording() {
        if (scriptPlayer != null) {
            scriptPlayer.stop();
            scriptPlayer = null;
            ReportHelper.reportKeywordEvent(null, ReportEvent.CLASS_OVER_STOP_RECORD, courseData.getCourseId(), "老师点击下课,停止录制", true);
        }
    }

    /**
     * Uses the shared RTC engine from MediaController directly, with no PLAN_ID check, and stops
     * the recording service with the key held in RecordController.
     */
    public void stopAudioRecording2() {
        MediaController.getRtcEngine().stopAudioRecording();
        MediaController.getRtcEngine().stopRecordingService(RecordController.recordingKey);
    }

    public ScriptPlayer getScriptPlayer() {
        return scriptPlayer;
    }

    public DataRepoBean getCourseData() {
        return courseData;
    }

    /**
     * 根据上课过程中的当前页,初始化页状态
     *
     */
    public void initPageStates(int currentPageIndex) {
        // The directory comes from the course id, so init must have set courseData before this
        // runs.
        String doodleBodyRelativePath = FileUtil.getScriptFilePath(courseData.getCourseId());
        ArrayList<String> pageFileList = FileUtil.GetFiles(doodleBodyRelativePath, "doodle_body_", true);
        // A null file list is treated as no files, which leaves the table unchanged.
        int size = (pageFileList == null)?0:pageFileList.size();
        for(int i = 0;i<size;i++){
            String str = pageFileList.get(i);
            // Takes the text after the last underscore as the page number, e.g. "doodle_body_4"
            // gives "4", which becomes 4.
            String pageIndex = str.substring(str.lastIndexOf("_") + 1);
            // Throws NumberFormatException when that suffix is not a plain integer.
            int index = Integer.parseInt(pageIndex);
            // With currentPageIndex 4, page 4 is stored as 1 and every other listed page as 0.
            if(index == currentPageIndex){
                pageStates.put(index,1);
                continue;
            }
            // The table is not cleared first, so indexes from an earlier call that no longer have
            // files keep their old state.
            pageStates.put(index,0);
        }
    }

    /**
     * Returns true only when the stored state is 0; unknown pages read as -1 and an empty table
     * gives false. After initPageStates(2) with files for pages 1 and 2, page 1 answers true and
     * page 2 false.
     */
    public boolean isPageSelected(int pageIndex){
        //当SparseArray对象里面有内容时
        if(pageStates.size()>0){
            int status = pageStates.get(pageIndex,-1);
            if(status == 0){
                return true;
            }
        }
        return false;
    }

    /**
     * 标记页面为已读状态,状态0: 未读,1: 已读
     *
     * @param pageIndex 页索引
     */
    public void markPageSelected(int pageIndex){
        // Writes nothing while the table is empty, so marks made before initPageStates finds any
        // file are lost; an index with no file is still added once the table has entries.
        if(pageStates.size()>0){
            pageStates.put(pageIndex,1);
        }
    }
}
