/*
 * Declares the view a group chat screen implements. chat.MessageController forwards message
 * batches, mute and notice changes, and chat-user changes to it, each only when the controller was
 * built with a view.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.bean.MessageBean;

import java.util.List;

/**
 * The group classroom's chat screen.
 */
public interface MessageCallbacks {

    interface ChatView {
        /**
         * New chat lines (history first, then each arriving one); startTime is the newest line's time.
         */
        void onMessagesLoaded(List<MessageBean> messages, long startTime);

        /**
         * tag "3": value is the new class notice; "5"/"6": value (a uid_role or "isAll") muted/unmuted.
         */
        void onMuteStatusChanged(String value, String tag);

        void onAttendeeStateChanged(String value);
    }
}
