/*
 * Gives each resource this module uses a named constant, grouped into nested classes by resource
 * type, so callers reach a value as AppResources.IdRes.title rather than through R. There are no
 * methods and no mutable state. Every field is a static final assigned from the matching R field
 * when its nested class is first initialized. Several resource types are spread over two or three
 * classes with different naming styles, for example ColorRes and color. A given resource sits in
 * exactly one of them, apart from the type string noted below. Every value is an id or a styleable
 * index array, never the resource content itself.
 */
package cn.teltaren.android.qtapplib;

/** Resource ids of this module, taken from R. */
public final class AppResources {

    /**
     * Holds only the shake animation id; the push animations are in the lowercase class anim, so
     * code looking for an animation id must know which of the two classes declares it. The value
     * is what AnimationUtils.loadAnimation or overridePendingTransition expects, not a loaded
     * Animation.
     */
    public static final class AnimRes {
        public static final int shake = R.anim.shake;
    }

    /**
     * Ids of array resources, not the entries. A caller reads the entries from Resources at
     * runtime, so their count and order come from the resource files; editing those files changes
     * what any code indexing into the result gets.
     */
    public static final class ArrayRes {
        public static final int CourseEvaluateStringArray = R.array.CourseEvaluateStringArray;
        public static final int HomeworkTypeStringStu = R.array.HomeworkTypeStringStu;
        public static final int HomeworkTypeStringTea = R.array.HomeworkTypeStringTea;
    }

    /**
     * Color resource ids, not ARGB values. An id must be resolved through Resources.getColor or
     * ContextCompat.getColor before it reaches a method that takes a color int, such as
     * setTextColor(int). Passing the id directly compiles but paints whatever color the id's bits
     * happen to encode. Two more color ids, common_divider_color and text_color_white, live in the
     * lowercase class color.
     */
    public static final class ColorRes {
        public static final int app_theme_color = R.color.app_theme_color;
        public static final int app_theme_color_pad = R.color.app_theme_color_pad;
        public static final int app_theme_text_color = R.color.app_theme_text_color;
        public static final int black_color_content_bg = R.color.black_color_content_bg;
        public static final int border_color = R.color.border_color;
        public static final int color_blackest1_text = R.color.color_blackest1_text;
        public static final int course_item_courseware_green = R.color.course_item_courseware_green;
        public static final int course_title_tag_color_recommend = R.color.course_title_tag_color_recommend;
        public static final int courseslist_text_color2 = R.color.courseslist_text_color2;
        public static final int layout_background_phone = R.color.layout_background_phone;
        public static final int public_popupwindow_bg_color_phone = R.color.public_popupwindow_bg_color_phone;
        public static final int text_member_oline_count = R.color.text_member_oline_count;
        /**
         * This is R.color.transparent, a resource id and not zero, so it is not interchangeable
         * with the ARGB value 0 that a fully transparent color int would be; compare resolved
         * colors, never ids.
         */
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
    }

    /**
     * Dimension resource ids. Resolving one with getDimension, getDimensionPixelSize or
     * getDimensionPixelOffset returns pixels scaled for the current screen density, so the same id
     * yields different pixel counts on devices of different density.
     */
    public static final class DimenRes {
        public static final int dimen_005 = R.dimen.dimen_005;
        public static final int public_filter_listview_item_height = R.dimen.public_filter_listview_item_height;
        /**
         * The pad and phone title heights are separate ids, and nothing in this class picks
         * between them; the caller that knows the device kind decides which one to resolve.
         */
        public static final int public_title_height_pad = R.dimen.public_title_height_pad;
        public static final int public_title_height_phone = R.dimen.public_title_height_phone;
    }

