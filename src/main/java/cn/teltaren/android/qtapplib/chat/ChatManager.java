/*
 * Only the Callback interface is defined, and all six of its methods are abstract. Join and leave
 * results carry an int error code and an int account.
 */
package cn.teltaren.android.qtapplib.chat;

/**
 * Chat channel of a classroom: its members' presence and instant messages, and the channel join and
 * leave results.
 */
public class ChatManager {

    public interface Callback {
        void onSenderEnter(String sender);

        void onSenderMessage(String senderId, String sender);

        void onSenderLeave(String sender);

        void onInstantMessage(String msg);

        void onJoinResult(int errorCode, int account);

        void onLeaveResult(int errorCode, int account);
    }
}
