/*
 * Shares one message listener of the class service among every controller built on it. Each
 * constructor records the controller in a static weak list. The static DISPATCHER fans each
 * incoming history batch, raw text message and keyed message out to the live controllers of the
 * current service. Chat lines are stored in the local database and delivered as one-item lists,
 * and mute keys update the stored mute state before the fan-out.
 */
package cn.teltaren.qfd.teaching.message;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.service.ClassService;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.message.observer.MessageObserver;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keyed classroom messages over the class service's session: chat text ("1"), notice ("3"),
 * mute ("5") and unmute ("6") of a uid_role or "isAll". Every live controller of the classroom
 * hears every message; mute changes are stored once, as they arrive.
 */
public class MessageController {

    public static final String TYPE_TEXT = "1";
    public static final String TYPE_NOTICE = "3";
    public static final String TYPE_MUTE = "5";
    public static final String TYPE_UNMUTE = "6";

    /**
     * Weak references, so a controller that is no longer referenced drops out without an explicit
     * detach; the list is guarded by its own monitor.
     */
    private static final List<WeakReference<MessageController>> controllers = new ArrayList<>();
    /**
     * The service DISPATCHER was last set on; only controllers built on this service are
     * dispatched to.
     */
    private static ClassService attachedService;
    /**
     * True only during sendSignal; a keyed message dispatched within that call counts as sent, and
     * any later one counts as received.
     */
    private static boolean sending;

    private final ClassService service;
    private MessageContract.Callback callback;
    private MessageCallbacks.Listener listener;

    public MessageController(ClassService service, MessageContract.Callback callback) {
        this.service = service;
        this.callback = callback;
        attach();
    }

    public MessageController(ClassService service, MessageCallbacks.Listener listener) {
        this.service = service;
        this.listener = listener;
        attach();
    }

    private void attach() {
        synchronized (controllers) {
            controllers.add(new WeakReference<>(this));
        }
        // The listener is set again only when the service changes. Many controllers on one service
        // therefore register it once, while attaching a new service cuts the old service's
        // controllers off from dispatch.
        if (attachedService != service) {
            attachedService = service;
            service.setMessageListener(DISPATCHER);
        }
    }

    /**
     * Sends data under the key type to the class; this member's controllers get onMessageSent.
     */
    public void sendMessage(String data, String type) {
        sending = true;
        // The finally block resets the flag even when sendSignal throws, so a later incoming
        // message is not taken as sent.
        try {
            service.sendSignal(data, true, type);
        } finally {
            sending = false;
        }
    }

    /**
     * Sends a chat line as this user.
     */
    public void sendText(String text) {
        MessageBean bean = new MessageBean();
        long now = System.currentTimeMillis();
        bean.setContent(text);
        bean.setMsgtype(TYPE_TEXT);
        // Both times hold the same send moment in ms; receivers parse recDt as the message time.
        bean.setRecDt(String.valueOf(now));
        bean.setDt(String.valueOf(now));
        bean.setUserid(UserInfoHelper.getUserInfo().getUid());
        bean.setUseruri(StringUtils.getUidRole(UserInfoHelper.getUserInfo().getUid(), UserInfoHelper.getUserInfo().getRole()));
        bean.setDisplayName(UserInfoHelper.getUserInfo().getName());
        bean.setImageurl(UserInfoHelper.getUserInfo().getHeadImg());
        bean.setRole(UserInfoHelper.getUserInfo().getRole());
        sendMessage(new Gson().toJson(bean), TYPE_TEXT);
    }

    /**
     * Mutes the member uid with the role.
     */
    public void sendMuteCommand(String uid, String role) {
        // role must be a decimal integer: a non-numeric role makes parseInt throw before anything
        // is sent.
        sendMessage(StringUtils.getUidRole(uid, Integer.parseInt(role)), TYPE_MUTE);
    }

    public ClassService getService() {
        return service;
    }