    /**
     * Ids of drawable resources, the largest group. DrawableRes and the lowercase class drawable
     * hold further R.drawable ids of the same kind, so an id from any of the three can be passed
     * to setImageResource or setBackgroundResource. The split only affects which class name a
     * caller writes.
     */
    public static final class DrawableIds {
        public static final int app_course_entry_room = R.drawable.app_course_entry_room;
        public static final int app_course_evaluate = R.drawable.app_course_evaluate;
        public static final int app_course_video_playback = R.drawable.app_course_video_playback;
        public static final int audio_dialog_anim = R.drawable.audio_dialog_anim;
        public static final int bg_popupwindow_gd = R.drawable.bg_popupwindow_gd;
        public static final int border_bg_for_course_item_gray = R.drawable.border_bg_for_course_item_gray;
        public static final int border_bg_for_course_item_green = R.drawable.border_bg_for_course_item_green;
        public static final int border_bg_for_course_item_orange = R.drawable.border_bg_for_course_item_orange;
        public static final int btn_dialog_single = R.drawable.btn_dialog_single;
        public static final int course_entry_room = R.drawable.course_entry_room;
        public static final int course_evaluate = R.drawable.course_evaluate;
        public static final int course_highlight_tag_bg = R.drawable.course_highlight_tag_bg;
        public static final int course_overed = R.drawable.course_overed;
        public static final int course_recommend_tag_bg = R.drawable.course_recommend_tag_bg;
        public static final int course_reported = R.drawable.course_reported;
        public static final int course_subject_tag_bg = R.drawable.course_subject_tag_bg;
        public static final int course_video_playback = R.drawable.course_video_playback;
        public static final int data_empty_icon_no_network = R.drawable.data_empty_icon_no_network;
        public static final int default_head = R.drawable.default_head;
        public static final int download_icon = R.drawable.download_icon;
        /**
         * f000 through f082 form a run of 83 separately named ids. Nothing here makes their
         * numeric values consecutive, so code that walks the run should collect these fields into
         * an array or list and index that, rather than adding an offset to f000.
         */
        public static final int f000 = R.drawable.f000;
        public static final int f001 = R.drawable.f001;
        public static final int f002 = R.drawable.f002;
        public static final int f003 = R.drawable.f003;
        public static final int f004 = R.drawable.f004;
        public static final int f005 = R.drawable.f005;
        public static final int f006 = R.drawable.f006;
        public static final int f007 = R.drawable.f007;
        public static final int f008 = R.drawable.f008;
        public static final int f009 = R.drawable.f009;
        public static final int f010 = R.drawable.f010;
        public static final int f011 = R.drawable.f011;
        public static final int f012 = R.drawable.f012;
        public static final int f013 = R.drawable.f013;
        public static final int f014 = R.drawable.f014;
        public static final int f015 = R.drawable.f015;
        public static final int f016 = R.drawable.f016;
        public static final int f017 = R.drawable.f017;
        public static final int f018 = R.drawable.f018;
        public static final int f019 = R.drawable.f019;
        public static final int f020 = R.drawable.f020;
        public static final int f021 = R.drawable.f021;
        public static final int f022 = R.drawable.f022;
        public static final int f023 = R.drawable.f023;
        public static final int f024 = R.drawable.f024;
        public static final int f025 = R.drawable.f025;
        public static final int f026 = R.drawable.f026;
        public static final int f027 = R.drawable.f027;
        public static final int f028 = R.drawable.f028;
        public static final int f029 = R.drawable.f029;
        public static final int f030 = R.drawable.f030;
        public static final int f031 = R.drawable.f031;
        public static final int f032 = R.drawable.f032;
        public static final int f033 = R.drawable.f033;
        public static final int f034 = R.drawable.f034;
        public static final int f035 = R.drawable.f035;
        public static final int f036 = R.drawable.f036;
        public static final int f037 = R.drawable.f037;
        public static final int f038 = R.drawable.f038;
        public static final int f039 = R.drawable.f039;
        public static final int f040 = R.drawable.f040;
        public static final int f041 = R.drawable.f041;
        public static final int f042 = R.drawable.f042;
        public static final int f043 = R.drawable.f043;
        public static final int f044 = R.drawable.f044;
        public static final int f045 = R.drawable.f045;
        public static final int f046 = R.drawable.f046;
        public static final int f047 = R.drawable.f047;
        public static final int f048 = R.drawable.f048;
        public static final int f049 = R.drawable.f049;
        public static final int f050 = R.drawable.f050;
        public static final int f051 = R.drawable.f051;
        public static final int f052 = R.drawable.f052;
        public static final int f053 = R.drawable.f053;
        public static final int f054 = R.drawable.f054;
        public static final int f055 = R.drawable.f055;
        public static final int f056 = R.drawable.f056;
        public static final int f057 = R.drawable.f057;
        public static final int f058 = R.drawable.f058;
        public static final int f059 = R.drawable.f059;
        public static final int f060 = R.drawable.f060;
        public static final int f061 = R.drawable.f061;
        public static final int f062 = R.drawable.f062;
        public static final int f063 = R.drawable.f063;
        public static final int f064 = R.drawable.f064;
        public static final int f065 = R.drawable.f065;
        public static final int f066 = R.drawable.f066;
        public static final int f067 = R.drawable.f067;
        public static final int f068 = R.drawable.f068;
        public static final int f069 = R.drawable.f069;
        public static final int f070 = R.drawable.f070;
        public static final int f071 = R.drawable.f071;
        public static final int f072 = R.drawable.f072;
        public static final int f073 = R.drawable.f073;
        public static final int f074 = R.drawable.f074;
        public static final int f075 = R.drawable.f075;
        public static final int f076 = R.drawable.f076;
        public static final int f077 = R.drawable.f077;
        public static final int f078 = R.drawable.f078;
        public static final int f079 = R.drawable.f079;
        public static final int f080 = R.drawable.f080;
        public static final int f081 = R.drawable.f081;
        public static final int f082 = R.drawable.f082;
        public static final int face_del_icon = R.drawable.face_del_icon;
        /**
         * Launcher icons come in a pad and a phone variant; as with the other pad and phone pairs
         * in this class, the choice is left to the caller.
         */
        public static final int ic_launcher_for_pad = R.drawable.ic_launcher_for_pad;
        public static final int ic_launcher_for_phone = R.drawable.ic_launcher_for_phone;
        public static final int phone_course_overed = R.drawable.phone_course_overed;
        public static final int phone_course_reported = R.drawable.phone_course_reported;
        public static final int phone_course_teachers_more = R.drawable.phone_course_teachers_more;
        public static final int phone_scaled_overed = R.drawable.phone_scaled_overed;
        public static final int progress_network_ping = R.drawable.progress_network_ping;
        public static final int public_bind_btn_item_selector0 = R.drawable.public_bind_btn_item_selector0;
        public static final int public_bind_btn_item_selector1 = R.drawable.public_bind_btn_item_selector1;
        public static final int public_bind_btn_item_selector2 = R.drawable.public_bind_btn_item_selector2;
        public static final int public_bind_btn_item_selector3 = R.drawable.public_bind_btn_item_selector3;
        public static final int public_bind_btn_item_selector4 = R.drawable.public_bind_btn_item_selector4;
        public static final int public_bind_btn_item_selector5 = R.drawable.public_bind_btn_item_selector5;
        /**
         * The four ping result drawables are separate ids, and nothing in this class maps a result
         * to one of them.
         */
        public static final int result_network_ping_bad = R.drawable.result_network_ping_bad;
        public static final int result_network_ping_fail = R.drawable.result_network_ping_fail;
        public static final int result_network_ping_good = R.drawable.result_network_ping_good;
        public static final int result_network_ping_normal = R.drawable.result_network_ping_normal;
        public static final int scaled_overed = R.drawable.scaled_overed;
    }

