/*
 * Re-exports selected login R ids as constants in lowercase nested classes that mirror R's own,
 * one per resource type. Each value is read from the same-named R field when its nested class
 * first loads, so it always matches the id in the same build. A resource that is removed or
 * renamed makes the matching line fail to compile.
 */
package cn.teltaren.qfd.login;

/** Resource ids of this module, taken from R. */
public final class LoginResourceIds {

    /**
     * A color resource id, not an ARGB value; it must be resolved through Resources before being
     * used as a color.
     */
    public static final class color {
        public static final int courseslist_text_color2 = R.color.courseslist_text_color2;
    }

    /**
     * Names keep the resource spelling, such as passworld; each constant name equals its R field
     * name, so correcting a spelling means renaming the resource in the layouts as well.
     */
    public static final class id {
        public static final int login_accounts2sms = R.id.login_accounts2sms;
        public static final int login_btn_getcode = R.id.login_btn_getcode;
        public static final int login_btn_login = R.id.login_btn_login;
        public static final int login_btn_next = R.id.login_btn_next;
        public static final int login_btn_register = R.id.login_btn_register;
        public static final int login_clear_code = R.id.login_clear_code;
        public static final int login_clear_passworld = R.id.login_clear_passworld;
        public static final int login_clear_phone = R.id.login_clear_phone;
        public static final int login_clear_username = R.id.login_clear_username;
        public static final int login_display_passworld = R.id.login_display_passworld;
        public static final int login_ed_code = R.id.login_ed_code;
        public static final int login_ed_passworld = R.id.login_ed_passworld;
        public static final int login_ed_phone = R.id.login_ed_phone;
        public static final int login_ed_username = R.id.login_ed_username;
        public static final int login_find_passworld = R.id.login_find_passworld;
        public static final int login_iv_name = R.id.login_iv_name;
        public static final int login_passworld_edittext = R.id.login_passworld_edittext;
        public static final int login_sms2accounts = R.id.login_sms2accounts;
        public static final int login_sms_btn_msg = R.id.login_sms_btn_msg;
        public static final int login_sms_login = R.id.login_sms_login;
        public static final int login_title_back = R.id.login_title_back;
        public static final int login_title_text = R.id.login_title_text;
        /**
         * These ids use camelCase, unlike the login_ ids above; each one still mirrors its R name
         * exactly.
         */
        public static final int tvContent = R.id.tvContent;
        public static final int tvNegative = R.id.tvNegative;
        public static final int tvPositive = R.id.tvPositive;
        public static final int tvTitle = R.id.tvTitle;
    }

    /**
     * Layout ids for inflate or setContentView; the view ids above only resolve on view trees
     * inflated from layouts that declare them.
     */
    public static final class layout {
        public static final int login_fragment_login = R.layout.login_fragment_login;
        public static final int login_fragment_student_smsregister_one = R.layout.login_fragment_student_smsregister_one;
        public static final int public_title_dialog_of_two_button_orange = R.layout.public_title_dialog_of_two_button_orange;
    }

    /**
     * Only these four strings are re-exported; any other login text has to be read from R
     * directly.
     */
    public static final class string {
        public static final int login_again_getcode = R.string.login_again_getcode;
        public static final int login_getcode = R.string.login_getcode;
        public static final int login_register_tips_content = R.string.login_register_tips_content;
        public static final int login_register_tips_title = R.string.login_register_tips_title;
    }
}
