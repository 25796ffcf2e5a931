/*
 * Holds one static RtcEngine with its event handler and offers static calls to configure audio and
 * video, bind SurfaceViews, mute streams, and join or leave the channel named by
 * TeachingConstant.CHANNEL_NAME. setRtcEngine must run first, because most other methods
 * dereference rtcEngine without a null check. Each operation treats an engine return of 0 as
 * success and turns the result into a boolean or log line. Several also send a ReportHelper event.
 * destoryMediaController only drops the references, so a following setRtcEngine creates a fresh
 * engine.
 */
package cn.teltaren.android.qtapplib.agora.controller;

import android.content.Context;
import android.view.SurfaceView;

import cn.teltaren.android.qtapplib.agora.constant.AgoraConstant;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 控制声网音频视频的设置
 */

public class MediaController {
    /**
     * Shared by every caller and null until setRtcEngine runs.
     */
    private static RtcEngine rtcEngine;
    /**
     * Passed as the token argument of joinChannel, so it must be assigned before joinChannel is
     * called. A null value is passed through unchanged.
     */
    public static String channelKey;

    private static AgoraConfDelegate messageHandler;

    /**
     * 初始化声网
     * @param context
     */
    public static void setRtcEngine(Context context) {
        // The null guard makes repeat calls no-ops, so the context and settings from the first
        // call stay in effect.
        if (rtcEngine == null) {
            messageHandler = AgoraConfDelegate.getInstance();
            rtcEngine = RtcEngine.create(context, AgoraConstant.appId, messageHandler);
            rtcEngine.setLogFile(FileUtil.getSDCardFilesPath() + "/agorasdk.log");
            rtcEngine.setVideoProfile(20, true);
            //开启音量提示
            rtcEngine.enableAudioVolumeIndication(20000, 3);
            // The engine starts with local audio muted, and a later muteLocalAudioStream(false) is
            // needed to send sound.
            rtcEngine.muteLocalAudioStream(true);
        }
    }

    public static RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public static void destoryMediaController() {
        // Clears both references together, and nothing else is done to the engine here.
        rtcEngine = null;
        messageHandler = null;
    }

    /**
     * 离开媒体频道
     */
    public static void leaveChannel() {
        String str = "执行媒体频道离开 onLeave:" + TeachingConstant.CHANNEL_NAME;
        // This is the only engine call guarded against a missing engine. The log line and the
        // report are still sent when rtcEngine is null.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        printLog(str);
        ReportHelper.logDebug(ReportEvent.MEDIA_LEAVE_CHANNEL,str);
    }

    /**
     * 打开视频模式
     *
     * @return
     */
    public static boolean enableVideo() {
        boolean success ;
        // Sets the render mode and the video profile again, now with false as the second argument,
        // before enableVideo is called.
        rtcEngine.setLocalRenderMode(1);
        rtcEngine.setVideoProfile(20, false);
        // 0 means success, and any other return code counts as failure.
        if (rtcEngine.enableVideo() == 0) {
            success = true;
        }else {
            success = false;
        }
        String loginfo = success ? "enableVideo 打开视频模式成功" : "enableVideo 打开视频模式失败";
        if (success){
            ReportHelper.logDebug(ReportEvent.ENABLE_VIDEO_SUCCESS, "enableVideo 打开视频模式成功");
        }else {
            ReportHelper.logDebug(ReportEvent.ENABLE_VIDEO_FAIL,"enableVideo 打开视频模式失败");
        }
        printLog(loginfo);
        return success;
    }

    /**
     * 关掉视频模式
     *
     * @return
     */
    public static boolean disableVideo() {
        // Writes to the debug log only, with no ReportHelper event.
        boolean success = rtcEngine.disableVideo() == 0;

        String loginfo = success ? "disableVideo 关闭视频模式成功" : "disableVideo 关闭视频模式失败";
        printLog(loginfo);
        return success;
    }

    /**
     * 执行 开/关 本地视频数据向远端传输
     *
     * @param mute true 关闭/ false 打开
     * @return
     */
    public static boolean muteLocalVideoStream(boolean mute) {
        // Success and failure are both logged and reported with the mute flag appended.
        boolean success = rtcEngine.muteLocalVideoStream(mute) == 0;
        String loginfo;
        if (success) {
            loginfo = ("本地视频数据向远端传输打开/关闭成功") + " muted:" + mute;
            ReportHelper.logDebug(ReportEvent.MUTE_LOCAL_VIDEO_SUCCESS, loginfo);
        } else {
            loginfo = "本地视频数据向远端传输打开/关闭失败" + " muted:" + mute;
            ReportHelper.logDebug(ReportEvent.MUTE_LOCAL_VIDEO_FAIL, loginfo);
        }
        printLog(loginfo);
        return success;
    }

