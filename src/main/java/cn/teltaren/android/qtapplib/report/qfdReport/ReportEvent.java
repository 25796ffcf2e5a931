package cn.teltaren.android.qtapplib.report.qfdReport;

/**
 * 课堂埋点: the long values are report ids (block 1300xxx) sent through ReportHelper, the strings
 * are the tags of ReportHelper.logDebug lines.
 */
public class ReportEvent {

    // 进入教室与课堂状态
    public static final long ENTER_CLASSROOM_LOG = 1300001L;
    public static final long GET_CLASS_TIME_SUCCESS = 1300002L;
    public static final long GET_CLASS_TIME_FAILED = 1300003L;
    public static final long GET_COURSEWARES_SUCCESS = 1300004L;
    public static final long GET_COURSEWARES_FAILED = 1300005L;
    public static final long UPDATE_CLASS_STATUS_SUCCESS = 1300006L;
    public static final long UPDATE_CLASS_STATUS_FAILED = 1300007L;

    // 录制与回放
    public static final long CLASS_OVER_STOP_RECORD = 1300008L;
    public static final long TEACHER_LEAVE_STOP_RECORD = 1300009L;
    public static final long SAVE_REPLAY_DATA = 1300010L;

    // 媒体频道
    public static final long AGORA_JOIN_CHANNEL_SUCCESS = 1300011L;
    public static final long AGORA_REJOIN_CHANNEL_SUCCESS = 1300012L;
    public static final long AGORA_LEAVE_CHANNEL = 1300013L;
    public static final long AGORA_CHANNEL_ERROR = 1300014L;
    public static final long AGORA_CONNECTION_INTERRUPTED = 1300015L;
    public static final long AGORA_CONNECTION_LOST = 1300016L;
    public static final long AGORA_AUDIO_QUALITY_POOR = 1300017L;
    public static final long AGORA_NETWORK_QUALITY_POOR = 1300018L;

    // 日志标签
    public static final String COURSEWARES = "Coursewares";
    public static final String COURSE_WARE_LOAD_FAILED = "CoursewareLoadFailed";
    public static final String CLASS_STATUS_BEGIN = "ClassStatusBegin";
    public static final String CLASS_STATUS_END = "ClassStatusEnd";
    public static final String REQUEST_CLASS_TIME = "RequestClassTime";
    public static final String REQUEST_DYNAMIC_KEY = "RequestDynamicKey";
    public static final String DYNAMIC_KEY_FAILED = "DynamicKeyFailed";
    public static final String MEDIA_JOIN_CHANNEL = "MediaJoinChannel";
    public static final String MEDIA_LEAVE_CHANNEL = "MediaLeaveChannel";
    public static final String ENABLE_VIDEO_SUCCESS = "EnableVideoSuccess";
    public static final String ENABLE_VIDEO_FAIL = "EnableVideoFail";
    public static final String MUTE_LOCAL_VIDEO_SUCCESS = "MuteLocalVideoSuccess";
    public static final String MUTE_LOCAL_VIDEO_FAIL = "MuteLocalVideoFail";
    public static final String MUTE_AUDIO_SUCCESS = "MuteAudioSuccess";
    public static final String MUTE_AUDIO_FAIL = "MuteAudioFail";
    public static final String UNMUTE_AUDIO_SUCCESS = "UnmuteAudioSuccess";
    public static final String UNMUTE_AUDIO_FAIL = "UnmuteAudioFail";
}
