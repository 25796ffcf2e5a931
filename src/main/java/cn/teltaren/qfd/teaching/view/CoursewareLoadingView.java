/*
 * Wraps a courseware loading panel that is inflated into a content container and is shown or
 * hidden through the Panel interface, with an extra delayed hide.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * Description :一对一课件加载view
 */
public class CoursewareLoadingView implements Panel {
    private Context context;
    private View rootView;
    private LinearLayout loadingLayout;

    @Override
    public void hide() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        loadingLayout.setVisibility(View.VISIBLE);
    }


    public CoursewareLoadingView(ViewGroup contentViewGroup) {
        context = contentViewGroup.getContext();
        // Passing the container as root attaches the inflated layout and returns the container
        // itself, so the lookup below searches the whole container.
        rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_oto_courseware_loading, contentViewGroup);
        loadingLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.llCourseWareLoading);
    }

    @Override
    public View getView() {
        return loadingLayout;
    }

    /**
     * Hides the panel 2000 ms later through the layout's own message queue. A show() made before
     * then is undone when the delayed task runs.
     */
    public void hideAfterDelay() {
        loadingLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
