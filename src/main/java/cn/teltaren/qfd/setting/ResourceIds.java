/*
 * Collects this module's R identifiers into nested holder classes, one per resource type: colors,
 * drawables, layouts, strings and view ids. Drawables are split between DrawableIds and the
 * lowercase drawable class. Each constant is assigned from the same-named R field when its nested
 * class is first used. Each nested class initializes on its own, so touching StringIds does not
 * load ViewIds. Nothing here holds state or runs logic: callers read the ints and pass them to the
 * Android calls that expect that resource type.
 */
package cn.teltaren.qfd.setting;

/** Resource ids of this module, taken from R. */
public final class ResourceIds {

    /**
     * These are color resource ids, not color values. An int from here must be resolved, for
     * example through getResources().getColor, before it is used as a color; passed where an ARGB
     * value is expected, it is drawn as whatever color that number encodes.
     */
    public static final class ColorIds {
        /**
         * Every entry must name an existing R field of the same type. Deleting or renaming the
         * resource makes its line fail to compile, which is how stale entries show up.
         */
        public static final int app_theme_color = R.color.app_theme_color;
        public static final int border_color = R.color.border_color;
        public static final int color_black_text = R.color.color_black_text;
        public static final int color_c8d0ff = R.color.color_c8d0ff;
        public static final int content_color_black = R.color.content_color_black;
        public static final int course_color_fa4848 = R.color.course_color_fa4848;
        public static final int gray = R.color.gray;
        public static final int white = R.color.white;
    }

    /**
     * Holds only right_arrow_gray; the other drawable ids live in the lowercase drawable class
     * further down. A lookup must use whichever class declares the name, and a new entry could go
     * in either, so checking both avoids declaring the same name twice.
     */
    public static final class DrawableIds {
        public static final int right_arrow_gray = R.drawable.right_arrow_gray;
    }

    /**
     * Layout ids for LayoutInflater.inflate or setContentView. data_empty_layout appears here and
     * again in ViewIds under the same name. The two are distinct R entries of different types: the
     * layout one inflates a file, while the view one only means something to findViewById.
     */
    public static final class LayoutIds {
        public static final int data_empty_layout = R.layout.data_empty_layout;
        public static final int home_teacher_layout = R.layout.home_teacher_layout;
        public static final int pen_adapter_item = R.layout.pen_adapter_item;
        public static final int setting_about_qfd_fragment = R.layout.setting_about_qfd_fragment;
        public static final int setting_account_info_main_fragment = R.layout.setting_account_info_main_fragment;
        public static final int setting_account_manager_accounts_item = R.layout.setting_account_manager_accounts_item;
        public static final int setting_account_manager_fragment = R.layout.setting_account_manager_fragment;
        public static final int setting_alter_nickname_fragment = R.layout.setting_alter_nickname_fragment;
        public static final int setting_alter_tellno_fragment = R.layout.setting_alter_tellno_fragment;
        public static final int setting_clear_manager_fragment = R.layout.setting_clear_manager_fragment;
        public static final int setting_config_fragment = R.layout.setting_config_fragment;
        public static final int setting_gold_fragment = R.layout.setting_gold_fragment;
        public static final int setting_limit_manager_fragment = R.layout.setting_limit_manager_fragment;
        public static final int setting_my_balance_fragment = R.layout.setting_my_balance_fragment;
        public static final int setting_my_order_course_item = R.layout.setting_my_order_course_item;
        public static final int setting_my_order_item = R.layout.setting_my_order_item;
        public static final int setting_my_order_list_fragment = R.layout.setting_my_order_list_fragment;
        public static final int setting_my_order_tab = R.layout.setting_my_order_tab;
        public static final int setting_pay_logs_item = R.layout.setting_pay_logs_item;
        public static final int setting_personal_center_left_fragment = R.layout.setting_personal_center_left_fragment;
        public static final int setting_qq_fragment = R.layout.setting_qq_fragment;
        public static final int setting_recharge_and_refund_record_fragment = R.layout.setting_recharge_and_refund_record_fragment;
        public static final int setting_recharge_fragment = R.layout.setting_recharge_fragment;
        /**
         * Names are copied from the resource files as spelled, including couse. Any reference must
         * use that spelling, and correcting it here alone would no longer match R.
         */
        public static final int setting_teacher_couse_list_pad_layout = R.layout.setting_teacher_couse_list_pad_layout;
        public static final int setting_teacher_home_page_layout = R.layout.setting_teacher_home_page_layout;
        public static final int setting_upload_list_unfinish_item = R.layout.setting_upload_list_unfinish_item;
        public static final int setting_upload_video_layout = R.layout.setting_upload_video_layout;
    }