    /**
     * Cleared references are pruned while the list is copied, and callers iterate the copy outside
     * the lock, so a controller created during dispatch does not disturb the loop.
     */
    private static List<MessageController> live() {
        List<MessageController> list = new ArrayList<>();
        synchronized (controllers) {
            Iterator<WeakReference<MessageController>> it = controllers.iterator();
            while (it.hasNext()) {
                MessageController c = it.next().get();
                if (c == null) {
                    it.remove();
                } else if (c.service == attachedService) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    private static void storeMute(String data, String type) {
        String roomId = attachedService.getRoomId();
        boolean mute = TYPE_MUTE.equals(type);
        // Everyone at once: only the room-wide mute status is stored, 3 for mute and 4 for unmute.
        if ("isAll".equals(data)) {
            AccountPreferences.getInstance().setMuteStatus(roomId, mute ? 3 : 4);
            return;
        }
        // Any other value without '_' is ignored, so no member state changes.
        if (data.indexOf('_') < 0) {
            return;
        }
        AgoraConfDelegate.setUserMuteStatus(data, mute ? 1 : 0);
        if (mute) {
            int role = 0;
            try {
                // The role is the text after the first '_': "42_2" gives 2, while "42_x" leaves 0.
                role = Integer.parseInt(data.substring(data.indexOf('_') + 1));
            } catch (NumberFormatException e) {
                // no role in the id
            }
            attachedService.sendMessage(data, role, roomId);
        } else {
            attachedService.updateMemberInfo(data, roomId);
        }
        String me = StringUtils.getUidRole(UserInfoHelper.getUserInfo().getUid(), UserInfoHelper.getUserInfo().getRole());
        // When the target is this user, its own room status becomes 2 on mute and 1 on unmute.
        if (me.equals(data)) {
            AccountPreferences.getInstance().setMuteStatus(roomId, mute ? 2 : 1);
        }
    }

    private static final ClassCallbacks.MessageCallback DISPATCHER = new ClassCallbacks.MessageCallback() {
        @Override
        public void onMessageList(List<MessageBean> messages, long count) {
            for (MessageController c : live()) {
                if (c.callback instanceof MessageObserver) {
                    ((MessageObserver) c.callback).onHistoryMessages(messages, count);
                }
                if (c.listener != null) {
                    // Each listener gets its own copy of the batch, while MessageObserver
                    // callbacks share the original list.
                    c.listener.onMessagesReceived(new ArrayList<>(messages), count);
                }
            }
        }

        @Override
        public void onTextMessage(String message) {
            for (MessageController c : live()) {
                if (c.callback instanceof MessageObserver) {
                    ((MessageObserver) c.callback).onTextMessage(message);
                }
            }
        }

        @Override
        public void onPairMessage(String key, String value) {
            // Read once, so every controller sees the same sent-or-received choice for this
            // message.
            boolean sent = sending;
            if (TYPE_TEXT.equals(key)) {
                MessageBean bean = new Gson().fromJson(value, MessageBean.class);
                // Stored once per arrival, whatever the number of controllers.
                new BundleDbHelper().insertData(MessageBean.class, bean);
                List<MessageBean> one = Collections.singletonList(bean);
                for (MessageController c : live()) {
                    if (c.callback instanceof MessageObserver) {
                        ((MessageObserver) c.callback).onNewMessages(new ArrayList<>(one), Long.parseLong(bean.getRecDt()));
                    }
                    if (c.listener != null) {
                        c.listener.onMessagesReceived(new ArrayList<>(one), Long.parseLong(bean.getRecDt()));
                    }
                }
                // Chat lines stop here, so they never reach onMessageSent, onMessageReceived or
                // onMuteChanged.
                return;
            }
            if (TYPE_MUTE.equals(key) || TYPE_UNMUTE.equals(key)) {
                // Stored once, before the fan-out, so listeners see the updated state.
                storeMute(value, key);
            }
            for (MessageController c : live()) {
                if (c.callback != null) {
                    if (sent) {
                        c.callback.onMessageSent(value, key);
                    } else {
                        c.callback.onMessageReceived(value, key);
                    }
                }
                if (c.listener != null) {
                    // Every other key reaches onMuteChanged as well, notices ("3") included.
                    c.listener.onMuteChanged(value, key);
                }
            }
        }
    };
}
