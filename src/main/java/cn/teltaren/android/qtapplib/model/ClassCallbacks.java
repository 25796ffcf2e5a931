/*
 * Declares nine nested listener interfaces that other classroom code implements to receive events
 * about downloads, conference user URIs, conference messages, text, course replies, playback,
 * meetings, classroom state and message lists. Only signatures live here, so the code that calls
 * them decides when and on which thread each method fires. No method has a default body, so an
 * implementer must supply every method of an interface, even for events it ignores.
 */
package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.MuteVideoBean;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;

import java.util.List;
import java.util.Map;

public interface ClassCallbacks {

    /**
     * Download listener: onStart carries no data, while onDownloadInfo hands over a
     * DownloadFileInfoBean.
     */
    interface DownloadCallback {
        void onStart();
        void onDownloadInfo(DownloadFileInfoBean infoBean);
    }

    /**
     * Delivers a ConfUserUri together with the int id of its conference.
     */
    interface UserUriCallback {
        void onUserUri(ConfUserUri confUserUri, int conferenceId);
    }

    interface ConfCallback {
        void onMessage(String event);
        void onFinish();
    }

    interface TextCallback {
        void onReady();
        void onText(String message);
    }

    interface CourseReplyCallback {
        void onLoaded();
        void onReplyList(CourseReplyInfoList infoList);
    }

    /**
     * Player events carry no data except onPair, which passes a key and a value as two strings.
     */
    interface  PlayerCallback {
        void onBegin();
        void onPair(String key, String value);
        void onPause();
        void onResume();
        void onEnd();
    }

    /**
     * Payloads here are an int uid for remote video frames, beans for mute and volume changes, a
     * ParticipantModel for joins and leaves, and raw strings for the two string events; the
     * remaining methods take no arguments.
     */
    interface MeetingCallback {
        void onFirstRemoteVideoFrame(int uid);
        void onMuteVideo(MuteVideoBean muteVideoBean);
        void onFirstRemoteVideoDecoded(int uid);
        void onVolume(VolumnBean volume);
        void onParticipantJoin(ParticipantModel participantInfo);
        void onStringEvent(String event);
        void onParticipantLeave(ParticipantModel participantInfo);
        void onStringEventAlt(String event);
        void onCameraOn();
        void onJoinSuccess();
        void onJoinFailed();
        void onMicOff();
        void onShareStart();
        void onShareStop();
        void onRecordStart();
        void onRecordStop();
        void onHandRaise();
        void onOffline();
        void onRejoinFailed();
        void onRejoinSuccess();
        void onLayoutChange();
        void onNetworkChange();
    }

    interface ClassroomCallback {
        void onInit();
        void onStatus(int status);
        void onVideoSize(int code, float w, float h, boolean top, boolean bottom);
        void onCounts(int teacher, int student);
        void onScore(int code, int p1, float p2, int p3);
        void onTextEvent(String event);
        void onPairEvent(String key, String value);
        void onTripleEvent(String key, String name, int score);
        void onMapEvent(Map<Integer, String> map, int i, String cmd);
        void onLevel(int level);
        void onTripleAlt(String key, String name, int score);
        void onName(String name);
        void onCode(String code);
        void onDetail(String detail);
    }

    /**
     * The long count arrives as its own argument, separate from the list.
     */
    interface MessageCallback {
        void onMessageList(List<MessageBean> messages, long count);
        void onTextMessage(String message);
        void onPairMessage(String key, String value);
    }

}
