/*
 * Wraps the class service for a one-to-one lesson. The screen first calls joinClassroom, which
 * picks the channel and posts the member's uid back through onAuthResult; then joinChannel or
 * enterClassroom joins the conference with this controller as its meeting callback. Conference
 * events are turned into LessonPresenter.CourseCallback calls, and these stop once the controller
 * is released. Static flags remember whether the members of roles 1 and 4 have video on; they are
 * shared by every instance until clearState.
 */
package cn.teltaren.qfd.teaching.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.course.LessonPresenter;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.service.ClassService;
import cn.teltaren.android.qtapplib.model.session.ClassroomModel;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one lesson (pad and phone): joins the classroom's media conference, turns the local
 * microphone and camera on and off, binds video windows and reports the conference's events to
 * the screen (LessonPresenter.CourseCallback on the pad).
 */
public class TeachingController implements ClassCallbacks.MeetingCallback {

    /**
     * Written by setVideoOpen from video mute, first decoded frame and leave events. Being static,
     * they outlive one controller and are reset only by clearState.
     */
    private static boolean role1VideoOpen;
    private static boolean role4VideoOpen;

    private final Context context;
    private final ClassService room;
    private final Object listener;
    /**
     * Main-looper handler, so onAuthResult always runs on the UI thread, after joinClassroom has
     * returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by joinClassroom or joinRoom; joinChannel falls back to the course id while it is still
     * null.
     */
    private String channel;
    private boolean paused;
    /**
     * Set by destroy; course() then returns null, so conference events that still arrive are
     * ignored.
     */
    private boolean released;

    public TeachingController(Context context, ClassService room, Object listener) {
        this.context = context;
        this.room = room;
        this.listener = listener;
    }

    /**
     * Every event goes through this check, so a listener of another type, or a released
     * controller, turns all forwarding into a no-op.
     */
    private LessonPresenter.CourseCallback course() {
        return !released && listener instanceof LessonPresenter.CourseCallback
                ? (LessonPresenter.CourseCallback) listener : null;
    }

