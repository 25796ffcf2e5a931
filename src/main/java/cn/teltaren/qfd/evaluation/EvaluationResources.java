/*
 * Gathers the module's resource ids under one class, so that screens such as
 * CourseStudentCommentActivity and EvaluationPresenterImpl use EvaluationResources.layout, .id or
 * .string instead of R. Each nested class mirrors the R class of the same name, and each field
 * holds exactly the value of the same-named R field. Every field names its R counterpart, so
 * removing or renaming a resource makes this file fail to compile until the matching field is
 * changed. A new resource can only be reached through this class once a field is added for it.
 */
package cn.teltaren.qfd.evaluation;

/** Resource ids of this module, taken from R. */
public final class EvaluationResources {

    /**
     * Colour ids, copied one-for-one from R.color. The names are kept exactly as in R, so a caller
     * can switch between the two without renaming.
     */
    public static final class color {
        public static final int app_theme_color = R.color.app_theme_color;
        public static final int color_app_theme_btn_text = R.color.color_app_theme_btn_text;
        public static final int color_black_text = R.color.color_black_text;
        public static final int color_blacker_text = R.color.color_blacker_text;
        public static final int color_blackest_text = R.color.color_blackest_text;
        public static final int courseslist_evaluate_bad_color = R.color.courseslist_evaluate_bad_color;
        public static final int courseslist_evaluate_normal_color = R.color.courseslist_evaluate_normal_color;
        public static final int dark_gray_title_bg = R.color.dark_gray_title_bg;
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids, one per R.drawable entry. The evaluation icons come in parallel sets named
     * bad, good and normal, the same three levels as the evaluate_state strings. A caller that
     * maps one level to an icon and a string relies on the three names staying aligned.
     */
    public static final class drawable {
        /**
         * The courseslist icons have three variants per level: gray, plain and white. All nine
         * must stay defined in R for this class to compile.
         */
        public static final int app_courseslist_evaluate_bad_gray_icon = R.drawable.app_courseslist_evaluate_bad_gray_icon;
        public static final int app_courseslist_evaluate_bad_icon = R.drawable.app_courseslist_evaluate_bad_icon;
        public static final int app_courseslist_evaluate_bad_white_icon = R.drawable.app_courseslist_evaluate_bad_white_icon;
        public static final int app_courseslist_evaluate_good_gray_icon = R.drawable.app_courseslist_evaluate_good_gray_icon;
        public static final int app_courseslist_evaluate_good_icon = R.drawable.app_courseslist_evaluate_good_icon;
        public static final int app_courseslist_evaluate_good_white_icon = R.drawable.app_courseslist_evaluate_good_white_icon;
        public static final int app_courseslist_evaluate_normal_gray_icon = R.drawable.app_courseslist_evaluate_normal_gray_icon;
        public static final int app_courseslist_evaluate_normal_icon = R.drawable.app_courseslist_evaluate_normal_icon;
        public static final int app_courseslist_evaluate_normal_white_icon = R.drawable.app_courseslist_evaluate_normal_white_icon;
        /**
         * Picture for the no-network empty state. By name it pairs with the data_empty ids and the
         * data_empty_txt_no_network string below.
         */
        public static final int data_empty_icon_no_network = R.drawable.data_empty_icon_no_network;
        public static final int default_head = R.drawable.default_head;
        /**
         * The selected and unselected pad drawables form a pair, so a view that toggles between
         * them needs both.
         */
        public static final int pad_teacher_evaluation_selected = R.drawable.pad_teacher_evaluation_selected;
        public static final int pad_teacher_evaluation_unselected = R.drawable.pad_teacher_evaluation_unselected;
        /**
         * The public icons have only gray and plain variants, and the plain ones keep the spelling
         * evalute from R. Writing evaluate here would not compile.
         */
        public static final int public_evaluate_bad_gray_icon = R.drawable.public_evaluate_bad_gray_icon;
        public static final int public_evaluate_good_gray_icon = R.drawable.public_evaluate_good_gray_icon;
        public static final int public_evaluate_normal_gray_icon = R.drawable.public_evaluate_normal_gray_icon;
        public static final int public_evalute_bad_icon = R.drawable.public_evalute_bad_icon;
        public static final int public_evalute_good_icon = R.drawable.public_evalute_good_icon;
        public static final int public_evalute_normal_icon = R.drawable.public_evalute_normal_icon;
        /**
         * These background and border drawables are referenced by name only; their shapes are
         * defined in the resource files.
         */
        public static final int public_orange_background_orange_border = R.drawable.public_orange_background_orange_border;
        public static final int public_orange_rectangle = R.drawable.public_orange_rectangle;
        public static final int public_white_background_gray_border = R.drawable.public_white_background_gray_border;
    }

