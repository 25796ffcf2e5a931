/*
 * Reuses the course module's lesson-row adapter and adds a way to swap the whole list when another
 * day is picked.
 */
package cn.teltaren.qfd.timetable.lib.adapter;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

import java.util.List;

/** Lessons of the day picked in the timetable, shown as the course module's lesson rows. */
public class CourseListAdapter extends cn.teltaren.qfd.course.lib.adapter.CourseListAdapter {

    public CourseListAdapter(BaseActivity activity, BaseFragment fragment, List<Course1V1Bean> courses) {
        super(activity, fragment, courses);
    }

    /** Shows the given lessons; null empties the list. */
    public void setCourses(List<Course1V1Bean> courses) {
        // The caller's list itself is stored, not a copy, so later changes to it appear after the
        // next notifyDataSetChanged.
        this.courses = courses;
        notifyDataSetChanged();
    }
}
