/*
 * Groups the module's color, view id, layout and string resource ids as constants copied from the
 * app's R class, so module code refers to a single holder. Each nested class covers one resource
 * type, and every constant keeps its R field name. Code that also imports Android's Resources
 * class must qualify one of the two names.
 */
package cn.teltaren.qfd.timetable.lib;

import cn.teltaren.qkx.R;

/** Resource ids of this module, taken from R. */
public final class Resources {

    /**
     * Color resource ids, not color values; they must be resolved through a Context before use.
     */
    public static final class ColorRes {
        public static final int plugin_timetable_lib_current_month_textcolor = R.color.plugin_timetable_lib_current_month_textcolor;
        public static final int plugin_timetable_lib_not_current_month = R.color.plugin_timetable_lib_not_current_month;
        public static final int plugin_timetable_lib_not_current_month_textcolor = R.color.plugin_timetable_lib_not_current_month_textcolor;
        public static final int plugin_timetable_lib_white = R.color.plugin_timetable_lib_white;
        public static final int timeable_textcolor_right = R.color.timeable_textcolor_right;
    }

    /**
     * View ids; each value equals its R.id field, so a lookup through either name finds the same
     * view.
     */
    public static final class IdRes {
        public static final int actionbar_right_textButton = R.id.actionbar_right_textButton;
        public static final int actionbar_title = R.id.actionbar_title;
        public static final int backView = R.id.backView;
        public static final int empty = R.id.empty;
        public static final int plugin_timetable_lib_date = R.id.plugin_timetable_lib_date;
        public static final int plugin_timetable_lib_gridview = R.id.plugin_timetable_lib_gridview;
        public static final int plugin_timetable_lib_list = R.id.plugin_timetable_lib_list;
        public static final int plugin_timetable_lib_next = R.id.plugin_timetable_lib_next;
        public static final int plugin_timetable_lib_point = R.id.plugin_timetable_lib_point;
        public static final int plugin_timetable_lib_pre = R.id.plugin_timetable_lib_pre;
        public static final int plugin_timetable_lib_text = R.id.plugin_timetable_lib_text;
        public static final int plugin_timetable_lib_viewpager = R.id.plugin_timetable_lib_viewpager;
    }

    /**
     * Layout ids, passed unchanged to inflation; the names are kept exactly as in R.
     */
    public static final class LayoutRes {
        public static final int pad_timetable_fragment = R.layout.pad_timetable_fragment;
        public static final int phone_timetable_fragment = R.layout.phone_timetable_fragment;
        public static final int plugin_timetable_lib_calendar_fragmet = R.layout.plugin_timetable_lib_calendar_fragmet;
        public static final int plugin_timetable_lib_calendar_gridview_item = R.layout.plugin_timetable_lib_calendar_gridview_item;
    }

    /**
     * String ids; resolve them through a Context to get the text.
     */
    public static final class StringRes {
        public static final int xml_parser_failed = R.string.xml_parser_failed;
    }
}
