/*
 * Declares only Callback, which extends LessonPresenter.CourseCallback and gives many of its
 * methods defaults. Most defaults forward a lesson event to the phone screen's own abstract
 * method, so an implementer writes onConfJoined rather than onJoinSuccess; the rest do nothing.
 * Inherited methods without a default, such as onConfError, onKicked, onReconnectFailed and the
 * login events, must still be implemented.
 */
package cn.teltaren.android.qtapplib.chat;

import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.course.LessonPresenter;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

/**
 * Notices of a phone classroom: signalling login, the conference's state, its members and media,
 * under the phone screen's names for the lesson events.
 */
public class NoticeManager {

    public interface Callback extends LessonPresenter.CourseCallback {
        /**
         * onConfPrepared, onConfJoined and onConfJoinFailed are reached only through the defaults
         * of onConfConnecting, onJoinSuccess and onConfFailed, so overriding one of those defaults
         * stops the matching call.
         */
        void onConfPrepared();

        void onConfJoined();

        void onConfJoinFailed();

        void onRoomIdReceived(String roomId);

        void onConfReady();

        void onConfSuspended();

        void onConfRestored();

        void onConfDisconnected();

        void onReconnectSucceeded();

        void onParticipantLeft(ParticipantModel participant);

        void onVolumeChanged(VolumnBean volume);

        void onMediaStarted();

        void onMediaStopped();

        void onFirstRemoteVideo(int uid);

        /**
         * Defaults with an empty body drop their event unless overridden.
         */
        default void onAccountReceived(String accountName) {
        }

        default void onConfConnecting() {
            onConfPrepared();
        }

        default void onConfFailed() {
            onConfJoinFailed();
        }

        default void onAuthResult(String uid) {
        }

        default void onConfLeft() {
        }

        default void onJoinSuccess() {
            onConfJoined();
        }

        default void onParticipantChanged(ParticipantModel p) {
            // Every participant change arrives at onParticipantLeft, so that method receives both
            // departures and other changes.
            onParticipantLeft(p);
        }

        default void onNetworkWeak() {
            onConfSuspended();
        }

        default void onNetworkRecovered() {
            onConfRestored();
        }

        default void onConnectionLost() {
            onConfDisconnected();
        }

        default void onReconnected() {
            onReconnectSucceeded();
        }

        default void onVolumeIndication(VolumnBean volumnBean) {
            onVolumeChanged(volumnBean);
        }

        default void onAudioMuted() {
        }

        default void onAudioUnmuted() {
        }

        default void onFirstRemoteVideoDecoded(int uId) {
            onFirstRemoteVideo(uId);
        }

        /**
         * Redeclared from CourseCallback without a default, so implementers must supply it.
         */
        void onRemoteVideoMuted(MuteVideoBean bean);
    }
}