    /**
     * Holds a single drawable id of the same kind as those in DrawableIds; it differs only in the
     * class that names it.
     */
    public static final class DrawableRes {
        public static final int clear_edittext_icon = R.drawable.clear_edittext_icon;
    }

    /**
     * View ids as used with findViewById and in layout XML. Each value is read from R when this
     * class initializes, so a field here is a compile-time constant only if its R field is one.
     * Where R's fields are not final, these cannot be case labels in a switch on View.getId(), and
     * an if/else chain is needed instead. More view ids live in the lowercase class id.
     */
    public static final class IdRes {
        public static final int app_courselist_return_promotionDesc = R.id.app_courselist_return_promotionDesc;
        public static final int btn_back = R.id.btn_back;
        public static final int btn_back_close = R.id.btn_back_close;
        public static final int btn_back_return = R.id.btn_back_return;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_man = R.id.btn_man;
        public static final int btn_pick_photo = R.id.btn_pick_photo;
        public static final int btn_take_photo = R.id.btn_take_photo;
        public static final int btn_woment = R.id.btn_woment;
        public static final int course_photo = R.id.course_photo;
        public static final int course_status_bell = R.id.course_status_bell;
        public static final int course_teacher_image_view = R.id.course_teacher_image_view;
        public static final int course_teacher_name = R.id.course_teacher_name;
        public static final int courseslist_return_coin__content_linearlayout = R.id.courseslist_return_coin__content_linearlayout;
        public static final int data_empty_image = R.id.data_empty_image;
        public static final int data_empty_layout = R.id.data_empty_layout;
        public static final int data_empty_text = R.id.data_empty_text;
        public static final int detect_fail_button = R.id.detect_fail_button;
        public static final int detect_fail_desc_text = R.id.detect_fail_desc_text;
        public static final int detect_fail_question_button = R.id.detect_fail_question_button;
        public static final int detect_mike_fail_layout = R.id.detect_mike_fail_layout;
        public static final int detect_mike_step_one_layout = R.id.detect_mike_step_one_layout;
        public static final int detect_mike_step_two_layout = R.id.detect_mike_step_two_layout;
        public static final int detect_mike_success_layout = R.id.detect_mike_success_layout;
        public static final int detect_success_button = R.id.detect_success_button;
        public static final int detect_success_desc_text = R.id.detect_success_desc_text;
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int dialog_ok = R.id.dialog_ok;
        public static final int fragment_layout = R.id.fragment_layout;
        /**
         * Generic ids such as image, text and title may be declared in more than one layout.
         * findViewById returns the first matching view in the tree it searches, so call it on the
         * specific parent view when several inflated layouts share one hierarchy.
         */
        public static final int image = R.id.image;
        public static final int itemDesc = R.id.itemDesc;
        public static final int iv_pay_qrcode = R.id.iv_pay_qrcode;
        public static final int iv_ping_network = R.id.iv_ping_network;
        public static final int left_fragment = R.id.left_fragment;
        public static final int linear_popup_title_id = R.id.linear_popup_title_id;
        public static final int llParent = R.id.llParent;
        public static final int menu_icon = R.id.menu_icon;
        public static final int menu_text = R.id.menu_text;
        public static final int new_msg_icon = R.id.new_msg_icon;
        public static final int new_msg_icon_phone = R.id.new_msg_icon_phone;
        public static final int phone_course_selects_item_desc = R.id.phone_course_selects_item_desc;
        public static final int phone_course_selects_item_icon = R.id.phone_course_selects_item_icon;
        public static final int phone_course_selects_item_title = R.id.phone_course_selects_item_title;
        public static final int picker_data = R.id.picker_data;
        public static final int pop_layout = R.id.pop_layout;
        public static final int popup_title = R.id.popup_title;
        public static final int progressbar = R.id.progressbar;
        public static final int public_grade_nslv = R.id.public_grade_nslv;
        public static final int public_select_bt_arrow = R.id.public_select_bt_arrow;
        public static final int public_select_bt_text = R.id.public_select_bt_text;
        public static final int public_select_listView = R.id.public_select_listView;
        public static final int right_fragment = R.id.right_fragment;
        public static final int split_line = R.id.split_line;
        public static final int status_desc = R.id.status_desc;
        public static final int status_divider = R.id.status_divider;
        public static final int status_icon_bottom = R.id.status_icon_bottom;
        public static final int status_icon_stu = R.id.status_icon_stu;
        public static final int status_icon_tea = R.id.status_icon_tea;
        public static final int status_icon_top = R.id.status_icon_top;
        public static final int status_right_arrow = R.id.status_right_arrow;
        public static final int status_title = R.id.status_title;
        public static final int step_one_button = R.id.step_one_button;
        public static final int step_one_desc_text = R.id.step_one_desc_text;
        public static final int step_one_image = R.id.step_one_image;
        public static final int step_one_test_text = R.id.step_one_test_text;
        public static final int step_two_cannot_hear_button = R.id.step_two_cannot_hear_button;
        public static final int step_two_desc_text = R.id.step_two_desc_text;
        public static final int step_two_hear_button = R.id.step_two_hear_button;
        public static final int step_two_image = R.id.step_two_image;
        public static final int step_two_seekbar = R.id.step_two_seekbar;
        public static final int text = R.id.text;
        public static final int textViewTitle = R.id.textViewTitle;
        public static final int text_dialog_progress_msg = R.id.text_dialog_progress_msg;
        public static final int text_dialog_tipText = R.id.text_dialog_tipText;
        public static final int title = R.id.title;
        public static final int titleLayout = R.id.titleLayout;
        public static final int tvNegative = R.id.tvNegative;
        public static final int tvPositive = R.id.tvPositive;
        public static final int tv_pay_balance = R.id.tv_pay_balance;
        public static final int tv_pay_check = R.id.tv_pay_check;
        public static final int tv_pay_close = R.id.tv_pay_close;
        public static final int tv_pay_price = R.id.tv_pay_price;
        public static final int tv_pay_qrcode = R.id.tv_pay_qrcode;
        public static final int tv_pay_status = R.id.tv_pay_status;
        public static final int tv_pay_title = R.id.tv_pay_title;
        public static final int tv_pay_wallet = R.id.tv_pay_wallet;
        public static final int tv_picker_cancel = R.id.tv_picker_cancel;
        public static final int tv_picker_sure = R.id.tv_picker_sure;
        public static final int tv_ping_again = R.id.tv_ping_again;
        public static final int tv_ping_cutline = R.id.tv_ping_cutline;
        public static final int tv_ping_evaluation = R.id.tv_ping_evaluation;
        public static final int tv_ping_negative = R.id.tv_ping_negative;
        public static final int tv_ping_positive = R.id.tv_ping_positive;
        public static final int tv_ping_status = R.id.tv_ping_status;
        public static final int tv_select_pic = R.id.tv_select_pic;
        public static final int tv_take_pic = R.id.tv_take_pic;
        public static final int webview = R.id.webview;
        public static final int webview_parent_layout = R.id.webview_parent_layout;
        public static final int webview_title = R.id.webview_title;
        public static final int webview_title_right_bt = R.id.webview_title_right_bt;
        public static final int webview_title_right_tv = R.id.webview_title_right_tv;
    }

