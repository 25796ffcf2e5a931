/*
 * Holds the integer codes and string names the conference layer shares: bit masks for participant
 * state, role and mode numbers, result codes, payload key strings, notification names and command
 * names. It has no behaviour. As an interface, its fields are implicitly public static final, so
 * any class can refer to them by name and the compiler inlines the values. Several names hold the
 * same value, so either name reads or writes the same entry.
 */
package cn.teltaren.android.qtapplib.justalk;

/**
 * 描述：会议常量接口
 *
 */
public interface ConferenceConstants {

    /**
     * STATE_MASK_A to C are consecutive plain numbers (14, 15, 16), not single bits, so unlike the
     * FLAG_ and STATE_PART_ groups they cannot be combined with OR and taken apart again.
     */
    int STATE_MASK_A = 14;
    int STATE_MASK_B = 15;
    int STATE_MASK_C = 16;
    /**
     * ROLE_NONE is 0, so an int field that was never set reads as no role.
     */
    int ROLE_NONE = 0;
    int ROLE_HOST = 1;
    int ROLE_MEMBER = 2;

    /**
     * Each FLAG_ value is one distinct bit (4, 8, 16), so several can be OR-ed into one int and
     * tested with a bitwise AND; for example FLAG_VOLUME | FLAG_VIDEO is 0x14.
     */
    int FLAG_VOLUME = 0x04;
    int FLAG_NETWORK = 0x08;
    int FLAG_VIDEO = 0x10;

    /**
     * The STATE_PART_ bits sit in the second byte, and STATE_PART_ALL is their union: 0x100 |
     * 0x200 | 0x400 = 0x700.
     */
    int STATE_PART_A = 0x0100;
    int STATE_PART_B = 0x0200;
    int STATE_PART_C = 0x0400;
    int STATE_PART_ALL = 0x0700;

    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
    int MODE_4 = 4;
    int MODE_7 = 7;
    int MODE_8 = 8;

    /**
     * The MASK_ values repeat the STATE_PART_ values in decimal: 256, 512 and 1024 are 0x100,
     * 0x200 and 0x400, and 1792 is 0x700. Values from either group therefore compare equal, and
     * the _B names hold the same numbers again.
     */
    int MASK_256 = 256;
    int MASK_512 = 512;
    int MASK_1024 = 1024;
    int MASK_1792 = 1792;
    int MASK_256_B = 256;
    int MASK_512_B = 512;
    int MASK_1024_B = 1024;

    int CODE_0 = 0;
    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_9 = 9;
    int CODE_10 = 10;
    int CODE_11 = 11;

    /**
     * Keys are matched by exact string equality, so a payload entry written under one of these
     * keys is found only by the identical text.
     */
    String STRING_KEY_A = "MtcConfRenderTagKey";
    String TITLE_KEY = "MtcConfTitleKey";//标题
    String DATA_KEY = "MtcConfDataKey";//数据
    String SCREEN_USER_KEY = "MtcConfScreenUserKey";
    String IS_VIDEO_KEY = "MtcConfIsVideoKey";//是否为视频会议
    String STATE_KEY = "MtcConfStateKey";//会议状态
    String STATE_MASK_KEY = "MtcConfStateMaskKey";//会议状态掩码
    String ROLE_KEY = "MtcConfRoleKey";//会议角色
    String ROLE_MASK_KEY = "MtcConfRoleMaskKey";//会议角色掩码
    String DISPLAY_NAME_KEY = "MtcConfDisplayNameKey";//显示名称
    String TEXT_KEY = "MtcConfTextKey";//正文内容
    String DATA_TYPE_KEY = "MtcConfDataTypeKey";//数据类型
    String DATA_CONTENT_KEY = "MtcConfDataContentKey";//数据内容
    String PARTICIPANT_LIST_KEY = "MtcConfPartpLstKey";//参与者列表
    String PICTURE_SIZE_KEY = "MtcConfPictureSizeKey";//画面大小
    String FRAME_RATE_KEY = "MtcConfFrameRateKey";//帧率
    String MEDIA_OPTION_KEY = "MtcConfMediaOptionKey";//媒体选项
    String VOLUME_KEY = "MtcConfVolumeKey";//音量
    String NETWORK_KEY = "MtcConfNetworkKey";//网络接收状态
    String VIDEO_STATE_KEY = "MtcConfVideoStateKey";//视频状态
    String SCREEN_STATE_KEY = "MtcConfScreenStateKey";//共享画面视频状态
    String PARTICIPANT_VOLUME_LIST_KEY = "MtcConfPartpVolumeLstKey";//参与者列表(音量发生变化的用户)
    String PARTICIPANT_NETWORK_LIST_KEY = "MtcConfPartpNetworkLstKey";//参与者列表(网络接收状态发生变化的用户)
    String PARTICIPANT_VIDEO_STATE_LIST_KEY = "MtcConfPartpVideoStateLstKey";//参与者列表(视频状态发生变化的用户)
    String PARTICIPANT_VIDEO_TAG_LIST_KEY = "MtcConfPartpVideoTagLstKey";//会议参与者的视频TAG列表
    String CAPACITY_KEY = "MtcConfCapacityKey";//会议容量

