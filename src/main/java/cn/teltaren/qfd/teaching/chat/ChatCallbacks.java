/*
 * Of this listener, chat.MessageController calls only onMessageReceive, passing each batch of
 * messages with its time value.
 */
package cn.teltaren.qfd.teaching.chat;

import cn.teltaren.android.qtapplib.bean.MessageBean;

import java.util.List;

/**
 * The pad classroom's chat overlay.
 */
public interface ChatCallbacks {

    interface MessageListener {
        void onMessageReceive(List<MessageBean> messageBeanList, long curUiDt);

        void onPrivateMessageReceive(String time, String privateMessageUserFrom);

        void onTextMessageReceive(String textFrom);
    }
}
