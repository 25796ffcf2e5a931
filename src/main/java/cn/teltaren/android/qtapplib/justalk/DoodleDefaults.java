/*
 * Keeps the drawing board's tool flags and its shared mutable settings in static fields that other
 * classes read and write directly, such as the line and eraser widths that DoodleToolController
 * sets. Tool, shape and color choices are single bits, so several can be OR-ed into one state int.
 * resetDefaults puts part of these settings back to their starting values.
 */
package cn.teltaren.android.qtapplib.justalk;

/**
 * 描述：默认设置类
 *
 */
public class DoodleDefaults {
    /**
     * Each flag is a distinct power of two from bit 0 to bit 13, though not in declaration order:
     * ARROW_FLAG takes bit 9, between the red and green brush bits.
     */
    private static final int NONE_FLAG = 0;// 空类型
    public static final int SELECT_FLAG = 1;// 选择功能
    public static final int ERASE_FLAG = 1 << 1;// 橡皮擦功能
    public static final int SCRAWL_FLAG = 1 << 2;// 涂鸦功能
    public static final int LINE_FLAG = 1 << 3;// 线功能
    public static final int RECTANGLE_FLAG = 1 << 4;// 矩形功能
    public static final int CIRCLE_FLAG = 1 << 5;// 圆形功能
    public static final int ARROW_FLAG = 1 << 9;//箭头功能
    public static final int BRUSH_BLACK_FLAG = 1 << 6;// 笔刷黑色
    public static final int BRUSH_BLUE_FLAG = 1 << 7;// 笔刷蓝色
    public static final int BRUSH_RED_FLAG = 1 << 8;// 笔刷红色
    public static final int BRUSH_GREEN_FLAG = 1 << 10;// 笔刷绿色
    public static final int ZOOM_FLAG = 1 << 11;//缩放
    public static final int BRUSH_DEEP_RED_FLAG = 1 << 12;//深红色
    public static final int BRUSH_PURPLE_FLAG = 1 << 13;//紫色

    /**
     * Worked values: DEFAULT_ACTION_MASK is 4 | 2048 = 2052, DEFAULT_TOOL is 1 | 4 | 64 = 69, and
     * DEFAULT_TOOL_ALT is 4 | 64 = 68.
     */
    public static int DEFAULT_ACTION_MASK = SCRAWL_FLAG | ZOOM_FLAG;// 默认功能开启
    public static int DEFAULT_TOOL = SELECT_FLAG | SCRAWL_FLAG | BRUSH_BLACK_FLAG;// 默认的功能类型
    public static int DEFAULT_TOOL_ALT = SCRAWL_FLAG | BRUSH_BLACK_FLAG;// 默认的可替换功能类型
    public static int DEFAULT_STATE = NONE_FLAG;// 默认的状态
    public static boolean ENABLED = true;// 功能是否开启的状态
    public static boolean ERASING = false;// 是否在使用橡皮擦的状态
    public static int MAX_UNDO_STEPS = 30;// 最多支持回撤的次数
    /**
     * The widths are fractions, 0.001, 0.002, 0.004 and 0.008, each double the one before.
     */
    public static float LINE_WIDTH_SMALL = (float) 1.0 / 1000;// 线宽小
    public static float LINE_WIDTH_MID = (float) 2.0 / 1000;//线宽 中
    public static float LINE_WIDTH_LARGE = (float) 4.0 / 1000;//线宽 大
    public static float LINE_WIDTH_XLARGE = (float) 8.0 / 1000;//线宽 特大
    public static float currentLineWidth = LINE_WIDTH_MID;//当前画笔的线宽
    public static float currentEraserWidth = LINE_WIDTH_MID;//当前橡皮的线宽
    /**
     * Eraser size is the small width times 10 times 2.2, so 0.001 * 10 * 2.2 = 0.022.
     * DoodleToolController uses the same formula for its eraser sizes.
     */
    public static float currentEraserSize = (float) (LINE_WIDTH_SMALL * 10.0F * 2.2);// 当前橡皮擦大小
    public static float defaultEraserSize = (float) (LINE_WIDTH_SMALL * 10.0F * 2.2);// 默认橡皮擦大小
    public static int BLACK_COLOR = 0xff000000;//颜色 黑色
    public static int DEFAULT_COLOR = 0xffe58945;// 默认橙色
    public static int PURPLE_COLOR = 0xff735db0;// 紫色
    public static int PALETTE_GREY = 0xfff11919;// 调色板颜色
    public static int COLOR_INDEX = -1;
    public static int SHAPE_INDEX = -1;
    public static float ZOOM_SCALE = 1.0F;
    public static int localState = SCRAWL_FLAG | BRUSH_BLACK_FLAG;// 本端画笔的功能与颜色
    public static int roleOneState = SCRAWL_FLAG | BRUSH_RED_FLAG;// 老师的画笔
    public static int roleFourState = SCRAWL_FLAG | BRUSH_BLUE_FLAG;// 学生的画笔
    public static int teacherToolType = SCRAWL_FLAG;// 本端画板工具的位标志
    public static int studentToolType = SCRAWL_FLAG;// 对端画板工具的位标志
    public static float teacherLineWidth = LINE_WIDTH_MID;
    public static float studentLineWidth = LINE_WIDTH_MID;
    public static boolean graphLayerEnabled = false;// 是否在图形层预览
    public static boolean teacherDrawing = false;// 最后一次绘制是否为本端
    public static boolean IS_SEND = false;// 本端笔画是否正在发送
    public static float MOVE_THRESHOLD_SCALE = 1.0F;// 笔移动的最小距离（线宽的倍数）

    /**
     * Restores the action mask, the tool types, the state, the two switches, the black color and
     * the current pen and eraser widths. It leaves currentEraserSize, the role brush states and
     * the remaining fields as they are. It sets COLOR_INDEX and SHAPE_INDEX to 1, not to their
     * initial -1.
     */
    public static void resetDefaults() {
        DEFAULT_ACTION_MASK = SCRAWL_FLAG | ZOOM_FLAG;// 默认功能开启
        DEFAULT_TOOL = SELECT_FLAG | SCRAWL_FLAG | BRUSH_BLACK_FLAG;// 默认的功能类型
        DEFAULT_TOOL_ALT = SCRAWL_FLAG | BRUSH_BLACK_FLAG;// 默认的可替换功能类型
        DEFAULT_STATE = NONE_FLAG;// 默认的状态
        ENABLED = true;// 功能是否开启的状态
        ERASING = false;// 是否在使用橡皮擦的状态
        BLACK_COLOR = 0xff000000;//颜色 黑色
        currentLineWidth = LINE_WIDTH_MID;//重置当前画笔的线宽
        COLOR_INDEX = 1;//重置颜色下标
        SHAPE_INDEX = 1;//重置图形下标
        currentEraserWidth = LINE_WIDTH_MID;//重置当前橡皮的线宽
    }
}
