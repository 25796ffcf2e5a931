/*
 * Phone screen listing all course replays. The host activity fills its window with an
 * AllCourseReplayFragment and passes activity results to it.
 */
package cn.teltaren.qfd.course.lib.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.fragment.AllCourseReplayFragment;

/** Phone list of all course replays. */
public class AllCourseReplayActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AllCourseReplayFragment();
    }
}