    /**
     * The KIND_ groups reuse small values: KIND_1, KIND_B_1, KIND_C_1 and KIND_D_1 are all 1. A
     * value means something only together with the group it came from.
     */
    int KIND_1 = 1;//类型1
    int KIND_2 = 2;//类型2
    int KIND_3 = 3;//类型3
    int KIND_B_1 = 1;//类型B1
    int KIND_B_2 = 2;//类型B2
    int KIND_B_3 = 3;//类型B3
    int KIND_C_1 = 1;//类型C1
    int KIND_C_2 = 2;//类型C2
    int KIND_D_0 = 0;//类型D0
    int KIND_D_1 = 1;//类型D1
    int KIND_D_2 = 2;//类型D2
    int KIND_E_0 = 0;//类型E0
    /**
     * SIZE_ values step by 256, and SIZE_256, SIZE_512 and SIZE_1024 equal MASK_256, MASK_512 and
     * MASK_1024.
     */
    int SIZE_256 = 256;
    int SIZE_512 = 512;
    int SIZE_768 = 768;
    int SIZE_1024 = 1024;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;

    String EVENT_KEY = "MtcConfEventKey";//事件码
    String REASON_KEY = "MtcConfReasonKey";//事件原因
    String URI_KEY = "MtcConfUriKey";//Uri
    String NUMBER_KEY = "MtcConfNumberKey";//号码
    String ID_KEY = "MtcConfIdKey";//ID
    String USER_URI_KEY = "MtcConfUserUriKey";//用户Uri信息
    String VIEW_MODE_KEY = "MtcConfViewModeKey";//视图模式

    /**
     * Kick, create, query, reserve, cancel reservation, join and invite each have an Ok name and a
     * DidFail name, so the two outcomes of one operation arrive under different strings.
     */
    String KICK_OK_NOTIFICATION = "MtcConfKickOkNotification";//踢人成功通知
    String KICK_FAILED_NOTIFICATION = "MtcConfKickDidFailNotification";//踢人失败通知
    String PARTICIPANT_CHANGED_NOTIFICATION = "MtcConfParticipantChangedNotification";//参与者状态发生变化
    String PROPERTY_CHANGED_NOTIFICATION = "MtcConfPropertyChangedNotfication";//属性发生变化通知
    String VOLUME_CHANGED_NOTIFICATION = "MtcConfVolumeChangedNotification";//音量发生变化通知
    String NETWORK_CHANGED_NOTIFICATION = "MtcConfNetworkChangedNotification";//网络接收状态发生变化通知
    String RENDER_CHANGED_NOTIFICATION = "MtcConfRenderChangedNotification";//RenderView变化通知
    String RENDER_TAG_CHANGED_NOTIFICATION = "MtcConfRenderTagChangedNotification";//RenderTag变化通知
    String TEXT_RECEIVED_NOTIFICATION = "MtcConfTextReceivedNotification";//收到文本消息通知
    String DATA_RECEIVED_NOTIFICATION = "MtcConfDataReceivedNotification";//数据到达通知
    String BYPASS_DATA_RECEIVED_NOTIFICATION = "MtcConfBypassDataReceivedNotification";//透传数据到达通知
    String ERROR_NOTIFICATION = "MtcConfErrorNotification";//出错通知

    /**
     * The CMD_ strings name commands, kept apart from the notifications. The _2 keys below repeat
     * earlier keys with identical text (TITLE_KEY_2 equals TITLE_KEY, and PASSWORD_KEY_2 further
     * down equals PASSWORD_KEY), so either constant addresses the same entry.
     */
    String CMD_START_FORWARD = "MtcConfCmdStartForward";//开始转播
    String CMD_STOP_FORWARD = "MtcConfCmdStopForward";//停止转播
    String CMD_REQUEST_VIDEO = "MtcConfCmdRequestVideo";//请求与会者视频
    String CMD_CHANGE_TITLE = "MtcConfCmdChangeTitle";//变更会议标题
    String CMD_INVITE_USERS = "MtcConfCmdInviteUsers";//邀请用户
    String CMD_SET_PARTICIPANT_PROP = "MtcConfCmdSetPartpProp";//设置参与者属性
    String TITLE_KEY_2 = "MtcConfTitleKey";//标题
    String NUMBER_KEY_2 = "MtcConfNumberKey";//号码
    String CAPACITY_KEY_2 = "MtcConfCapacityKey";//会议容量
    String PASSWORD_KEY = "MtcConfPasswordKey";//会议密码
    String START_TIME_KEY = "MtcConfStartTimeKey";//开始时间
    String DURATION_KEY = "MtcConfDurationKey";//持续时间
    String URI_KEY_2 = "MtcConfUriKey";//URI
    String SCREEN_URI = "ScreenURI";//屏幕分享URI
    String DELIVERY_URI = "DeliveryURI";//接收方的Uri
    String DATA_KEY_2 = "MtcConfDataKey";//内容
    String DSR_URI = "DSR.Uri";
    String DSR_PAGE_ID = "DSR.PageId";
    String STS_CONFIG = "MtcConfStsConfig";
    String STS_NETWORK = "MtcConfStsNetwork";
    String STS_TRANSPORT = "MtcConfStsTransport";
    String STS_PARTICIPANT = "MtcConfStsParticipant";

