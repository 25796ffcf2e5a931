/*
 * Only a container for the Listener interface: nothing here dispatches these events, and the int
 * values of video state and network change have no meaning defined here.
 */
package cn.teltaren.android.qtapplib.callback;

import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

/**
 * Events of the media conference of a classroom: members, conference state and video.
 */
public class ConfEvents {

    /**
     * All fifteen methods are abstract, so every implementer must supply each of them.
     */
    public interface Listener {
        void onParticipantJoined(ParticipantModel participantModel);

        void onParticipantLeft(ParticipantModel participantModel);

        void onStarted();

        void onStopped();

        void onPaused();

        void onResumed();

        void onKicked();

        void onConfEnded();

        void onRoomClosed();

        void onVolumeChanged(VolumnBean value);

        void onVideoStarted();

        void onVideoStopped();

        void onMuteVideo(MuteVideoBean value);

        void onVideoStateChanged(int value);

        void onNetworkChanged(int value);
    }
}
