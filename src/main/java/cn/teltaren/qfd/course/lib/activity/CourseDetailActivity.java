/*
 * Phone screen for one sketch's detail. The sketch id and view mode come from the launch intent
 * and are handed to the detail fragment.
 */
package cn.teltaren.qfd.course.lib.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.fragment.CourseDetailFragment;

/** Phone sketch detail, for the extras "sketchId" and "publicFromWhere". */
public class CourseDetailActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        CourseDetailFragment fragment = new CourseDetailFragment();
        // publicFromWhere defaults to 0, the own-sketch mode of CourseDetailAdapter. After
        // recreation the restored fragment is reused, so this method and loadCourse are not called
        // again.
        fragment.loadCourse(getIntent().getStringExtra("sketchId"), getIntent().getIntExtra("publicFromWhere", 0));
        return fragment;
    }
}
