/*
 * Phone screen for a group course's steps. Every launch extra becomes the steps fragment's
 * arguments, so the "courseBean" key matches the one the pad path sets.
 */
package cn.teltaren.qfd.course.lib.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.fragment.GroupCourseStepsFragment;

/** Phone steps of a group course, for the extra "courseBean". */
public class GroupCourseStepsActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        GroupCourseStepsFragment fragment = new GroupCourseStepsFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