    /**
     * View ids from R.id. An R.id value is not tied to one layout, so the same name can appear in
     * several layouts, and findViewById resolves it only within the view it is called on.
     */
    public static final class id {
        /**
         * actionbar_title, actionbar_right_textButton and backView are the same names that
         * GroupCourseStepsFragment and OTOCorrectHWActivity look up through their own R classes.
         */
        public static final int actionbar_right_textButton = R.id.actionbar_right_textButton;
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int backView = R.id.backView;
        public static final int back_arrow = R.id.back_arrow;
        public static final int back_title = R.id.back_title;
        public static final int bad_img = R.id.bad_img;
        public static final int bad_layout = R.id.bad_layout;
        public static final int bad_text = R.id.bad_text;
        /**
         * comment_edit, comment_rating, comment_submit and comment_teacher are the ids
         * CourseStudentCommentActivity finds in activity_course_student_comment. Renaming them
         * here or in that layout breaks that screen's lookups.
         */
        public static final int comment_content = R.id.comment_content;
        public static final int comment_edit = R.id.comment_edit;
        public static final int comment_img = R.id.comment_img;
        public static final int comment_line_1 = R.id.comment_line_1;
        public static final int comment_line_2 = R.id.comment_line_2;
        public static final int comment_rating = R.id.comment_rating;
        public static final int comment_submit = R.id.comment_submit;
        public static final int comment_teacher = R.id.comment_teacher;
        public static final int comment_time = R.id.comment_time;
        public static final int comment_type = R.id.comment_type;
        public static final int comment_white_view = R.id.comment_white_view;
        public static final int content_layout = R.id.content_layout;
        /**
         * Course fields keep their R names, including course_techer_name, which has to match R
         * exactly.
         */
        public static final int course_name = R.id.course_name;
        public static final int course_subject = R.id.course_subject;
        public static final int course_techer_name = R.id.course_techer_name;
        public static final int course_time = R.id.course_time;
        public static final int course_type = R.id.course_type;
        public static final int courselist_comment_content_layout = R.id.courselist_comment_content_layout;
        public static final int courses = R.id.courses;
        /**
         * The three data_empty ids go with the no-network drawable and string above.
         */
        public static final int data_empty_image = R.id.data_empty_image;
        public static final int data_empty_layout = R.id.data_empty_layout;
        public static final int data_empty_text = R.id.data_empty_text;
        public static final int edit_comment = R.id.edit_comment;
        public static final int evaluate_img = R.id.evaluate_img;
        public static final int evaluate_text = R.id.evaluate_text;
        /**
         * good, normal and bad each have an img, a layout and a text id, mirroring the three
         * levels of the evaluation drawables.
         */
        public static final int good_img = R.id.good_img;
        public static final int good_layout = R.id.good_layout;
        public static final int good_text = R.id.good_text;
        public static final int layout_actionbar = R.id.layout_actionbar;
        public static final int linear_eva_classroom = R.id.linear_eva_classroom;
        public static final int linear_eva_teacher = R.id.linear_eva_teacher;
        public static final int linear_evaluation = R.id.linear_evaluation;
        public static final int llAddComment = R.id.llAddComment;
        public static final int ll_evaluate_commit = R.id.ll_evaluate_commit;
        public static final int ll_evaluate_detail = R.id.ll_evaluate_detail;
        public static final int normal_img = R.id.normal_img;
        public static final int normal_layout = R.id.normal_layout;
        public static final int normal_text = R.id.normal_text;
        public static final int question_image = R.id.question_image;
        /**
         * rb1 to rb3 and rgComment are listed together. Their order here follows R's names only
         * and says nothing about their order on screen.
         */
        public static final int rb1 = R.id.rb1;
        public static final int rb2 = R.id.rb2;
        public static final int rb3 = R.id.rb3;
        public static final int rgComment = R.id.rgComment;
        public static final int rl_comment_from_student = R.id.rl_comment_from_student;
        public static final int rl_commit_evaluation = R.id.rl_commit_evaluation;
        public static final int rl_eva_knowledge_other = R.id.rl_eva_knowledge_other;
        public static final int rl_eva_me = R.id.rl_eva_me;
        public static final int rl_evaluation = R.id.rl_evaluation;
        public static final int total_size = R.id.total_size;
        public static final int tvContentLength = R.id.tvContentLength;
        public static final int tvPositive = R.id.tvPositive;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_commit = R.id.tv_commit;
        public static final int tv_eva_classroom = R.id.tv_eva_classroom;
        public static final int tv_eva_me = R.id.tv_eva_me;
        public static final int tv_eva_me_detail = R.id.tv_eva_me_detail;
        public static final int tv_evaluate = R.id.tv_evaluate;
        public static final int tv_from_student = R.id.tv_from_student;
        public static final int tv_from_student_comment = R.id.tv_from_student_comment;
        public static final int tv_from_student_comment_no = R.id.tv_from_student_comment_no;
        public static final int tv_from_student_date = R.id.tv_from_student_date;
        public static final int tv_leave = R.id.tv_leave;
        public static final int tv_to_student_evaluate = R.id.tv_to_student_evaluate;
        public static final int tv_to_student_evaluate_no = R.id.tv_to_student_evaluate_no;
        public static final int userImg = R.id.userImg;
        public static final int view_eva_logo_one = R.id.view_eva_logo_one;
        public static final int view_eva_logo_two = R.id.view_eva_logo_two;
    }