    /**
     * Acts on every remote user at once. The engine's result goes only to the log, and the method
     * returns true in both branches.
     */
    public static boolean muteRemoteVideoStream(boolean mute) {
        if (rtcEngine.muteAllRemoteVideoStreams(mute) == 0) {
            printLog(("muteAllRemoteVideoStreams 调用成功" + " muted:" + mute));
        } else {
            printLog(("muteAllRemoteVideoStreams 调用失败" + " muted:" + mute));
        }
        return true;
    }

    /**
     * 静音选择
     *
     * @param mute
     * @return
     */
    public static boolean muteLocalAudioStream(boolean mute) {
        boolean loginfo;
        // Goes through getRtcEngine(), which is the same static field. Each of the four mute or
        // unmute and success or failure outcomes has its own report event.
        if (getRtcEngine().muteLocalAudioStream(mute) == 0) {
            loginfo = true;
            String log;
            if (mute){
                log = "静音成功";
                ReportHelper.logDebug(ReportEvent.MUTE_AUDIO_SUCCESS, "静音成功");
            }else {
                log = "取消静音成功";
                ReportHelper.logDebug(ReportEvent.UNMUTE_AUDIO_SUCCESS, "取消静音成功");
            }
            printLog(log);
        } else {
            loginfo = false;
            String log;
            if (mute){
                log = "静音失败";
                ReportHelper.logDebug(ReportEvent.MUTE_AUDIO_FAIL, "静音失败");
            }else {
                log = "取消静音失败";
                ReportHelper.logDebug(ReportEvent.UNMUTE_AUDIO_FAIL, "取消静音失败");
            }
            printLog(log);
        }
        return loginfo;
    }

    /**
     * 开/关某人视频信息接收
     * @param uid
     * @param mute
     * @return
     */
    public static boolean muteRemoteVideoStream(int uid, boolean mute) {
        // Affects only the given uid. As with the all-users overload, the result is only logged
        // and true is returned.
        int muteError = rtcEngine.muteRemoteVideoStream(uid, mute);
        if (muteError == 0) {
            printLog(("muteRemoteVideoStream 调用成功" + " muted:" + mute));
        } else {
            printLog(("muteRemoteVideoStream 调用失败" + " muted:" + mute));
        }
        return true;
    }

    /**
     * 连接远端视频容器
     * @param surfaceView
     * @param uid
     */
    public static void setupRemoteVideo(SurfaceView surfaceView, int uid) {
        // RENDER_MODE_HIDDEN scales the video to fill the view and crops any overflow.
        rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    /**
     * 连接本地视频容器
     * @param surfaceView
     */
    public static void setupLocalVideo(SurfaceView surfaceView) {
        // Only the view is given, so the render mode and uid are the VideoCanvas defaults.
        rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView));
    }

    /**
     * 根据角色进行设置
     */
    public static void initVideoByRole(){
        // Only roles 4 and 1 change anything here: video mode is turned on, but local video is
        // muted at once, so nothing is sent until muteLocalVideoStream(false). Other roles leave
        // the video state as it is.
        int role = UserInfoHelper.getUserInfo().getRole();
        if (role == 4
                || role == 1) {
            enableVideo();
            muteLocalVideoStream(true);
        }
    }

    public static void joinChannel() {
        String info = "执行媒体频道加入:" + TeachingConstant.CHANNEL_NAME;
        // The info argument is empty. The cast keeps only the low 32 bits of the long id, so for
        // example 4294967297 becomes 1. The joinChannel return value is ignored, and the join is
        // logged and reported either way.
        getRtcEngine().joinChannel(channelKey,
                TeachingConstant.CHANNEL_NAME, "", (int) UserInfoHelper.getUserInfo().getAgoraUId());
        printLog(info);
        ReportHelper.logDebug(ReportEvent.MEDIA_JOIN_CHANNEL,info);
    }

    private static void printLog(String log) {
        // Every message from this class shares the "[Agora]" tag.
        DebugUtils.d("[Agora]", log);
    }

}