    /**
     * Layout resource ids for setContentView or LayoutInflater.inflate. Many screens come in pad
     * and phone variants under separate ids, for example course_teacher_item_layout and
     * course_teacher_item_layout_pad. The class holds both and leaves the choice to the caller, so
     * adding a variant for one device kind means adding a field here as well.
     */
    public static final class LayoutRes {
        public static final int app_courses_status_item_layout = R.layout.app_courses_status_item_layout;
        public static final int app_login_bind_section_data_item = R.layout.app_login_bind_section_data_item;
        public static final int basewebview_activity = R.layout.basewebview_activity;
        public static final int course_photo_show = R.layout.course_photo_show;
        public static final int course_teacher_item_layout = R.layout.course_teacher_item_layout;
        public static final int course_teacher_item_layout_pad = R.layout.course_teacher_item_layout_pad;
        public static final int courses_status_item_layout = R.layout.courses_status_item_layout;
        public static final int courseslist_return_coin_dialog_content = R.layout.courseslist_return_coin_dialog_content;
        public static final int device_detect_of_mike_detect_dialog = R.layout.device_detect_of_mike_detect_dialog;
        public static final int dialog = R.layout.dialog;
        public static final int dialog_with_progress = R.layout.dialog_with_progress;
        public static final int img_style_popup_window_pad = R.layout.img_style_popup_window_pad;
        public static final int img_style_popup_window_phone = R.layout.img_style_popup_window_phone;
        public static final int login_bind_section_data_item = R.layout.login_bind_section_data_item;
        public static final int menu_item_layout = R.layout.menu_item_layout;
        public static final int menu_item_phone_layout = R.layout.menu_item_phone_layout;
        public static final int payment_dialog_fragment = R.layout.payment_dialog_fragment;
        public static final int phone_course_selects_item = R.layout.phone_course_selects_item;
        public static final int pop_select_grade_layout = R.layout.pop_select_grade_layout;
        public static final int pop_select_img_layout = R.layout.pop_select_img_layout;
        public static final int pop_select_sex_layout = R.layout.pop_select_sex_layout;
        public static final int popup_window_view_more = R.layout.popup_window_view_more;
        public static final int public_courseslist_return_coin_dialog_content_item = R.layout.public_courseslist_return_coin_dialog_content_item;
        public static final int public_notification_layout = R.layout.public_notification_layout;
        public static final int public_ping_dialog = R.layout.public_ping_dialog;
        public static final int public_select_bt_layout = R.layout.public_select_bt_layout;
        public static final int public_select_bt_layout_pad = R.layout.public_select_bt_layout_pad;
        public static final int public_select_listview_popup_window_layout = R.layout.public_select_listview_popup_window_layout;
        public static final int public_select_listview_popup_window_layout_pad = R.layout.public_select_listview_popup_window_layout_pad;
        public static final int public_wheel_popup_window_layout = R.layout.public_wheel_popup_window_layout;
        public static final int select_pic_popup_window_layout = R.layout.select_pic_popup_window_layout;
        public static final int select_pic_popup_window_phone_layout = R.layout.select_pic_popup_window_phone_layout;
        public static final int select_sex_popup_window_phone_layout = R.layout.select_sex_popup_window_phone_layout;
        public static final int split_fragment = R.layout.split_fragment;
        public static final int webview_layout = R.layout.webview_layout;
    }

