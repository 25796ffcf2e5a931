/*
 * Drives a group lesson in a fixed order. enterClassroom posts the classroom id back as the
 * conference code; joinConference registers this controller (and the screen's doodle callback) and
 * joins; startHeartbeat then begins a repeating signaling attribute write on the main looper.
 * Join, failure and offline go to the SessionEvents listener. Participant, volume and video mute
 * events go to the ConfEvents listener, only when the screen implements it. destroy stops the
 * heartbeat and unregisters.
 */
package cn.teltaren.qfd.teaching.lesson;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.callback.ConfEvents;
import cn.teltaren.android.qtapplib.callback.SessionEvents;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.repo.DataRepo;
import cn.teltaren.android.qtapplib.model.session.ClassroomModel;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * The group (one-to-many) lesson: opens the classroom, joins its conference, keeps a heartbeat
 * and reports the conference's and the channel's events to the screen (SessionEvents, and
 * ConfEvents / DoodleCallback when the screen listens to them).
 */
public class TeachingController implements ClassCallbacks.MeetingCallback {

    /** Heartbeat period, ms. */
    private static final long HEARTBEAT_PERIOD = 10000;

    private final Context context;
    private final DataRepo repo;
    private final SessionEvents.Listener sessionListener;
    /**
     * Taken from the session listener once, in the constructor. It is null when that listener does
     * not implement ConfEvents.Listener, which silences the participant events.
     */
    private final ConfEvents.Listener confListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String confId;
    private boolean heartbeatOn = false;
    private boolean paused = false;

    /**
     * Runs once as soon as it is posted, then every HEARTBEAT_PERIOD while heartbeatOn. Pausing
     * skips the write but keeps the schedule, so resume needs no restart. Example: started at 0 s
     * and paused at 25 s, it writes at 0, 10 and 20 s, then not again until resume.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            if (heartbeatOn) {
                if (!paused) {
                    // The attribute value is the current wall-clock time in ms, as a decimal
                    // string.
                    SignalingController.setAttr("heartbeat", String.valueOf(System.currentTimeMillis()));
                }
                handler.postDelayed(this, HEARTBEAT_PERIOD);
            }
        }
    };

    public TeachingController(Context context, DataRepo repo, SessionEvents.Listener listener) {
        this.context = context;
        this.repo = repo;
        this.sessionListener = listener;
        this.confListener = listener instanceof ConfEvents.Listener ? (ConfEvents.Listener) listener : null;
    }

    /**
     * The classroom's conference is named by its classroom id; the code is handed back through
     * onRoomCodeReceived.
     */
    public void enterClassroom(final String classroomId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The classroom id itself is handed back as the code, on the main thread, after
                // this call returns.
                sessionListener.onRoomCodeReceived(classroomId);
            }
        });
    }

    /**
     * Joins the conference code; onEnterSuccess follows once the media channel is joined.
     */
    public void joinConference(String code, int type) {
        confId = code;
        // Global channel name, also written by the one-to-one controller's joins.
        TeachingConstant.CHANNEL_NAME = code;
        MediaController.setRtcEngine(context);
        // Both callbacks are registered before joinConfRoom, so the join result reaches
        // onJoinSuccess or onJoinFailed here.
        repo.setConfCallback((ClassCallbacks.MeetingCallback) this);
        if (sessionListener instanceof DoodleCallbacks.DoodleCallback) {
            repo.registerCallback(context, (DoodleCallbacks.DoodleCallback) sessionListener);
        }
        repo.joinConfRoom(code, type);
    }

    public void startHeartbeat() {
        // A second call while the heartbeat is running does nothing, so only one heartbeat loop is
        // ever queued.
        if (!heartbeatOn) {
            heartbeatOn = true;
            handler.post(heartbeat);
        }
    }

    public List<ParticipantModel> getOnlineMembers() {
        List<ParticipantModel> members = repo.getParticipants();
        // A null list from the repo becomes a new empty list.
        return members != null ? members : new ArrayList<ParticipantModel>();
    }

    public ConfUserUri getUserUri(String uidRole) {
        return repo.getUserUri(uidRole);
    }

    public boolean isMemberOnline(String uidRole) {
        return repo.hasMember(uidRole);
    }

    public String getConfId() {
        return confId;
    }

    public void pause() {
        // Only suspends the heartbeat writes; conference events keep flowing.
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        // The flag is cleared first so a heartbeat already running reschedules nothing. Then every
        // pending post is dropped, including an undelivered onRoomCodeReceived.
        heartbeatOn = false;
        handler.removeCallbacksAndMessages(null);
        // Unregisters unconditionally, even if another controller has registered since.
        repo.setConfCallback((ClassCallbacks.MeetingCallback) null);
    }

    /**
     * Leaves the conference of the lesson.
     */
    public static void release() {
        // Static: leaves through ClassroomModel without touching this instance's heartbeat or
        // callbacks.
        ClassroomModel.leaveConf();
    }

    /** The media channel is joined. */
    @Override
    public void onJoinSuccess() {
        // SessionEvents callbacks are called without a null check, so the constructor's listener
        // must not be null.
        sessionListener.onEnterSuccess();
    }

    /** The media channel could not be joined. */
    @Override
    public void onJoinFailed() {
        sessionListener.onConnectFailed();
    }

    /** This member went offline. */
    @Override
    public void onOffline() {
        sessionListener.onDisconnected();
    }

    @Override
    public void onParticipantJoin(ParticipantModel participantInfo) {
        if (confListener != null) {
            confListener.onParticipantJoined(participantInfo);
        }
    }

    @Override
    public void onParticipantLeave(ParticipantModel participantInfo) {
        if (confListener != null) {
            confListener.onParticipantLeft(participantInfo);
        }
    }

    @Override
    public void onVolume(VolumnBean volume) {
        if (confListener != null) {
            confListener.onVolumeChanged(volume);
        }
    }

    @Override
    public void onMuteVideo(MuteVideoBean muteVideoBean) {
        if (confListener != null) {
            confListener.onMuteVideo(muteVideoBean);
        }
    }

    /**
     * Remote video frames, string events and the device, share, record, hand, rejoin, layout and
     * network events are not passed on.
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid) {
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid) {
    }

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
    public void onRejoinFailed() {
    }

    @Override
    public void onRejoinSuccess() {
    }

    @Override
    public void onLayoutChange() {
    }

    @Override
    public void onNetworkChange() {
    }
}
