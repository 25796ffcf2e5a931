// Stand-in for the Agora RTC SDK's RtcEngine: no media; engines created in this process join channels by name and relay join, leave, mute, video on/off and first-frame events to each other's handlers on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {

    /** Error codes passed to onError. */
    public static final int ERR_INVALID_CHANNEL_NAME = 102;

    /** onUserOffline reason: the user left the channel. */
    private static final int USER_OFFLINE_QUIT = 0;

    /** Members of each channel, by channel name. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<String, List<RtcEngine>>();
    private static int nextUid = 1000;

    private final Context appContext;
    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean videoEnabled;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean allRemoteAudioMuted;
    private boolean allRemoteVideoMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<Integer>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<Integer>();
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<Integer, VideoCanvas>();
    /** The members whose first video frame this engine was given since it joined. */
    private final Set<Integer> framesSeen = new HashSet<Integer>();

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * appId is ignored in this stub, so any value works; Agora uses it to pick the project whose
     * channels the engine can join.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(context, handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    /**
     * Only returns 0: onAudioVolumeIndication is never called in this stub, whereas Agora reports
     * speaker volumes every interval milliseconds once this is enabled.
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setLocalRenderMode(int mode) {
        if (localCanvas != null) {
            localCanvas.renderMode = mode;
        }
        return 0;
    }

    public int enableVideo() {
        return setVideoEnabled(true);
    }

    public int disableVideo() {
        return setVideoEnabled(false);
    }

    private int setVideoEnabled(final boolean enabled) {
        synchronized (channels) {
            if (videoEnabled != enabled) {
                videoEnabled = enabled;
                for (final RtcEngine other : others()) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserEnableVideo(uid, enabled);
                        }
                    });
                    firstFrameTo(other);
                }
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(final boolean muted) {
        synchronized (channels) {
            if (localAudioMuted != muted) {
                localAudioMuted = muted;
                for (final RtcEngine other : others()) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserMuteAudio(uid, muted);
                        }
                    });
                }
            }
        }
        return 0;
    }

    public int muteLocalVideoStream(final boolean muted) {
        synchronized (channels) {
            if (localVideoMuted != muted) {
                localVideoMuted = muted;
                for (final RtcEngine other : others()) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserMuteVideo(uid, muted);
                        }
                    });
                    firstFrameTo(other);
                }
            }
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        // Only stored in this stub, and no event reads it; in Agora this stops receiving audio
        // from all remote users.
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        allRemoteVideoMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteAudio.add(uid);
        } else {
            mutedRemoteAudio.remove(uid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) {
            mutedRemoteVideo.add(uid);
        } else {
            mutedRemoteVideo.remove(uid);
        }
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas != null) {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    /**
     * Joins channelName as optionalUid (0: one is assigned). This engine gets onJoinChannelSuccess,
     * then onUserJoined (and the mute / video state) of each member already there; they get
     * onUserJoined for it. Returns -1 while already in a channel, -2 for an empty name.
     */
    public int joinChannel(String channelKey, String channelName, String optionalInfo, int optionalUid) {
        // channelKey and optionalInfo are ignored in this stub; Agora checks channelKey as the
        // access key for the channel.
        if (channelName == null || channelName.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onError(ERR_INVALID_CHANNEL_NAME);
                }
            });
            return -2;
        }
        synchronized (channels) {
            if (channel != null) {
                return -1;
            }
            List<RtcEngine> members = channels.get(channelName);
            if (members == null) {
                members = new ArrayList<RtcEngine>();
                channels.put(channelName, members);
            }
            dropStale(members);
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : nextUid++;
            joinedAt = SystemClock.elapsedRealtime();
            final String joined = channelName;
            final int myUid = uid;
            post(new Runnable() {
                @Override
                public void run() {
                    // elapsed is always 0 in this stub's events; Agora passes the milliseconds
                    // from the joinChannel call to the event.
                    handler.onJoinChannelSuccess(joined, myUid, 0);
                }
            });
            for (final RtcEngine other : members) {
                final int otherUid = other.uid;
                final boolean otherAudioMuted = other.localAudioMuted;
                final boolean otherVideoEnabled = other.videoEnabled;
                final boolean otherVideoMuted = other.localVideoMuted;
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onUserJoined(otherUid, 0);
                        if (otherAudioMuted) {
                            handler.onUserMuteAudio(otherUid, true);
                        }
                        if (otherVideoEnabled) {
                            handler.onUserEnableVideo(otherUid, true);
                        }
                        if (otherVideoMuted) {
                            handler.onUserMuteVideo(otherUid, true);
                        }
                    }
                });
                final boolean audioMuted = localAudioMuted;
                final boolean videoOn = videoEnabled;
                final boolean videoMuted = localVideoMuted;
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onUserJoined(myUid, 0);
                        if (audioMuted) {
                            other.handler.onUserMuteAudio(myUid, true);
                        }
                        if (videoOn) {
                            other.handler.onUserEnableVideo(myUid, true);
                        }
                        if (videoMuted) {
                            other.handler.onUserMuteVideo(myUid, true);
                        }
                    }
                });
                other.firstFrameTo(this);
                firstFrameTo(other);
            }
            members.add(this);
        }
        return 0;
    }

    /** This engine gets onLeaveChannel; the members left get onUserOffline(uid, 0). */
    public int leaveChannel() {
        synchronized (channels) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = channels.get(channel);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    channels.remove(channel);
                }
                final int myUid = uid;
                for (final RtcEngine other : members) {
                    other.framesSeen.remove(myUid);
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reason is always quit in this stub, since no connection is ever
                            // lost, so Agora's dropped reason 1 and onConnectionLost never arrive.
                            other.handler.onUserOffline(myUid, USER_OFFLINE_QUIT);
                        }
                    });
                }
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            channel = null;
            framesSeen.clear();
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
        }
        return 0;
    }

    public int stopAudioRecording() {
        return 0;
    }

    public int stopRecordingService(String recordingKey) {
        return 0;
    }

    /**
     * If this engine still sends video (enabled, not muted) when the posted check runs, other is
     * given its first frame, decoded then rendered, once until one of them leaves.
     */
    private void firstFrameTo(final RtcEngine other) {
        final String sending = channel;
        final int myUid = uid;
        other.post(new Runnable() {
            @Override
            public void run() {
                synchronized (channels) {
                    if (!videoEnabled || localVideoMuted || sending == null || !sending.equals(channel)
                            || !sending.equals(other.channel) || !other.framesSeen.add(myUid)) {
                        return;
                    }
                }
                // The size is fixed at 640x480 and elapsed at 0 in this stub; Agora reports the
                // remote stream's real width and height.
                other.handler.onFirstRemoteVideoDecoded(myUid, 640, 480, 0);
                other.handler.onFirstRemoteVideoFrame(myUid, 640, 480, 0);
            }
        });
    }

    /** The other members of this engine's channel; call with channels locked. */
    private List<RtcEngine> others() {
        List<RtcEngine> result = new ArrayList<RtcEngine>();
        List<RtcEngine> members = channel == null ? null : channels.get(channel);
        if (members != null) {
            for (RtcEngine member : members) {
                if (member != this) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    /**
     * Engines of another application object (a previous test's app in a test run) never left;
     * they are not in this process's app any more.
     */
    private void dropStale(List<RtcEngine> members) {
        for (int i = members.size() - 1; i >= 0; i--) {
            if (members.get(i).appContext != appContext) {
                members.remove(i);
            }
        }
    }

    private void post(Runnable runnable) {
        if (handler != null) {
            // Events run on the main thread in this stub; Agora calls the handler on its own SDK
            // thread, so view updates made there need a switch to the main thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