    /**
     * Inside AppResources, including its other nested classes, this class shadows
     * java.lang.String, because a member class is in scope throughout the enclosing class body.
     * Code added to this file that needs text must write java.lang.String explicitly. A bare
     * String there names this class of ids, so assigning a literal to a variable declared as
     * String would not compile.
     */
    public static final class String {
        public static final int grade = R.string.grade;
        public static final int subject = R.string.subject;
        /**
         * The same R.string.type value is also exposed as StringIds.type, so both fields always
         * hold equal ids and either can be used.
         */
        public static final int type = R.string.type;
    }

    /**
     * String resource ids. A caller turns one into text with getString, or passes it to an
     * overload that takes a resource id, such as TextView.setText(int). Concatenating the int into
     * a message shows the id's digits rather than the text.
     */
    public static final class StringIds {
        public static final int app_error = R.string.app_error;
        public static final int app_error_message = R.string.app_error_message;
        public static final int cache_content1 = R.string.cache_content1;
        public static final int cache_title = R.string.cache_title;
        public static final int cancle = R.string.cancle;
        public static final int close = R.string.close;
        public static final int common_data_loading = R.string.common_data_loading;
        public static final int common_loading = R.string.common_loading;
        public static final int common_note = R.string.common_note;
        public static final int common_question = R.string.common_question;
        public static final int confirm_clear = R.string.confirm_clear;
        public static final int course_no_coursewares_assistant = R.string.course_no_coursewares_assistant;
        public static final int course_no_coursewares_stu = R.string.course_no_coursewares_stu;
        public static final int course_no_coursewares_tea = R.string.course_no_coursewares_tea;
        public static final int course_no_open = R.string.course_no_open;
        public static final int course_status_cancel = R.string.course_status_cancel;
        public static final int course_status_paid = R.string.course_status_paid;
        public static final int course_status_pay = R.string.course_status_pay;
        public static final int course_status_sold_out = R.string.course_status_sold_out;
        public static final int course_status_suspend = R.string.course_status_suspend;
        public static final int course_type_o2o = R.string.course_type_o2o;
        public static final int course_type_series = R.string.course_type_series;
        public static final int course_type_special_group = R.string.course_type_special_group;
        public static final int course_type_special_subject = R.string.course_type_special_subject;
        public static final int courseware_not = R.string.courseware_not;
        public static final int couse_evaluate_bt = R.string.couse_evaluate_bt;
        public static final int couse_evaluate_no = R.string.couse_evaluate_no;
        public static final int couse_evaluate_yes = R.string.couse_evaluate_yes;
        public static final int data_empty_txt_no_network = R.string.data_empty_txt_no_network;
        public static final int device_not_support_call = R.string.device_not_support_call;
        public static final int doodle_index_entry_string = R.string.doodle_index_entry_string;
        public static final int forbid_to_evaluate = R.string.forbid_to_evaluate;
        public static final int go_setting = R.string.go_setting;
        public static final int home_page_course_recommend = R.string.home_page_course_recommend;
        public static final int login_get_role_fail = R.string.login_get_role_fail;
        public static final int mic_unusable = R.string.mic_unusable;
        public static final int mic_unusable_go_setting = R.string.mic_unusable_go_setting;
        public static final int msg_no_camera = R.string.msg_no_camera;
        public static final int network_bad = R.string.network_bad;
        public static final int network_check = R.string.network_check;
        public static final int network_check_now = R.string.network_check_now;
        public static final int network_good = R.string.network_good;
        public static final int network_normal = R.string.network_normal;
        public static final int network_poor = R.string.network_poor;
        public static final int network_status = R.string.network_status;
        public static final int number_format_error = R.string.number_format_error;
        public static final int passworld_illustrate = R.string.passworld_illustrate;
        public static final int passworld_null_error = R.string.passworld_null_error;
        public static final int phone_verifycode_error = R.string.phone_verifycode_error;
        public static final int sketch_type_audition = R.string.sketch_type_audition;
        public static final int sketch_type_formal = R.string.sketch_type_formal;
        public static final int submit_report = R.string.submit_report;
        public static final int sure = R.string.sure;
        public static final int teaching_confirm_use_camera_take_photo = R.string.teaching_confirm_use_camera_take_photo;
        public static final int teaching_confirm_use_camera_take_photo_hint = R.string.teaching_confirm_use_camera_take_photo_hint;
        public static final int total = R.string.total;
        public static final int twice_passworld_varying = R.string.twice_passworld_varying;
        /**
         * Holds the same value as String.type, since both read R.string.type.
         */
        public static final int type = R.string.type;
        public static final int username_format_error = R.string.username_format_error;
        public static final int username_length_error = R.string.username_length_error;
        public static final int username_null_error = R.string.username_null_error;
        public static final int verifycode_format_error = R.string.verifycode_format_error;
        public static final int verifycode_null_error = R.string.verifycode_null_error;
        public static final int xml_parser_failed = R.string.xml_parser_failed;
        public static final int xxx_common_relogin = R.string.xxx_common_relogin;
    }

