// Stand-in for the Agora RTC SDK's IRtcEngineEventHandler: engine and channel callbacks, all doing nothing unless overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    /**
     * Only totalDuration here; Agora's RtcStats also reports bytes sent and received, the user
     * count and CPU use.
     */
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int delay;
        public int width;
        public int height;
        public int receivedBitrate;
        public int receivedFrameRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    /** reason 0: the user left, 1: the user dropped. */
    public void onUserOffline(int uid, int reason) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onCameraReady() {
    }

    public void onVideoStopped() {
    }

    public void onConnectionInterrupted() {
    }

    public void onConnectionLost() {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }
}