    /**
     * String resource ids for getString, setText or a Toast. common_loading, common_note and
     * data_empty_txt_no_network share their names with strings used elsewhere through
     * AppResources.StringIds and the homework module's R. Those are separate holder classes, and a
     * value from here is this module's R entry.
     */
    public static final class StringIds {
        public static final int about_qfd = R.string.about_qfd;
        public static final int common_loading = R.string.common_loading;
        public static final int common_note = R.string.common_note;
        public static final int course_price_text = R.string.course_price_text;
        public static final int data_empty_txt_no_network = R.string.data_empty_txt_no_network;
        public static final int homework_list_fragment_title_stu = R.string.homework_list_fragment_title_stu;
        public static final int homework_list_fragment_title_tea = R.string.homework_list_fragment_title_tea;
        public static final int login_complete = R.string.login_complete;
        public static final int logining = R.string.logining;
        public static final int my_balance_text = R.string.my_balance_text;
        public static final int nick_name_limint_hint = R.string.nick_name_limint_hint;
        public static final int phone_format_error = R.string.phone_format_error;
        public static final int qq_input_text = R.string.qq_input_text;
        public static final int recharge_and_refund_text = R.string.recharge_and_refund_text;
        public static final int xml_parser_failed = R.string.xml_parser_failed;
    }

