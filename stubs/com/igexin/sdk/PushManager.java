// Stand-in for the Getui push SDK's PushManager: keeps init/on-off/alias/tag state in memory; deliverMessage broadcasts a payload the way the app's push receiver reads it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    /** Broadcast action of every message this stand-in sends; the app's receiver must declare it. */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";

    /** Bundle keys and the "action" value the receiver reads for a payload. */
    public static final String KEY_ACTION = "action";
    public static final String KEY_PAYLOAD = "payload";
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final int GET_MSG_DATA = 10001;

    /** Result codes of setTag. */
    public static final int TAG_OK = 0;
    public static final int TAG_TOO_MANY = 20001;
    public static final int TAG_REPEAT = 20003;
    public static final int TAG_NOT_INITIALIZED = 20004;
    public static final int TAG_EMPTY = 20006;

    private static final int MAX_TAGS = 200;

    private static PushManager instance;

    private boolean initialized;
    private boolean turnedOn;
    private String alias;
    private final List<String> tags = new ArrayList<String>();
    private final List<String> feedbacks = new ArrayList<String>();

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Only sets flags and ignores context here, while the Getui SDK starts its push service and
     * connects to its servers.
     */
    public synchronized void initialize(Context context) {
        if (!initialized) {
            initialized = true;
            turnedOn = true;
        }
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return initialized && turnedOn;
    }

    public synchronized void turnOnPush(Context context) {
        if (initialized) {
            turnedOn = true;
        }
    }

    public synchronized void turnOffPush(Context context) {
        turnedOn = false;
    }

    /**
     * Only kept in memory here, while Getui binds the alias on its servers.
     */
    public synchronized boolean bindAlias(Context context, String alias) {
        if (!initialized || alias == null || alias.length() == 0) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** Unbinds only when the given alias is the bound one. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (!initialized || alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /** Replaces the tag set; the codes are those the app's receiver and PushMsgManager list. */
    public synchronized int setTag(Context context, Tag[] tagArray, String sn) {
        if (!initialized) {
            return TAG_NOT_INITIALIZED;
        }
        if (tagArray == null || tagArray.length == 0) {
            return TAG_EMPTY;
        }
        if (tagArray.length > MAX_TAGS) {
            return TAG_TOO_MANY;
        }
        Set<String> names = new HashSet<String>();
        for (Tag tag : tagArray) {
            if (tag == null || tag.getName() == null || tag.getName().length() == 0) {
                return TAG_EMPTY;
            }
            if (!names.add(tag.getName())) {
                return TAG_REPEAT;
            }
        }
        tags.clear();
        for (Tag tag : tagArray) {
            tags.add(tag.getName());
        }
        return TAG_OK;
    }

    /** Records the receipt the app sends back for a delivered message. */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!initialized || taskId == null || messageId == null) {
            return false;
        }
        feedbacks.add(taskId + ":" + messageId + ":" + actionId);
        return true;
    }

    /**
     * Sends the payload to the app's receiver as an ACTION_PUSH broadcast carrying action 10001,
     * payload, taskid and messageid. Nothing is sent while push is not initialized or turned off.
     */
    public boolean deliverMessage(Context context, byte[] payload) {
        if (!isPushTurnedOn(context)) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putInt(KEY_ACTION, GET_MSG_DATA);
        extras.putByteArray(KEY_PAYLOAD, payload);
        extras.putString(KEY_TASK_ID, UUID.randomUUID().toString());
        extras.putString(KEY_MESSAGE_ID, UUID.randomUUID().toString());
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
        return true;
    }

    public synchronized String getAlias() {
        return alias;
    }

    public synchronized List<String> getTags() {
        return new ArrayList<String>(tags);
    }

    /** Receipts as "taskid:messageid:actionId", oldest first. */
    public synchronized List<String> getFeedbacks() {
        return new ArrayList<String>(feedbacks);
    }
}
