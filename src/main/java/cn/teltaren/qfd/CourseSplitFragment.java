/*
 * Fills the split screen's left pane with MyCourseFragment when it is created, and colours
 * split_line with the gray colour resource.
 */
package cn.teltaren.qfd;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.qfd.course.lib.fragment.MyCourseFragment;
import cn.teltaren.qkx.R;

/**
 * Pad course home: the course list on the left, the pages it opens on the right.
 */
public class CourseSplitFragment extends SplitFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLeftFragment(new MyCourseFragment());
    }

    @Override
    protected void initSplitLine() {
        split_line.setBackgroundColor(getResources().getColor(R.color.gray));
    }
}