    /**
     * Style resource ids, used with setTheme or passed to constructors that take a theme id, such
     * as Dialog's. Like the other ids, each one only names a style; the attributes it sets are
     * defined in the resource files.
     */
    public static final class StyleRes {
        public static final int AnimBottom = R.style.AnimBottom;
        public static final int AppTheme = R.style.AppTheme;
        public static final int MyDialog = R.style.MyDialog;
        public static final int popActivityDialogStyle = R.style.popActivityDialogStyle;
    }

    /**
     * Styleable data for custom views. Each int[] lists the attribute ids a view passes to
     * obtainStyledAttributes. Each int beside it is a position in that array and serves as an
     * index into the returned TypedArray, as in getColor(GuidTriangleView_gtv_fill_color,
     * fallback) on the array obtained with GuidTriangleView. An index belongs to one array only:
     * reading RoundImageView_borderRadius from a TypedArray built from SearchEditText reads
     * whatever attribute sits at that position there. The TypedArray must be recycled after
     * reading.
     */
    public static final class StyleableRes {
        /**
         * The field holds the same array object as R, because assigning an array copies only the
         * reference; writing into it would change the array that every other reader of this
         * styleable sees.
         */
        public static final int[] GuidTriangleView = R.styleable.GuidTriangleView;
        public static final int GuidTriangleView_gtv_border_color = R.styleable.GuidTriangleView_gtv_border_color;
        public static final int GuidTriangleView_gtv_fill_color = R.styleable.GuidTriangleView_gtv_fill_color;
        public static final int GuidTriangleView_gtv_guide_direction = R.styleable.GuidTriangleView_gtv_guide_direction;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int RoundImageView_borderRadius = R.styleable.RoundImageView_borderRadius;
        public static final int[] SearchEditText = R.styleable.SearchEditText;
        public static final int SearchEditText_image = R.styleable.SearchEditText_image;
        public static final int SearchEditText_imageSize = R.styleable.SearchEditText_imageSize;
        public static final int SearchEditText_text = R.styleable.SearchEditText_text;
        public static final int SearchEditText_textColor = R.styleable.SearchEditText_textColor;
        public static final int SearchEditText_textSize = R.styleable.SearchEditText_textSize;
        public static final int[] SwitchButton = R.styleable.SwitchButton;
        public static final int SwitchButton_tintColor = R.styleable.SwitchButton_tintColor;
    }