    /**
     * View ids for findViewById. They sit in one class although they come from many layouts, so an
     * id only helps on a view tree inflated from a layout that declares it; findViewById on any
     * other tree returns null. Entries are kept in alphabetical order, which makes it easy to
     * check whether a name already exists before adding it.
     */
    public static final class ViewIds {
        public static final int about_qfd_list_layout = R.id.about_qfd_list_layout;
        public static final int account_manager_account_layout = R.id.account_manager_account_layout;
        public static final int account_manager_account_text = R.id.account_manager_account_text;
        /**
         * actionbar_right_textButton, actionbar_title, backView and back_arrow carry the same
         * names as the action-bar ids that the homework detail fragment looks up through its own
         * R; the holders are separate classes.
         */
        public static final int actionbar_right_textButton = R.id.actionbar_right_textButton;
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int all_course_cover_img = R.id.all_course_cover_img;
        public static final int app_version_pad = R.id.app_version_pad;
        public static final int backView = R.id.backView;
        public static final int back_arrow = R.id.back_arrow;
        public static final int back_title = R.id.back_title;
        public static final int balance_value = R.id.balance_value;
        public static final int ble_enter = R.id.ble_enter;
        public static final int ble_item_closed_id = R.id.ble_item_closed_id;
        public static final int ble_item_progressbar_id = R.id.ble_item_progressbar_id;
        public static final int ble_item_status_id2 = R.id.ble_item_status_id2;
        public static final int ble_status_text = R.id.ble_status_text;
        public static final int bottom_line1 = R.id.bottom_line1;
        public static final int bt_all_couse = R.id.bt_all_couse;
        public static final int btnOk = R.id.btnOk;
        public static final int but_clear = R.id.but_clear;
        public static final int course_count_tag = R.id.course_count_tag;
        public static final int course_ncd_content_fragment = R.id.course_ncd_content_fragment;
        public static final int course_status = R.id.course_status;
        public static final int course_status_id = R.id.course_status_id;
        public static final int course_techer_name = R.id.course_techer_name;
        public static final int course_total_size = R.id.course_total_size;
        public static final int course_type = R.id.course_type;
        public static final int current_size = R.id.current_size;
        /**
         * data_empty_image, data_empty_layout and data_empty_text are view ids. The drawables with
         * similar names are in the drawable class, and the layout named data_empty_layout is in
         * LayoutIds.
         */
        public static final int data_empty_image = R.id.data_empty_image;
        public static final int data_empty_layout = R.id.data_empty_layout;
        public static final int data_empty_text = R.id.data_empty_text;
        /**
         * Some ids here use camelCase and others snake_case; each constant keeps its resource's
         * name exactly, whatever the style.
         */
        public static final int deviceAddress = R.id.deviceAddress;
        public static final int deviceName = R.id.deviceName;
        public static final int etCourseTitle = R.id.etCourseTitle;
        public static final int etCourseVideoThumb = R.id.etCourseVideoThumb;
        public static final int etCourseid = R.id.etCourseid;
        public static final int gold_count_text = R.id.gold_count_text;
        public static final int gold_count_value = R.id.gold_count_value;
        public static final int gold_layout = R.id.gold_layout;
        public static final int gold_rule_text = R.id.gold_rule_text;
        public static final int homework_list_bt = R.id.homework_list_bt;
        public static final int homework_list_bt_name = R.id.homework_list_bt_name;
        public static final int homework_list_bt_tip_icon = R.id.homework_list_bt_tip_icon;
        public static final int imageview = R.id.imageview;
        public static final int item_line = R.id.item_line;
        public static final int item_name = R.id.item_name;
        public static final int item_name_school = R.id.item_name_school;
        public static final int item_role = R.id.item_role;
        public static final int item_role_image = R.id.item_role_image;
        public static final int item_selected = R.id.item_selected;
        public static final int linear_bottom = R.id.linear_bottom;
        public static final int linear_thirdform = R.id.linear_thirdform;
        /**
         * An id does not fix the widget type. findViewById returns a View, and a cast on the
         * result must match the widget the layout declares under that id, or it throws
         * ClassCastException.
         */
        public static final int listview = R.id.listview;
        public static final int ll_balance = R.id.ll_balance;
        public static final int ll_but = R.id.ll_but;
        public static final int ll_device_detect = R.id.ll_device_detect;
        public static final int ll_exit = R.id.ll_exit;
        public static final int ll_feedback = R.id.ll_feedback;
        public static final int ll_my_balance = R.id.ll_my_balance;
        public static final int ll_my_order = R.id.ll_my_order;
        public static final int ll_person = R.id.ll_person;
        public static final int ll_person_image = R.id.ll_person_image;
        public static final int ll_person_name = R.id.ll_person_name;
        public static final int ll_recharge = R.id.ll_recharge;
        public static final int ll_record = R.id.ll_record;
        public static final int ll_setting = R.id.ll_setting;
        public static final int ll_top_teacher_info = R.id.ll_top_teacher_info;
        public static final int ll_upload_manager = R.id.ll_upload_manager;
        public static final int lv_account = R.id.lv_account;
        public static final int middle_line = R.id.middle_line;
        public static final int my_money = R.id.my_money;
        public static final int pay_log_price = R.id.pay_log_price;
        public static final int pay_log_time = R.id.pay_log_time;
        public static final int pay_log_type = R.id.pay_log_type;
        public static final int play_course = R.id.play_course;
        public static final int progressbar = R.id.progressbar;
        public static final int recharge_hint_text = R.id.recharge_hint_text;
        public static final int recharge_qr_image = R.id.recharge_qr_image;
        public static final int record_listview = R.id.record_listview;
        public static final int refreshlv_couse = R.id.refreshlv_couse;
        public static final int refund_tag_text = R.id.refund_tag_text;
        public static final int rl_about = R.id.rl_about;
        public static final int rl_accout = R.id.rl_accout;
        public static final int rl_all_course_replay = R.id.rl_all_course_replay;
        public static final int rl_clear = R.id.rl_clear;
        public static final int rl_download_file = R.id.rl_download_file;
        public static final int rl_limmit = R.id.rl_limmit;
        public static final int rl_other = R.id.rl_other;
        public static final int rl_picture = R.id.rl_picture;
        public static final int rl_title_bar = R.id.rl_title_bar;
        public static final int rl_update_pwd = R.id.rl_update_pwd;
        /**
         * rl_vidio, tv_vedio_size and setting_video_clear_id spell the same word three different
         * ways. Each constant mirrors its resource's spelling, so a search for one spelling misses
         * the others.
         */
        public static final int rl_vidio = R.id.rl_vidio;
        public static final int scrollview = R.id.scrollview;
        public static final int setting_account_info_main_content_fragment = R.id.setting_account_info_main_content_fragment;
        public static final int setting_alter_edit_id = R.id.setting_alter_edit_id;
        public static final int setting_clear_manager_button_id = R.id.setting_clear_manager_button_id;
        public static final int setting_download_msg_tip_icon = R.id.setting_download_msg_tip_icon;
        public static final int setting_limit_manager_msg_id = R.id.setting_limit_manager_msg_id;
        public static final int setting_lv_order = R.id.setting_lv_order;
        public static final int setting_others_clear_id = R.id.setting_others_clear_id;
        public static final int setting_picture_clear_id = R.id.setting_picture_clear_id;
        public static final int setting_qq_edit_text = R.id.setting_qq_edit_text;
        public static final int setting_update_pwd_layout = R.id.setting_update_pwd_layout;
        public static final int setting_video_clear_id = R.id.setting_video_clear_id;
        public static final int setting_video_unfinish_upload_text = R.id.setting_video_unfinish_upload_text;
        public static final int settings_qq_count = R.id.settings_qq_count;
        public static final int textview = R.id.textview;
        public static final int tv_cache_size = R.id.tv_cache_size;
        public static final int tv_fans_count = R.id.tv_fans_count;
        public static final int tv_is_focus = R.id.tv_is_focus;
        public static final int tv_multiLessonCount = R.id.tv_multiLessonCount;
        public static final int tv_no_more_couse = R.id.tv_no_more_couse;
        public static final int tv_onceLessonCount = R.id.tv_onceLessonCount;
        public static final int tv_other_size = R.id.tv_other_size;
        public static final int tv_picture_size = R.id.tv_picture_size;
        public static final int tv_students_count = R.id.tv_students_count;
        public static final int tv_teacher_desc = R.id.tv_teacher_desc;
        public static final int tv_teacher_name = R.id.tv_teacher_name;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_vedio_size = R.id.tv_vedio_size;
        public static final int txt_platform_name = R.id.txt_platform_name;
        public static final int upload_course_btn = R.id.upload_course_btn;
        public static final int upload_speed = R.id.upload_speed;
        public static final int upload_state = R.id.upload_state;
    }

