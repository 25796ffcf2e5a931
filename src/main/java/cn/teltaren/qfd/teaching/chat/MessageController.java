/*
 * Adapts the shared message.MessageController to either a chat view or a pad message listener,
 * whichever constructor was used. It forwards that controller's events to the screen and passes
 * outgoing text and commands back to it. Only the view hears mute and attendee changes; the
 * listener hears message batches only.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.model.service.ClassService;
import cn.teltaren.qfd.teaching.message.MessageCallbacks;

import java.util.List;

/**
 * Chat of a classroom screen: sends text and mute commands and hands what arrives to the screen.
 */
public class MessageController implements MessageCallbacks.Listener {

    /**
     * Created in both constructors with this as its listener, which adds it to the shared
     * controller list and so to every message of the service.
     */
    private final cn.teltaren.qfd.teaching.message.MessageController messages;
    private cn.teltaren.qfd.teaching.chat.MessageCallbacks.ChatView chatView;
    private ChatCallbacks.MessageListener messageListener;

    public MessageController(ClassService service, cn.teltaren.qfd.teaching.chat.MessageCallbacks.ChatView chatView) {
        this.chatView = chatView;
        this.messages = new cn.teltaren.qfd.teaching.message.MessageController(service, this);
    }

    public MessageController(ClassService service, ChatCallbacks.MessageListener listener) {
        this.messageListener = listener;
        this.messages = new cn.teltaren.qfd.teaching.message.MessageController(service, this);
    }

    public void sendMessage(String text) {
        // Sent as a JSON chat line under key "1"; it comes back here through onMessagesReceived,
        // not through onMuteChanged.
        messages.sendText(text);
    }

    /**
     * action "5" mutes, "6" unmutes id (a uid_role, or "isAll").
     */
    public void sendCommand(String id, String action) {
        // The id travels unchanged as the message value, with action as its key, so any key is
        // accepted, not only "5" or "6".
        messages.sendMessage(id, action);
    }

    @Override
    public void onMessagesReceived(List<MessageBean> list, long classTime) {
        if (chatView != null) {
            chatView.onMessagesLoaded(list, classTime);
        }
        if (messageListener != null) {
            messageListener.onMessageReceive(list, classTime);
        }
    }

    @Override
    public void onMuteChanged(String userId, String state) {
        if (chatView != null) {
            chatView.onMuteStatusChanged(userId, state);
        }
    }

    @Override
    public void onChatUserChanged(String userId) {
        if (chatView != null) {
            chatView.onAttendeeStateChanged(userId);
        }
    }
}