    /**
     * Layout ids. activity_course_student_comment is the one CourseStudentCommentActivity sets as
     * its content.
     */
    public static final class layout {
        public static final int activity_course_student_comment = R.layout.activity_course_student_comment;
        public static final int activity_student_evaluation = R.layout.activity_student_evaluation;
        public static final int pad_dialogfragment_student_evaluation = R.layout.pad_dialogfragment_student_evaluation;
        public static final int pad_fragment_student_evaluation_detail = R.layout.pad_fragment_student_evaluation_detail;
        public static final int pad_fragment_teacher_evaluation = R.layout.pad_fragment_teacher_evaluation;
        public static final int phone_fragment_student_evaluation = R.layout.phone_fragment_student_evaluation;
    }

    /**
     * String ids. comment_need_content is the toast CourseStudentCommentActivity shows when the
     * trimmed comment is empty. submit_success is both the toast it shows after a successful post
     * and the message EvaluationPresenterImpl.postEvaluation passes to onPostSucceeded.
     */
    public static final class string {
        public static final int comment_need_content = R.string.comment_need_content;
        public static final int comment_need_evaluate = R.string.comment_need_evaluate;
        public static final int commit = R.string.commit;
        public static final int common_loading = R.string.common_loading;
        public static final int common_note = R.string.common_note;
        public static final int data_empty_txt_no_network = R.string.data_empty_txt_no_network;
        /**
         * evaluatation keeps R's spelling; correcting it here alone would not compile.
         */
        public static final int evaluatation = R.string.evaluatation;
        /**
         * These three evaluate_state strings are the text counterparts of the bad, good and normal
         * icon sets.
         */
        public static final int evaluate_state_bad = R.string.evaluate_state_bad;
        public static final int evaluate_state_good = R.string.evaluate_state_good;
        public static final int evaluate_state_normal = R.string.evaluate_state_normal;
        public static final int submit_success = R.string.submit_success;
    }
}