    /**
     * Lowercase nested classes like this one follow the names of R's own nested classes. Within
     * AppResources a bare anim names this class, while the qualified R.anim still names R's. The
     * four push animations are kept here, and shake is in AnimRes.
     */
    public static final class anim {
        public static final int push_left_in = R.anim.push_left_in;
        public static final int push_left_out = R.anim.push_left_out;
        public static final int push_right_in = R.anim.push_right_in;
        public static final int push_right_out = R.anim.push_right_out;
    }

    /**
     * Two color ids beyond those in ColorRes; they need the same resolving to a color int before
     * use.
     */
    public static final class color {
        public static final int common_divider_color = R.color.common_divider_color;
        public static final int text_color_white = R.color.text_color_white;
    }

    /**
     * Four more drawable ids of the same kind as those in DrawableIds, used the same way.
     */
    public static final class drawable {
        public static final int found_feature_white_point = R.drawable.found_feature_white_point;
        public static final int found_feature_white_point_cur = R.drawable.found_feature_white_point_cur;
        public static final int public_corners_bg = R.drawable.public_corners_bg;
        public static final int public_white_click = R.drawable.public_white_click;
    }

    /**
     * View ids beyond those in IdRes, so a search for a view id has to cover both classes. The
     * note on switch case labels given for IdRes applies here too.
     */
    public static final class id {
        public static final int bt_close = R.id.bt_close;
        public static final int image_view_for_only_one = R.id.image_view_for_only_one;
        public static final int linearlayout = R.id.linearlayout;
        public static final int public_listview_icon_text_item_bottom_line = R.id.public_listview_icon_text_item_bottom_line;
        public static final int public_listview_icon_text_item_content_layout = R.id.public_listview_icon_text_item_content_layout;
        public static final int public_listview_icon_text_item_image = R.id.public_listview_icon_text_item_image;
        public static final int public_listview_icon_text_item_layout = R.id.public_listview_icon_text_item_layout;
        public static final int public_listview_icon_text_item_left_text = R.id.public_listview_icon_text_item_left_text;
        public static final int public_listview_icon_text_item_right_arrow = R.id.public_listview_icon_text_item_right_arrow;
        public static final int public_listview_icon_text_item_right_image = R.id.public_listview_icon_text_item_right_image;
        public static final int public_listview_icon_text_item_right_text = R.id.public_listview_icon_text_item_right_text;
        public static final int viewPager = R.id.viewPager;
    }

