/*
 * Switches a course screen between a student waiting panel, a time-to-lesson panel and the
 * whiteboard pager, based on the signed-in user's role and the lesson's state. The constructor
 * takes the three containers from the root view, then fills the student panel with the course
 * title, teacher avatar, teacher name and time range. refreshByRole is the entry point that picks
 * what to reveal. The two waiting panels are swapped against each other, and showCourseView also
 * reveals the pager and hides both panels.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.presenter.DoodleDelegatePresenter;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.bean.CourseInfo;
import cn.teltaren.qfd.teaching.controller.TeachingController;

/**
 * Description :等待页面
 */
public class CourseWaitingView {
    private Context context;

    /**
     * 学生  距离开课时间  页面**************************************************************************/
    /**
     * 距离开课时间页面布局
     */
    private View lessonWaitingLayout;
    /**
     * 学生  距离开课--整体布局
     */
    private View studentWaitingLayout;
    /**
     * 课程标题
     */
    private TextView titleView;
    /**
     * 老师头像
     */
    private CircleImageView teacherHead;
    /**
     * 老师名字
     */
    private TextView teacherNameView;
    /**
     * 时间
     */
    private TextView timeView;

    private HackyViewPager viewPager;//真正的展现的页面
    private DoodleDelegatePresenter pageListener;

    private CourseInfo courseData;//课程信息
    private OlineBean lessonInfo;


    /**
     * rootView must contain both waiting layouts and the pager. initViews has to run before
     * initData, because initData writes into the widgets that initViews finds.
     */
    public CourseWaitingView(View rootView,CourseInfo courseData,OlineBean info,DoodleDelegatePresenter pageListener) {
        lessonWaitingLayout = rootView.findViewById(TeachingResources.Id.timeToLessonWaitingLayout);
        studentWaitingLayout = rootView.findViewById(TeachingResources.Id.rlStudentWaiting);
        viewPager = (HackyViewPager) rootView.findViewById(TeachingResources.Id.dfvpCourse);
        this.pageListener = pageListener;
        this.courseData = courseData;
        this.lessonInfo = info;

        initViews();
        initData();
    }

    private void initViews() {
        // The widgets are looked up inside the student waiting layout, not the whole root, so they
        // must be descendants of it.
        titleView = (TextView) studentWaitingLayout.findViewById(TeachingResources.Id.tvCourseTitle);
        teacherHead = (CircleImageView) studentWaitingLayout.findViewById(TeachingResources.Id.civTeacher);
        teacherNameView = (TextView) studentWaitingLayout.findViewById(TeachingResources.Id.tvTeacherName);
        timeView = (TextView) studentWaitingLayout.findViewById(TeachingResources.Id.tvCourseTime);
    }

    private void initData() {
        titleView.setText(courseData.title);
        ImageLoaderTools.displayUserHeadImage(courseData.headImageUrl, teacherHead);
        teacherNameView.setText(courseData.teacherName);
        try {
            // Prefixes 今天 and joins the formatted start and end times with a hyphen. If formatting
            // throws for any reason, the label falls back to 今天 alone.
            timeView.setText("今天" + DateUtil.convertDate2String(courseData.startTime, DateUtil.HH_mm) + "-" + DateUtil.convertDate2String(courseData.endTime, DateUtil.HH_mm));
        } catch (Exception e) {
            timeView.setText("今天");
        }
    }

    /**
     * 显示学生 等待上课页面
     */
    public void showStudentWaiting() {
        // Only the two waiting panels are swapped here; the pager's visibility is left as it was.
        studentWaitingLayout.setVisibility(View.VISIBLE);
        lessonWaitingLayout.setVisibility(View.GONE);


    }

    /**
     * 显示 距离开课页面
     */
    public void showLessonWaiting() {
        studentWaitingLayout.setVisibility(View.GONE);
        lessonWaitingLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 显示白板页面
     */
    private void showCourseView(){
        // The pager is made visible and gets a touch blocker installed each time the whiteboard is
        // shown.
        viewPager.setVisibility(View.VISIBLE);
        viewPager.installTouchBlocker();
        studentWaitingLayout.setVisibility(View.GONE);
        lessonWaitingLayout.setVisibility(View.GONE);
        // Every role other than 2 gets a read-only whiteboard. For role 2 the read-only flag is
        // not touched, so it is not set back to false.
        if (UserInfoHelper.getUserInfo().getRole() != 2) {
            pageListener.setReadOnly(true);
        }
    }


    /**
     * 根据角色判断需要显示的页面
     */
    public void refreshByRole() {
        // For roles 4 and 2, vice-teachers and assistants go straight to the whiteboard, and
        // everyone else follows the lesson state. For example, state 1 with zero assistant and
        // zero teacher courseware shows the time-to-lesson panel. State 1 with any courseware, or
        // any state other than 0 and 1, shows the whiteboard. Roles 3 and 1 always get the
        // whiteboard, and any other role leaves visibility unchanged.
        if (UserInfoHelper.getUserInfo().getRole() == 4 || UserInfoHelper.getUserInfo().getRole() == 2){
            if (TeachingController.isViceTeacher() || TeachingController.isAssistant()) {//副老师||助教
                showCourseView();
            } else {
                    //根据上课状态
                    if (lessonInfo.getCurrentLessonState() == 0) {//如果上课状态为直播之前
                        showStudentWaiting();
                    } else if (lessonInfo.getCurrentLessonState() == 1) {//上课中
                        //判断  课件是否传递
                        if (lessonInfo.getAssistantCourseWareSize() == 0 && lessonInfo.getTeacherCoursewareSize() == 0) {
                            showLessonWaiting();
                        } else {
                            showCourseView();
                        }
                    } else {
                        showCourseView();
                    }
            }

        } else if (UserInfoHelper.getUserInfo().getRole() == 3) {
            showCourseView();
        } else if (UserInfoHelper.getUserInfo().getRole() == 1) {
            showCourseView();
        }


    }


}
