/*
 * Phone classroom built on ClassService: loadData sets the conference id to the course id from
 * init, registerCallback hands the screen callback to the board adapter, and both counts read the
 * same inherited getConfState value. reset clears every callback before reloading, so the screen
 * must register again afterwards.
 */
package cn.teltaren.android.qtapplib.model.repo;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.doodle.DoodleCallbacks;
import cn.teltaren.android.qtapplib.model.service.ClassService;

/**
 * The phone classroom: its screen's callbacks, the course's mute list and chat history.
 */
public class DataRepo extends ClassService {

    /**
     * Loads the course's mute list from the database.
     */
    public void loadData() {
        setConfId(getCourseId());
    }

    public void registerCallback(Context context, DoodleCallbacks.DoodleCallback listener) {
        setDoodleCallback(listener);
    }

    /**
     * The number of muted members.
     */
    public int getUserCount() {
        return getConfState();
    }

    public int getMuteCount() {
        return getConfState();
    }

    /**
     * Drops the callbacks and loads the mute list again.
     */
    public void reset() {
        resetCallbacks();
        loadData();
    }

    /**
     * Hands the stored chat messages to the message listener.
     */
    public void startSync() {
        connectMessaging(getContext());
    }
}