    /**
     * Two layout ids beyond those in LayoutRes, used the same way with setContentView or inflate.
     */
    public static final class layout {
        public static final int layout_slideshow = R.layout.layout_slideshow;
        public static final int public_listview_icon_text_item = R.layout.public_listview_icon_text_item;
    }

    /**
     * Styleable data for FlashView, laid out like StyleableRes: FlashView is the attribute array
     * to pass to obtainStyledAttributes, and each of the seven FlashView_ fields is a position in
     * the returned TypedArray. Each index must be read from a TypedArray obtained with this array,
     * not with one from StyleableRes.
     */
    public static final class styleable {
        public static final int[] FlashView = R.styleable.FlashView;
        public static final int FlashView_dot_default_background = R.styleable.FlashView_dot_default_background;
        public static final int FlashView_dot_select_background = R.styleable.FlashView_dot_select_background;
        public static final int FlashView_effect = R.styleable.FlashView_effect;
        public static final int FlashView_flashView_dot_layout = R.styleable.FlashView_flashView_dot_layout;
        public static final int FlashView_flashView_title = R.styleable.FlashView_flashView_title;
        public static final int FlashView_flashView_titleBackground = R.styleable.FlashView_flashView_titleBackground;
        public static final int FlashView_multi_flashView_middle_page_width = R.styleable.FlashView_multi_flashView_middle_page_width;
    }
}
