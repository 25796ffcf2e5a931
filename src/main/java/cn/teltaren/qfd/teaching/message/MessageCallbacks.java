/*
 * Listener that message.MessageController feeds: history and chat lines through
 * onMessagesReceived, and every other keyed message through onMuteChanged.
 */
package cn.teltaren.qfd.teaching.message;

import cn.teltaren.android.qtapplib.bean.MessageBean;

import java.util.List;

/**
 * Chat events of a classroom screen.
 */
public interface MessageCallbacks {

    interface Listener {
        void onMessagesReceived(List<MessageBean> messages, long classTime);

        /**
         * state "3" is a new notice, "5" mutes and "6" unmutes userId ("isAll" for everyone).
         */
        void onMuteChanged(String userId, String state);

        void onChatUserChanged(String userId);
    }
}
