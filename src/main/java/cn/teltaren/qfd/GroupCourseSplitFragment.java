/*
 * Builds the pad group-course tab as a split screen. The group course list goes in the left pane,
 * and a tap on a course there opens its steps in the right pane of this same split fragment.
 */
package cn.teltaren.qfd;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.qfd.course.lib.fragment.GroupCourseListFragment;
import cn.teltaren.qkx.R;

/**
 * Pad group courses: the user's group courses on the left, a course's steps on the right.
 */
public class GroupCourseSplitFragment extends SplitFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the left pane is set only once the base split fragment has
        // been created.
        initLeftFragment(new GroupCourseListFragment());
    }

    @Override
    protected void initSplitLine() {
        split_line.setBackgroundColor(getResources().getColor(R.color.gray));
    }
}
