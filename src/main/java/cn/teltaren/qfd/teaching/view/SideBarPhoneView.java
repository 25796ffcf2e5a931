/*
 * Builds the phone sidebar inside the given bottom container and exposes setters that the caller
 * drives as the lesson moves on. The constructor inflates the layout, caches the user's role and
 * prepares a grayscale color filter. It then looks up the sidebar, the state label, the class
 * chronometer and the pre-lesson countdown label, and applies the requested width. After that,
 * callers push in text, lesson-state codes and width changes.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * Description :app内的sidebar
 */
public class SideBarPhoneView{
    private Context context;
    private View rootView;
    private int role;
    /**
     * The color matrix has zero saturation, so anything this filter is applied to renders in
     * grayscale.
     */
    ColorMatrixColorFilter grayFilter;


    private LinearLayout sideBar;//整个sideBar
    private TextView beforeLessonText;//课前课后  倒计时时间

    private Chronometer classTimer;//上课倒计时time

    private TextView stateText;//课前  下课  上课

    private OlineBean onlineBean;

    /**
     * Sidebar width in pixels. A value of 0 keeps the width from the inflated layout.
     */
    private int sideBarWidth = 0;


    public SideBarPhoneView( ViewGroup bottomViewGroup, OlineBean onlineBean, int sideBarWidth) {
        this.context = bottomViewGroup.getContext();

        // Passing the container as root attaches the layout and returns the container, so the
        // lookups in initView search the whole container.
        rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_oto_sidebar_phone_layout, bottomViewGroup);

        this.onlineBean = onlineBean;
        this.sideBarWidth = sideBarWidth;

        // The role is read once at construction, so later changes to the user info are not seen
        // here.
        role = UserInfoHelper.getUserInfo().getRole();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(colorMatrix);

        initView();
        initEvent();
        applySideBarWidth();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        sideBar = (LinearLayout) rootView.findViewById(TeachingResources.Id.llTeachingOToSideBar);

        classTimer = (Chronometer) rootView.findViewById(TeachingResources.Id.phone_cmClassTime);

        stateText = (TextView) rootView.findViewById(TeachingResources.Id.phone_tvLessonState);

        beforeLessonText = (TextView) rootView.findViewById(TeachingResources.Id.phone_tvTimeBeforeLesson);

    }

    private void initEvent() {
    }

    /**
     * Does the same width step as the constructor but can be called later. The new RelativeLayout
     * params replace whatever params the sidebar had, so rules or margins set in XML are dropped.
     * These params assume the sidebar sits in a RelativeLayout.
     */
    public void setSideBarWidth(int sideBarWidth) {
        this.sideBarWidth = sideBarWidth;
        if (this.sideBarWidth != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.sideBarWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            sideBar.setLayoutParams(params);
        }
    }


    private void applySideBarWidth() {
        if (sideBarWidth != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sideBarWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            sideBar.setLayoutParams(params);
        }
    }

    public void setBeforeLessonText(String time) {
        beforeLessonText.setText(time);
    }

    /**
     * resId is a string resource id, passed to the int overload of setText.
     */
    public void setStateText(int resId) {
        stateText.setText(resId);
    }

    /**
     * States 0 and 1 both show the preparing text in green. State 2 shows lesson-on in green and
     * recolors the chronometer. State 3 shows lesson-off and turns both the label and the
     * chronometer gray. Any other value changes nothing.
     */
    public void setLessonState(int lessonState) {
        switch (lessonState) {
            case 0://直播未开始
                stateText.setText(TeachingResources.StringIds.teaching_lesson_preparing);
                stateText.setTextColor(ContextCompat.getColor(context,TeachingResources.ColorIds.teaching_color_text_green));
                break;
            case 1://直播中未开始
                stateText.setText(TeachingResources.StringIds.teaching_lesson_preparing);
                stateText.setTextColor(ContextCompat.getColor(context,TeachingResources.ColorIds.teaching_color_text_green));
                break;
            case 2://直播中
                stateText.setText(TeachingResources.StringIds.lesson_on);
                stateText.setTextColor(ContextCompat.getColor(context,TeachingResources.ColorIds.teaching_color_text_green));
                classTimer.setTextColor(ContextCompat.getColor(context,TeachingResources.ColorIds.course_free_price));
                break;
            case 3://直播已结束
                stateText.setText(TeachingResources.StringIds.lesson_off);
                stateText.setTextColor(ContextCompat.getColor(context,TeachingResources.ColorIds.teaching_color_text_gray));
                classTimer.setTextColor(ContextCompat.getColor(context,TeachingResources.ColorIds.teaching_color_text_gray));
                break;
        }
    }

    /**
     * 隐藏时间及状态控件
     */
    public void hideTimers(long classTime,long classTeacherCountdown) {
        // Hides the countdown label, the chronometer and the state label together. Nothing here
        // shows them again.
        beforeLessonText.setVisibility(View.GONE);
        classTimer.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
    }



}