    /**
     * Authorises this member for the classroom: the uid it joins the media channel with reaches
     * onAuthResult (empty when it has none).
     */
    public void joinClassroom(String classroomId) {
        // A null or empty id falls back to the course id; e.g. "" with course "C7" gives channel
        // "C7".
        channel = classroomId != null && classroomId.length() > 0 ? classroomId : room.getCourseId();
        final long uid = UserInfoHelper.getUserInfo().getAgoraUId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (course() != null) {
                    // A uid of 0 or below is reported as an empty string; e.g. 0 gives "" and 42
                    // gives "42".
                    course().onAuthResult(uid > 0 ? String.valueOf(uid) : "");
                }
            }
        });
    }

    /**
     * Joins the classroom's media channel; onJoinSuccess or onConfFailed follows.
     */
    public void joinChannel(String uid, int state) {
        if (course() != null) {
            course().onConfConnecting();
        }
        // A state of -1 is joined as 0; any other state passes through unchanged.
        joinRoom(channel != null ? channel : room.getCourseId(), state == -1 ? 0 : state);
    }

    /**
     * Joins the media channel roomId of the classroom.
     */
    public void joinRoom(String roomId, int state) {
        channel = roomId;
        // The engine is prepared on every join and on every audio toggle, so it exists whichever
        // of them runs first.
        MediaController.setRtcEngine(context);
        // This is a global, and the group lesson controller writes the same field, so it holds
        // whichever channel was joined last.
        TeachingConstant.CHANNEL_NAME = roomId;
        // Registered before joining, so the join result reaches onJoinSuccess or onJoinFailed
        // here.
        room.setConfCallback((ClassCallbacks.MeetingCallback) this);
        room.joinConfRoom(roomId, state);
    }

    /**
     * The phone's classroom is its media channel: joins it by the classroom id.
     */
    public void enterClassroom(String classroomId) {
        joinRoom(classroomId != null && classroomId.length() > 0 ? classroomId : room.getCourseId(), 0);
    }

    /** The classroom is shown: the devices are set up for the lesson. */
    public void start() {
        room.configDevices();
    }

    public void startMedia() {
        start();
    }

    public void pause() {
        // Only recorded; isLessonPaused reports it, and nothing in this class changes the media on
        // pause.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    public boolean isLessonPaused() {
        return paused;
    }

    public void setAudioEnabled(boolean enable) {
        setLocalAudioEnabled(enable);
    }

    public void setMicEnabled(boolean enable) {
        setLocalAudioEnabled(enable);
    }

    public void openAudio() {
        setLocalAudioEnabled(true);
    }

    public void closeAudio() {
        setLocalAudioEnabled(false);
    }

    /**
     * All the audio aliases above land here, so true always unmutes and false always mutes the
     * local microphone through the class service.
     */
    public void setLocalAudioEnabled(boolean enable) {
        MediaController.setRtcEngine(context);
        if (enable) {
            room.unmuteLocalAudio();
        } else {
            room.muteLocalAudio();
        }
    }

    /** A member not allowed to speak has the microphone off. */
    public void setAllowSpeak(boolean allow) {
        setLocalAudioEnabled(allow);
    }

    public void setLocalVideoMuted(boolean muted) {
        ClassroomModel.muteLocalVideo(muted);
    }

    public void setupLocalVideo(SurfaceView view) {
        room.bindLocalVideo(view);
    }

    public void setupRemoteVideo(SurfaceView view, int uid) {
        ClassroomModel.bindRemoteVideo(view, uid);
    }

    /** The other members in the conference. */
    public List<ParticipantModel> getParticipants() {
        List<ParticipantModel> members = room.getParticipants();
        // Never returns null: a missing list becomes a new empty one, which hasOtherMembers relies
        // on.
        return members != null ? members : new ArrayList<ParticipantModel>();
    }

    public List<ParticipantModel> getMembers() {
        return getParticipants();
    }

    public boolean hasOtherMembers() {
        return !getParticipants().isEmpty();
    }

    /** Leaves the conference and stops reporting its events. */
    public void destroy() {
        released = true;
        // Drops an onAuthResult post that is still pending.
        handler.removeCallbacksAndMessages(null);
        // The meeting callback is cleared only while AgoraConfDelegate still reports this
        // controller, so a registration made by another controller stays in place.
        if (AgoraConfDelegate.getCallback() == this) {
            room.setConfCallback((ClassCallbacks.MeetingCallback) null);
        }
    }

    public void release() {
        destroy();
    }

    public static boolean isTeacherInRoom() {
        return ClassroomModel.hasTeacher();
    }

    public static boolean isAssistantInRoom() {
        return ClassroomModel.hasAssistant();
    }

    public static boolean hasTeacher() {
        return ClassroomModel.hasTeacher();
    }

    public static boolean hasAssistant() {
        return ClassroomModel.hasAssistant();
    }

    /** This member is a second teacher: another teacher is already in the class. */
    public static boolean isViceTeacher() {
        return UserInfoHelper.getUserInfo().getRole() == 1 && ClassroomModel.hasTeacher();
    }

    public static boolean isAssistant() {
        return UserInfoHelper.getUserInfo().getRole() == 3;
    }

    /** The assistant's place is shown only while an assistant is in the class. */
    public static boolean isAssistantAllowed() {
        return ClassroomModel.hasAssistant();
    }

    public static boolean isRole1VideoOpen() {
        return role1VideoOpen;
    }

    public static boolean isRole4VideoOpen() {
        return role4VideoOpen;
    }

    /** Leaves the media conference of the class. */
    public static void leaveClassroom() {
        ClassroomModel.leaveConf();
    }

    /** Forgets the members' video state of the last class and leaves its conference. */
    public static void clearState() {
        // Unlike leaveClassroom, this also resets both static video flags before leaving.
        role1VideoOpen = false;
        role4VideoOpen = false;
        ClassroomModel.leaveConf();
    }

    private static void setVideoOpen(int role, boolean open) {
        // Roles other than 1 and 4 leave both flags unchanged.
        if (role == 1) {
            role1VideoOpen = open;
        } else if (role == 4) {
            role4VideoOpen = open;
        }
    }

    /** The media channel is joined. */
    @Override
    public void onJoinSuccess() {
        if (course() != null) {
            course().onJoinSuccess();
        }
    }

    /** The media channel could not be joined. */
    @Override
    public void onJoinFailed() {
        if (course() != null) {
            course().onConfFailed();
        }
    }

    /** This member went offline. */
    @Override
    public void onOffline() {
        // Offline, rejoin success and rejoin failure map to onConnectionLost, onReconnected and
        // onReconnectFailed.
        if (course() != null) {
            course().onConnectionLost();
        }
    }

    /** Rejoined after going offline. */
    @Override
    public void onRejoinSuccess() {
        if (course() != null) {
            course().onReconnected();
        }
    }

    /** Rejoining failed. */
    @Override
    public void onRejoinFailed() {
        if (course() != null) {
            course().onReconnectFailed();
        }
    }

    @Override
    public void onParticipantJoin(ParticipantModel participantInfo) {
        // Joins go to onParticipantJoined, but leaves go to onParticipantChanged.
        if (course() != null) {
            course().onParticipantJoined(participantInfo);
        }
    }

    @Override
    public void onParticipantLeave(ParticipantModel participantInfo) {
        // A leave without a user URI still reaches the screen; only the video flag reset is
        // skipped.
        if (participantInfo != null && participantInfo.getConfUserUri() != null) {
            setVideoOpen(participantInfo.getConfUserUri().roleid, false);
        }
        if (course() != null) {
            course().onParticipantChanged(participantInfo);
        }
    }

    @Override
    public void onVolume(VolumnBean volume) {
        if (course() != null) {
            course().onVolumeIndication(volume);
        }
    }

    @Override
    public void onMuteVideo(MuteVideoBean muteVideoBean) {
        // When getRoleId is -1, the role is looked up from the uid instead; e.g. roleId -1 with
        // uid 1001 asks AgoraConfDelegate for the role of 1001.
        int role = muteVideoBean.getRoleId() != -1 ? muteVideoBean.getRoleId()
                : AgoraConfDelegate.getRoleFromAgoraUid(muteVideoBean.getUid());
        // Muted means closed: isMuted true stores false for that role.
        setVideoOpen(role, !muteVideoBean.isMuted());
        if (course() != null) {
            course().onRemoteVideoMuted(muteVideoBean);
        }
    }

    /** The first video frame of member uid arrived. */
    @Override
    public void onFirstRemoteVideoFrame(int uid) {
        // The screen hears onRemoteUserJoined from the first arriving frame, not from a join
        // event.
        if (course() != null) {
            course().onRemoteUserJoined(uid);
        }
    }

    /** The first video frame of member uid was decoded: its camera is on. */
    @Override
    public void onFirstRemoteVideoDecoded(int uid) {
        // A decoded frame marks the sender's role as having video on, even without an earlier
        // unmute event.
        setVideoOpen(AgoraConfDelegate.getRoleFromAgoraUid(uid), true);
        if (course() != null) {
            course().onFirstRemoteVideoDecoded(uid);
        }
    }

    /**
     * The remaining conference events are not passed to the screen.
     */
    @Override
    public void onStringEvent(String event) {
    }

    @Override
    public void onStringEventAlt(String event) {
    }

    @Override
    public void onCameraOn() {
    }

    @Override
    public void onMicOff() {
    }

    @Override
    public void onShareStart() {
    }

    @Override
    public void onShareStop() {
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void onHandRaise() {
    }

    @Override
    public void onLayoutChange() {
    }

    @Override
    public void onNetworkChange() {
    }
}
