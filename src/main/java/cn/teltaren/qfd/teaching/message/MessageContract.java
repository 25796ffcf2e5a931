/*
 * Callback for non-text keyed messages; which method runs depends on whether the message arrives
 * during sendMessage.
 */
package cn.teltaren.qfd.teaching.message;

/**
 * Results of MessageController.sendMessage: a keyed message sent by this member or received from another.
 */
public interface MessageContract {

    interface Callback {
        void onMessageSent(String data, String type);

        void onMessageReceived(String data, String type);
    }
}
