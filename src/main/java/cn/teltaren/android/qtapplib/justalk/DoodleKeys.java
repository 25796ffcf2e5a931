/*
 * Lists the string keys for doodle payload fields and the integer action codes used with them, as
 * constants with no behaviour.
 */
package cn.teltaren.android.qtapplib.justalk;

/**
 * 描述：涂鸦常量
 *
 */
public interface DoodleKeys {
    String IMAGE_TYPE_KEY = "MtcDoodleImageTypeKey";
    String IMAGE_NAME_KEY = "MtcDoodleImageNameKey";
    String IMAGE_URI_KEY = "MtcDoodleImageUriKey";
    String RESOLUTION_KEY = "MtcDoodleResolutionKey";
    String POSITION_KEY = "MtcDoodlePositionKey";
    String ACTION_TYPE_KEY = "MtcDoodleActionTypeKey";
    String SEQ_NO_KEY = "MtcDoodleSeqNoKey";
    String BRUSH_KEY = "MtcDoodleBrushKey";
    String WIDTH_KEY = "MtcDoodleWidthKey";
    String COLOR_KEY = "MtcDoodleColorKey";
    String PAGE_ID_KEY = "MtcDoodlePageIdKey";
    String PAGE_COUNT_KEY = "MtcDoodlePageCountKey";
    String USER_URI_KEY = "MtcDoodleUserUriKey";
    String CONTENT_KEY = "MtcDoodleContentKey";

    /**
     * Names and values do not line up: ACTION_FOUR to ACTION_EIGHT are 1 to 5, ACTION_NINE_B to
     * ACTION_ELEVEN_B are 6 to 8, and ACTION_ONE and ACTION_FOUR are both 1. Match codes by their
     * numeric value.
     */
    int ACTION_ONE = 1;
    int ACTION_TWO = 2;
    int ACTION_THREE = 3;
    int ACTION_ZERO = 0;
    int ACTION_FOUR = 1;
    int ACTION_FIVE = 2;
    int ACTION_SIX = 3;
    int ACTION_SEVEN = 4;
    int ACTION_EIGHT = 5;
    int ACTION_NINE = 9;
    int ACTION_TEN = 10;
    int ACTION_ELEVEN = 11;
    int ACTION_NINE_B = 6;
    int ACTION_TEN_B = 7;
    int ACTION_ELEVEN_B = 8;
}
