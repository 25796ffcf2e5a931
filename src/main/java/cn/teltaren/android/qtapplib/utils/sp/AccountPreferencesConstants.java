/*
 * Key names for the per-account store in AccountPreferences; the string values, not the field
 * names, are what is saved on disk.
 */
package cn.teltaren.android.qtapplib.utils.sp;

public interface AccountPreferencesConstants {
    /**
     * 功能引导页显示状态
     */
    String TEACHING_GUIDE_SHOW = "teaching_guide_show";
    String STUDENT_GUIDE_SHOW = "student_guide_show";
    String CHAT_IS_MUTE = "chat_is_mute";
    String CURRENT_COURSEID = "current_courseid";
    String SLECT_SECTION_ID  ="selected_section_id";
    String SLECT_GRAD_ID  ="selected_grade_id";
    /**
     * The saved spelling is selected_subjec_id; changing it would lose subjects already saved
     * under the old key.
     */
    String SLECT_SUBJECT_ID  ="selected_subjec_id";
    String SLECT_ORDER_ID = "selected_order_id";
    String SLECT_TIME_ID ="selected_time_id";

    /**
     * 功能引导页显示状态 -- 作业
     */
    String HOMEWORK_GUIDE_SHOW = "homework_guide_show";

    /**
     * 作业是否曾经使用过 -- 作业
     */
    String HOMEWOKR_FUNCTION_USED = "homework_function_used";

    /**
     * 作业最新消息提示 -- 作业
     */
    String HOMEWOKR_NEW_MSG = "homework_new_msg";
}
