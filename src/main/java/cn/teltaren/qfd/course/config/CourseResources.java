/*
 * Gathers resource ids used by the appointment form, grouped by resource type in nested classes.
 * Each field copies the R field of the same name, so renaming a resource means changing the
 * matching line here.
 */
package cn.teltaren.qfd.course.config;

import cn.teltaren.qfd.course.lib.R;

/** Resource ids of this module, taken from R. */
public final class CourseResources {

    public static final class ColorIds {
        public static final int color_blackest1_text = R.color.color_blackest1_text;
    }

    public static final class DrawableIds {
        public static final int gray_expand_icon = R.drawable.gray_expand_icon;
        public static final int gray_pack_up_icon = R.drawable.gray_pack_up_icon;
    }

    public static final class LayoutIds {
        public static final int fragment_appointment = R.layout.fragment_appointment;
    }

    public static final class StringIds {
        public static final int appointment_course = R.string.appointment_course;
    }

    /**
     * actionbar_title and backView hold the same values as the fields of those names in
     * ResourceIds, since both classes read the same R.
     */
    public static final class ViewIds {
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int appontment_flashview = R.id.appontment_flashview;
        public static final int backView = R.id.backView;
        public static final int bt_appointment_course = R.id.bt_appointment_course;
        public static final int edit_student_name = R.id.edit_student_name;
        public static final int edit_telephone_number = R.id.edit_telephone_number;
        public static final int tv_appointment_grade = R.id.tv_appointment_grade;
        public static final int tv_appointment_subject = R.id.tv_appointment_subject;
    }
}
