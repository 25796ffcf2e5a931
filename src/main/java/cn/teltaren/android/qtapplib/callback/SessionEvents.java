/*
 * Holds just the Listener interface; all six methods are abstract, and only the room code event
 * carries data.
 */
package cn.teltaren.android.qtapplib.callback;

/**
 * Events of the signalling session of a classroom: connecting, logging in and entering the room.
 */
public class SessionEvents {

    public interface Listener {
        void onConnectSuccess();

        void onConnectFailed();

        void onLoginFailed();

        void onEnterSuccess();

        void onRoomCodeReceived(String roomCode);

        void onDisconnected();
    }
}
