/*
 * Phone timetable screen whose content is a new TimetableFragment, returned from createFragment on
 * every call.
 */
package cn.teltaren.qfd.timetable.lib.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.activity.FragmentHostActivity;
import cn.teltaren.qfd.timetable.lib.calendar.ui.fragment.TimetableFragment;

/** Phone timetable. */
public class TimetableActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return new TimetableFragment();
    }
}
