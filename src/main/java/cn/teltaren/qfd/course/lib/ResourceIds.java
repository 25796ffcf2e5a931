/*
 * Lists this module's color, drawable, layout, string and view ids as static int fields grouped by
 * resource type. Every value is read from the R class of this package under the same name, so
 * renaming or removing a resource means changing the matching line here. If R's fields are not
 * constant expressions, as in an Android library module, these fields are assigned when the class
 * is initialized. They then cannot serve as switch case labels.
 */
package cn.teltaren.qfd.course.lib;

/** Resource ids of this module, taken from R. */
public final class ResourceIds {

    public static final class ColorIds {
        public static final int app_theme_color = R.color.app_theme_color;
        public static final int color_black1_text = R.color.color_black1_text;
    }

    public static final class DrawableIds {
        public static final int data_empty_icon_no_network = R.drawable.data_empty_icon_no_network;
        public static final int home_banner_bg = R.drawable.home_banner_bg;
        public static final int setting_lib_course_replay_searchbar_search_icon = R.drawable.setting_lib_course_replay_searchbar_search_icon;
        public static final int timetable_bt = R.drawable.timetable_bt;
    }

    /**
     * Several layouts come in pairs where one name adds _pad, such as sketch_item_layout and
     * sketch_item_layout_pad. Both ids of a pair are listed, so each must stay in sync with its
     * resource.
     */
    public static final class LayoutIds {
        public static final int course_search_edit_layout = R.layout.course_search_edit_layout;
        public static final int course_stay_list_more_layout = R.layout.course_stay_list_more_layout;
        public static final int course_stay_list_more_pad_layout = R.layout.course_stay_list_more_pad_layout;
        public static final int my_course_fragment_content = R.layout.my_course_fragment_content;
        public static final int my_course_fragment_content_pad = R.layout.my_course_fragment_content_pad;
        public static final int my_course_fragment_layout = R.layout.my_course_fragment_layout;
        public static final int my_course_fragment_layout_pad = R.layout.my_course_fragment_layout_pad;
        public static final int pad_search_fragment = R.layout.pad_search_fragment;
        public static final int pad_setting_all_replay_search_fragment = R.layout.pad_setting_all_replay_search_fragment;
        public static final int phone_setting_all_replay_search_fragment = R.layout.phone_setting_all_replay_search_fragment;
        public static final int setting_all_replay_search_activity = R.layout.setting_all_replay_search_activity;
        public static final int sketch_item_for_replay_layout = R.layout.sketch_item_for_replay_layout;
        public static final int sketch_item_for_replay_layout_pad = R.layout.sketch_item_for_replay_layout_pad;
        public static final int sketch_item_layout = R.layout.sketch_item_layout;
        public static final int sketch_item_layout_pad = R.layout.sketch_item_layout_pad;
        public static final int sketch_list_empty_view = R.layout.sketch_list_empty_view;
    }

    /**
     * These are string resource ids, not text. A caller gets the text by passing the id to
     * getString or to setText.
     */
    public static final class StringIds {
        public static final int common_loading = R.string.common_loading;
        public static final int common_note = R.string.common_note;
        public static final int course_all_replay_no_data = R.string.course_all_replay_no_data;
        public static final int course_appointment_already_hint = R.string.course_appointment_already_hint;
        public static final int course_no_stay_hint_tea = R.string.course_no_stay_hint_tea;
        public static final int couse_appointment_confirm = R.string.couse_appointment_confirm;
        public static final int couse_appointment_confirm_hint = R.string.couse_appointment_confirm_hint;
        public static final int couse_call_assistant = R.string.couse_call_assistant;
        public static final int couse_detail_hint = R.string.couse_detail_hint;
        public static final int couse_item_appointment_yes = R.string.couse_item_appointment_yes;
        public static final int data_empty_txt_no_network = R.string.data_empty_txt_no_network;
        public static final int device_not_support_call = R.string.device_not_support_call;
        public static final int grade = R.string.grade;
        public static final int my_course_title = R.string.my_course_title;
        public static final int sketch_no_hint_tea = R.string.sketch_no_hint_tea;
        public static final int subject = R.string.subject;
        public static final int total = R.string.total;
        public static final int xml_parser_failed = R.string.xml_parser_failed;
    }

    /**
     * View ids are matched by findViewById against the ids set in inflated layouts, so one id can
     * appear in several layouts. actionbar_title and backView are examples;
     * CourseResources.ViewIds lists them too, with equal values.
     */
    public static final class ViewIds {
        public static final int actionbar_right_button = R.id.actionbar_right_button;
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int adlist_flasview = R.id.adlist_flasview;
        public static final int backView = R.id.backView;
        public static final int back_arrow = R.id.back_arrow;
        public static final int back_title = R.id.back_title;
        public static final int course_grade_and_stu_name_text = R.id.course_grade_and_stu_name_text;
        public static final int course_item_appointment_bt = R.id.course_item_appointment_bt;
        public static final int course_progress_bar = R.id.course_progress_bar;
        public static final int course_progress_text = R.id.course_progress_text;
        public static final int course_search_list = R.id.course_search_list;
        public static final int course_sketch_item_content_layout = R.id.course_sketch_item_content_layout;
        public static final int course_sketch_item_right_text = R.id.course_sketch_item_right_text;
        public static final int course_sub_title = R.id.course_sub_title;
        public static final int course_subject_and_tea_name = R.id.course_subject_and_tea_name;
        public static final int course_tea_head_img = R.id.course_tea_head_img;
        public static final int course_tea_name = R.id.course_tea_name;
        public static final int course_title = R.id.course_title;
        public static final int data_empty_image = R.id.data_empty_image;
        public static final int data_empty_text = R.id.data_empty_text;
        public static final int edit = R.id.edit;
        public static final int empty = R.id.empty;
        public static final int layout_actionbar = R.id.layout_actionbar;
        public static final int login_content = R.id.login_content;
        public static final int my_course_more_course_bt = R.id.my_course_more_course_bt;
        public static final int my_course_no_stay_hint = R.id.my_course_no_stay_hint;
        public static final int my_course_no_stay_layout = R.id.my_course_no_stay_layout;
        public static final int my_course_pull_list_view = R.id.my_course_pull_list_view;
        public static final int my_course_stay_list_view = R.id.my_course_stay_list_view;
        public static final int search_iv = R.id.search_iv;
        public static final int setting_lib_course_replay_list = R.id.setting_lib_course_replay_list;
        public static final int setting_lib_course_replay_searchbar_cancle = R.id.setting_lib_course_replay_searchbar_cancle;
        public static final int setting_lib_course_replay_searchbar_edittext = R.id.setting_lib_course_replay_searchbar_edittext;
        public static final int setting_lib_course_replay_searchbar_search = R.id.setting_lib_course_replay_searchbar_search;
        public static final int tvCourseStayListMore = R.id.tvCourseStayListMore;
    }
}
