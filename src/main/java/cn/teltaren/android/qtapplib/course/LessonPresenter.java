/*
 * Declares only CourseCallback, which adds the lesson's account, authorisation, conference,
 * member, network and media events to the five login events of IReceivePeerLoginListener. Nothing
 * has a default here, so a direct implementer supplies every method; NoticeManager.Callback gives
 * defaults to many of them.
 */
package cn.teltaren.android.qtapplib.course;

import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.callback.login.IReceivePeerLoginListener;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

/**
 * Events of a one-to-one lesson for its screen: signalling login, authorisation, the media
 * conference and its members.
 */
public class LessonPresenter {

    public interface CourseCallback extends IReceivePeerLoginListener {
        void onAccountReceived(String accountName);

        void onConfConnecting();

        void onConfFailed();

        /** uid is the media uid the member joins with; empty when authorisation failed. */
        void onAuthResult(String uid);

        /**
         * Unlike onConfFailed, this event receives no default forwarding in
         * NoticeManager.Callback.
         */
        void onConfError();

        void onConfLeft();

        void onJoinSuccess();

        void onParticipantJoined(ParticipantModel p);

        void onParticipantChanged(ParticipantModel p);

        void onNetworkWeak();

        void onNetworkRecovered();

        void onKicked();

        void onConnectionLost();

        void onReconnectFailed();

        void onReconnected();

        void onClassroomClosed();

        void onVolumeIndication(VolumnBean volumnBean);

        void onAudioMuted();

        void onAudioUnmuted();

        void onRemoteVideoMuted(MuteVideoBean muteVideoBean);

        /**
         * Remote users appear here and in onFirstRemoteVideoDecoded as int media uids, while the
         * other member events pass a ParticipantModel.
         */
        void onRemoteUserJoined(int uId);

        void onFirstRemoteVideoDecoded(int uId);
    }
}
