/*
 * Callback contract for classroom chat: stored history and newly arrived message lists, each
 * tagged with a room id, plus single plain-text events.
 */
package cn.teltaren.qfd.teaching.message.observer;

import cn.teltaren.android.qtapplib.bean.MessageBean;

import java.util.List;

/**
 * Chat messages of the classroom: stored history, new ones and plain text events.
 */
public interface MessageObserver {

    void onHistoryMessages(List<MessageBean> messages, long rid);

    void onNewMessages(List<MessageBean> messages, long rid);

    void onTextMessage(String text);
}
