/*
 * Connects one course's session signals and stored chat to a single MessageCallback. sendSignal
 * wraps the text in a Signal, sends its Gson JSON on the channel and echoes it locally.
 * onChannelMessage parses channel text back and forwards only signals tagged SESSION_SIGNAL.
 * attachModel registers this object as the channel's receiver, so incoming signals arrive only
 * after it runs. Login state comes from ClassroomModel's static methods.
 */
package cn.teltaren.android.qtapplib.model.session;

import android.content.Context;

import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;

import com.google.gson.Gson;

import java.util.List;

/**
 * Message session of one course: keyed signals between the classroom's members over the
 * signalling channel, and the chat history stored for the listener.
 */
public class MessageSession implements SignalingController.MessageReceiver {

    /** ActionTypeKey of a session signal on the channel. */
    public static final String SESSION_SIGNAL = "session_signal";
    /** Chat messages handed to the listener by connectMessaging. */
    private static final int HISTORY_COUNT = 20;

    private final Context context;
    private ClassCallbacks.MessageCallback listener;
    private String sessionId;

    public MessageSession(Context context, DataRepoBean courseData) {
        // Only the application context is kept, not the one passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Called by the model that owns this session; from then on it receives the channel's signals.
     */
    public void attachModel(ClassroomModel model) {
        SignalingController.setMessageReceiver(this);
    }

    public void setMessageListener(ClassCallbacks.MessageCallback listener) {
        this.listener = listener;
    }

    /**
     * True when logged in through loginWith for the session service.
     */
    public boolean checkSession(String service) {
        // Needs both a matching stored session id and a live static login; a null service gives
        // false.
        return service != null && service.equals(sessionId) && ClassroomModel.isLoggedIn();
    }

    /**
     * Logs the signalling account sign in for the session sessionId.
     */
    public boolean loginWith(String sign, String sessionId) {
        // Stored before the login attempt, so it stays set even if login returns false.
        this.sessionId = sessionId;
        return ClassroomModel.login(sign, context);
    }

    /**
     * Hands the latest stored chat messages to the listener.
     */
    public void connectMessaging(Context context) {
        if (listener != null) {
            List<MessageBean> messages = new MsgDbHelper().getHistoryMsg2(System.currentTimeMillis(), HISTORY_COUNT);
            listener.onMessageList(messages, messages.size());
        }
    }

    /**
     * Gives signal to the listener under the key messageId and, when enable is set, to the other
     * members of the channel too.
     */
    public void sendSignal(String signal, boolean enable, String messageId) {
        // With enable false nothing goes on the channel; the local listener is told either way.
        if (enable) {
            Signal message = new Signal();
            message.ActionTypeKey = SESSION_SIGNAL;
            message.key = messageId;
            message.value = signal;
            SignalingController.messageChannelSend(new Gson().toJson(message));
        }
        if (listener != null) {
            listener.onPairMessage(messageId, signal);
        }
    }

    @Override
    public void onChannelMessage(String message, String account) {
        // The substring test skips parsing for most traffic; the tag is checked again after
        // parsing, since the text may contain it elsewhere.
        if (listener == null || !message.contains(SESSION_SIGNAL)) {
            return;
        }
        try {
            // Malformed JSON makes Gson throw a runtime exception, which the catch swallows,
            // dropping the message.
            Signal signal = new Gson().fromJson(message, Signal.class);
            if (SESSION_SIGNAL.equals(signal.ActionTypeKey)) {
                listener.onPairMessage(signal.key, signal.value);
            }
        } catch (RuntimeException e) {
            // not a session signal
        }
    }

    /**
     * Field names are the JSON keys on the wire, so renaming one changes the format that other
     * members parse.
     */
    private static class Signal {
        String ActionTypeKey;
        String key;
        String value;
    }
}