    /**
     * GROUP_ values 1 and 2 are numerically the same as ROLE_HOST and ROLE_MEMBER, so the constant
     * in use, not the number, tells which meaning applies.
     */
    int GROUP_1 = 1;//分组1
    int GROUP_2 = 2;//分组2

    /**
     * CODE_ALT_ runs 0 to 13, two values more than the CODE_ group, and each value equals its
     * suffix.
     */
    int CODE_ALT_0 = 0;//代码0
    int CODE_ALT_1 = 1;//代码1
    int CODE_ALT_2 = 2;//代码2
    int CODE_ALT_3 = 3;//代码3
    int CODE_ALT_4 = 4;//代码4
    int CODE_ALT_5 = 5;//代码5
    int CODE_ALT_6 = 6;//代码6
    int CODE_ALT_7 = 7;//代码7
    int CODE_ALT_8 = 8;//代码8
    int CODE_ALT_9 = 9;//代码9
    int CODE_ALT_10 = 10;//代码10
    int CODE_ALT_11 = 11;//代码11
    int CODE_ALT_12 = 12;//代码12
    int CODE_ALT_13 = 13;//代码13

    String TIME_REMAINING_KEY = "MtcConfTimeRemainingKey";//会议剩余时间
    String QUALITY_GRADE_KEY = "MtcConfQualityGradeKey";//会议视频质量级别
    String VIDEO_SQUARE_KEY = "MtcConfVideoSquareKey";//是否保持视频正方形比例
    String PASSWORD_KEY_2 = "MtcConfPasswordKey";
    String START_TIME_KEY_2 = "MtcConfStartTimeKey";
    String DURATION_KEY_2 = "MtcConfDurationKey";
    String CDN_PUSH_ADDRESS_KEY = "MtcConfCdnPushAddressKey";
    String CDN_VIEW_MODE_KEY = "MtcConfCdnViewModeKey";
    String CDN_PICTURE_SIZE_KEY = "MtcConfCdnPictureSizeKey";

    String CREATE_OK_NOTIFICATION = "MtcConfCreateOkNotification";//创建会议成功通知
    String CREATE_FAILED_NOTIFICATION = "MtcConfCreateDidFailNotification";//创建会议失败通知
    String QUERY_OK_NOTIFICATION = "MtcConfQueryOkNotification";//查询会议信息成功通知
    String QUERY_FAILED_NOTIFICATION = "MtcConfQueryDidFailNotification";//查询会议信息失败通知
    String RESERVE_OK_NOTIFICATION = "MtcConfReserveOkNotification";//预约会议成功通知
    String RESERVE_FAILED_NOTIFICATION = "MtcConfReserveDidFailNotification";//预约会议失败通知
    String CANCEL_RESERVATION_OK_NOTIFICATION = "MtcConfCancelReservationOkNotification";//取消预约成功通知
    String CANCEL_RESERVATION_FAILED_NOTIFICATION = "MtcConfCancelReservationDidFailNotification";//取消预约失败通知
    String INVITE_RECEIVED_NOTIFICATION = "MtcConfInviteReceivedNotification";//收到会议邀请通知
    String CANCEL_RECEIVED_NOTIFICATION = "MtcConfCancelReceivedNotification";//取消会议通知
    String JOIN_OK_NOTIFICATION = "MtcConfJoinOkNotification";//加入会议成功通知
    String JOIN_FAILED_NOTIFICATION = "MtcConfJoinDidFailNotification";//加入会议失败通知
    String JOINED_NOTIFICATION = "MtcConfJoinedNotification";//有成员加入会议通知
    String DID_LEAVE_NOTIFICATION = "MtcConfDidLeaveNotification";//你已离开会议通知
    String LEAVED_NOTIFICATION = "MtcConfLeavedNotification";//有成员离开会议通知
    String INVITE_OK_NOTIFICATION = "MtcConfInviteOkNotification";//邀请用户成功通知
    String INVITE_FAILED_NOTIFICATION = "MtcConfInviteDidFailNotification";//邀请用户失败通知
}
