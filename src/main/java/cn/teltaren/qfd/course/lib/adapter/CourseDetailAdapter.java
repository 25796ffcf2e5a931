/*
 * Lesson rows of a sketch detail, drawn exactly as CourseListAdapter draws them. The only change
 * is that the view mode decides whether rows offer actions.
 */
package cn.teltaren.qfd.course.lib.adapter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

import java.util.List;

/**
 * Lesson list of a sketch detail. viewMode is the detail's publicFromWhere: 0 for the user's own
 * sketch, any other value for a sketch opened from the public replays, whose lessons only show.
 */
public class CourseDetailAdapter extends CourseListAdapter {

    private final int viewMode;

    /**
     * Only context, fragment and courses reach the base class.
     */
    public CourseDetailAdapter(Context context, BaseFragment fragment, BaseContextInterface baseContext, List<Course1V1Bean> courses, int viewMode) {
        super(context, fragment, courses);
        this.viewMode = viewMode;
    }

    /**
     * Example: viewMode 0 keeps the enter-classroom and rating actions, while viewMode 1 hides the
     * action cell on every row.
     */
    @Override
    protected boolean showsActions() {
        return viewMode == 0;
    }
}