    /**
     * Lowercase like R's own nested classes, unlike the other holders here; together with
     * DrawableIds it covers this module's drawables. These ids go to setImageResource,
     * setBackgroundResource or getDrawable. A layout or view id passed there instead is a
     * different resource type and fails to resolve at runtime.
     */
    public static final class drawable {
        public static final int animation_script_loading = R.drawable.animation_script_loading;
        /**
         * data_empty_icon and its three variants are separate drawables; which one an empty state
         * shows is chosen by the caller, not here.
         */
        public static final int data_empty_icon = R.drawable.data_empty_icon;
        public static final int data_empty_icon_no_content = R.drawable.data_empty_icon_no_content;
        public static final int data_empty_icon_no_network = R.drawable.data_empty_icon_no_network;
        public static final int data_empty_recommend_icon = R.drawable.data_empty_recommend_icon;
        public static final int default_head = R.drawable.default_head;
        public static final int public_back_icon = R.drawable.public_back_icon;
        public static final int public_back_white = R.drawable.public_back_white;
        public static final int public_ble_corners_bg2 = R.drawable.public_ble_corners_bg2;
        public static final int public_ble_corners_bottom_bg = R.drawable.public_ble_corners_bottom_bg;
        public static final int public_ble_corners_bottom_pressed_bg = R.drawable.public_ble_corners_bottom_pressed_bg;
        public static final int public_ble_corners_center_bg = R.drawable.public_ble_corners_center_bg;
        public static final int public_ble_corners_center_pressed_bg = R.drawable.public_ble_corners_center_pressed_bg;
        public static final int public_ble_corners_top_bg = R.drawable.public_ble_corners_top_bg;
        public static final int public_ble_corners_top_pressed_bg = R.drawable.public_ble_corners_top_pressed_bg;
        public static final int public_corners_bg = R.drawable.public_corners_bg;
        public static final int public_ff9000_oval_bg = R.drawable.public_ff9000_oval_bg;
        public static final int public_role_tag_stu = R.drawable.public_role_tag_stu;
        public static final int public_role_tag_tea = R.drawable.public_role_tag_tea;
        public static final int public_white_border_oval_bg = R.drawable.public_white_border_oval_bg;
        public static final int setting_focus_icon = R.drawable.setting_focus_icon;
        public static final int shape_corner_white_bg = R.drawable.shape_corner_white_bg;
        public static final int shape_corner_yellow_bg = R.drawable.shape_corner_yellow_bg;
    }
}
