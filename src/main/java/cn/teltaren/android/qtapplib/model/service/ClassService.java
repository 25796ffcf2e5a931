/*
 * Base of the phone and pad classrooms. init keeps the application context and the course id as
 * room id, and makes this instance the static current one that ClassServiceProvider reads. close
 * releases the board and clears current only when it still points here. Notices go through one
 * ChatMuteManager, made on first use for the room id known then, and dropped by close.
 */
package cn.teltaren.android.qtapplib.model.service;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.chatnotice.ChatMuteManager;
import cn.teltaren.android.qtapplib.model.session.SessionInfo;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;

/**
 * One classroom (its room is the course id) with its members' callbacks and its class notice.
 * The classroom initialised last is the one ClassServiceProvider hands out until it is closed.
 */
public class ClassService extends SignalingModel implements SessionInfo {

    /**
     * Shared by all subclasses: the last successful init wins.
     */
    private static ClassService current;

    private Context context;
    private String roomId;
    private ChatMuteManager noticeManager;

    static ClassService getCurrent() {
        return current;
    }

    @Override
    public void init(Context context, DataRepoBean courseData) {
        super.init(context, courseData);
        // With a null context or course data the superclass init still runs, but the fields and
        // current stay unchanged.
        if (context != null && courseData != null) {
            this.context = context.getApplicationContext();
            this.roomId = courseData.getCourseId();
            current = this;
        }
    }

    /**
     * Ends this classroom: the board is released and it is no longer the current one.
     */
    public void close() {
        // release is SignalingModel's: it clears the data listener and the held board events.
        release();
        noticeManager = null;
        if (current == this) {
            current = null;
        }
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    public String getCourseId() {
        return roomId;
    }

    protected Context getContext() {
        return context;
    }

    public void setUserUriCallback(UserUriCallback callback) {
        setConfListener(callback);
    }

    /**
     * Drops the notice, conference and doodle callbacks set so far.
     */
    public void resetCallbacks() {
        // The casts choose between the two setConfCallback overloads, so each one is cleared.
        setConfCallback((ConfCallback) null);
        setConfCallback((MeetingCallback) null);
        setDoodleCallback(null);
    }

    /**
     * The callback gets the result of processText.
     */
    public void setTextCallback(TextCallback callback) {
        notices().setSendNoticeListener(callback);
    }

    /**
     * Publishes text as the class notice; the result reaches callback (or the one set before).
     */
    public void processText(Context context, String text, TextCallback callback) {
        if (callback != null) {
            notices().setSendNoticeListener(callback);
        }
        notices().postNotice(context, text);
    }

    /**
     * Fetches the class notice; callback gets it, or onFinish when there is none.
     */
    public void requestNotice(Context context, ConfCallback callback) {
        notices().setChatNoticeListener(callback);
        notices().fetchMeetingNotice(context, roomId);
    }

    /**
     * Created lazily so it picks up roomId from init; one made before init keeps a null room until
     * close drops it.
     */
    private ChatMuteManager notices() {
        if (noticeManager == null) {
            noticeManager = new ChatMuteManager();
            noticeManager.loadCourse(roomId);
        }
        return noticeManager;
    }
}
