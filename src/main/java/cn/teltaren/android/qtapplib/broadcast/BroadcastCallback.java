/*
 * Holds a callback's name and an enable flag, both fixed in the constructor; subclasses supply
 * onReceive, which gets only the context and never the intent.
 */
package cn.teltaren.android.qtapplib.broadcast;

import android.content.Context;

/**
 * A named receiver of one system broadcast, registered through BroadcastManager; it is called only while enabled.
 */
public abstract class BroadcastCallback {

    private final String name;
    /**
     * Final, so a callback's enabled state cannot change after construction; BroadcastManager
     * reads it again on every broadcast.
     */
    private final boolean enable;

    public BroadcastCallback(String name, boolean enable) {
        this.name = name;
        this.enable = enable;
    }

    public abstract void onReceive(Context context);

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }
}
