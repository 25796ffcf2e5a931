/*
 * Panel that previews courseware in a horizontal list and offers two tabs, teacher and assistant,
 * for choosing which URL list the bean's preview adapter shows. The constructor inflates the
 * layout and wires both tabs to this listener. bindData then stores the bean, disables tabs that
 * have no courseware and highlights the first non-empty one. A tab click swaps the adapter's data
 * and calls selectTab, which also records the chosen tab in TeachingConstant. hide, show and
 * getView act on the preview container rather than on the inflated root.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.view.HorizontalListView;
import cn.teltaren.qfd.teaching.TeachingResources;

public class CoursewarePreviewPanel implements View.OnClickListener, Panel {

    private Context context;
    private OlineBean onlineBean;
    private LinearLayout previewContainer;
    private LinearLayout tabContainer;
    private HorizontalListView coursewareList;
    private TextView teacherTab, assistantTab;
    private View rootView;

    public CoursewarePreviewPanel(ViewGroup parent) {
        context = parent.getContext();
        // inflate with a non-null parent attaches the layout to it and returns the parent itself,
        // so rootView is parent and the lookups in bindViews search parent's whole subtree.
        rootView = LayoutInflater.from(context).inflate(TeachingResources.LayoutIds.teaching_oto_course_wares_preview_layout,
                parent);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        previewContainer = (LinearLayout) rootView.findViewById(TeachingResources.ViewIds.llPreview);
        coursewareList = (HorizontalListView) rootView.findViewById(TeachingResources.ViewIds.hlvCourseware);
        tabContainer = (LinearLayout) rootView.findViewById(TeachingResources.ViewIds.llCourseWareTab);
        teacherTab = (TextView) rootView.findViewById(TeachingResources.ViewIds.tvTeacherCourseWare);
        assistantTab = (TextView) rootView.findViewById(TeachingResources.ViewIds.tvAssistantCourseWare);
    }

    private void bindListeners() {
        teacherTab.setOnClickListener(this);
        assistantTab.setOnClickListener(this);
    }

    @Override
    public void hide() {
        previewContainer.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        previewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return previewContainer;
    }

    public HorizontalListView getCoursewareList() {
        return coursewareList;
    }

    /**
     * A null bean is stored but changes nothing on screen. A tab disabled here is not re-enabled
     * by a later call, and only the tab highlight is set here, not the adapter's data.
     */
    public void bindData(OlineBean onlineBean) {
        this.onlineBean = onlineBean;
        if (this.onlineBean != null) {
            Drawable drawable = ContextCompat.getDrawable(context, TeachingResources.DrawableIds.no_course_wares);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. The same instance is shared by both tabs.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            int teacherCoursewareSize = this.onlineBean.getTeacherCoursewareSize();
            int assistantCourseWareSize = this.onlineBean.getAssistantCourseWareSize();

            if (teacherCoursewareSize == 0) {
                teacherTab.setCompoundDrawables(drawable, null, null, null);
                teacherTab.setClickable(false);
            }

            if (assistantCourseWareSize == 0) {
                assistantTab.setCompoundDrawables(drawable, null, null, null);
                assistantTab.setClickable(false);
            }

            // The teacher tab wins when both have courseware. With sizes 0 and 0 no tab is
            // highlighted; with 0 and 3 the assistant tab is.
            if (teacherCoursewareSize > 0) {
                selectTab(1);
            } else if (assistantCourseWareSize > 0) {
                selectTab(2);
            }

        }
    }

    /**
     * tabId 1 gives the teacher tab the theme text colour and the black_transparent background,
     * and the assistant tab gray text and the 70 variant. tabId 2 does the reverse, and any other
     * value is only recorded.
     */
    private void selectTab(int tabId) {

        TeachingConstant.setPreviewTabSelected(tabId);

        if (tabId == 1) {
            teacherTab.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.app_theme_color));
            assistantTab.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));

            teacherTab.setBackgroundResource(TeachingResources.DrawableIds.teaching_top_round_black_transparent_background);
            assistantTab.setBackgroundResource(TeachingResources.DrawableIds.teaching_top_round_black_70_transparent_background);
        } else if (tabId == 2) {
            teacherTab.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.teaching_color_text_gray));
            assistantTab.setTextColor(ContextCompat.getColor(context, TeachingResources.ColorIds.app_theme_color));

            teacherTab.setBackgroundResource(TeachingResources.DrawableIds.teaching_top_round_black_70_transparent_background);
            assistantTab.setBackgroundResource(TeachingResources.DrawableIds.teaching_top_round_black_transparent_background);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TeachingResources.ViewIds.tvTeacherCourseWare) {
            DebugUtils.d("hxd","tvTeacherCourseWare");
            onlineBean.getPreViewListAdapter().setData(onlineBean.getTeacherCoursewaresUrls());
            onlineBean.getPreViewListAdapter().setType(1);
            onlineBean.getPreViewListAdapter().notifyDataSetChanged();
            selectTab(1);
        } else if (id == TeachingResources.ViewIds.tvAssistantCourseWare) {
            DebugUtils.d("hxd","tvAssistantCourseWare");
            onlineBean.getPreViewListAdapter().setData(onlineBean.getAssistantCoursewaresUrls());
            onlineBean.getPreViewListAdapter().setType(2);
            onlineBean.getPreViewListAdapter().notifyDataSetChanged();
            selectTab(2);
        }
    }

    /**
     * Only tabContainer is toggled. The highlight is then re-applied from the bean's current type,
     * and types other than 1 or 2 leave it as it was.
     */
    public void setTabVisible(boolean doVisible) {
        if (doVisible) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }
        if (onlineBean != null) {
            switch (onlineBean.getCurrentType()) {
                case 1:
                    selectTab(1);
                    break;
                case 2:
                    selectTab(2);
                    break;
            }
        }

    }
}
