/*
 * Shows one 1-on-1 course sketch: its title, the people involved, a lesson progress bar with a
 * moving count label, a list of lessons and an appointment button. A CourseDetailPresenter, built
 * in initData from courseKey and viewMode, pushes data back through showSketchDetail,
 * showCourseList, setButtonVisibility and showNetworkError, which update widgets directly. The
 * user's role from UserInfoHelper decides which controls show in initView and whose name and
 * picture fill each slot in showSketchDetail. loadCourse can switch to another sketch after
 * creation; called earlier, it only stores the key and mode that onCreate then uses.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.adapter.CourseDetailAdapter;
import cn.teltaren.qfd.course.lib.contract.DetailContract;
import cn.teltaren.qfd.course.lib.presenter.CourseDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CommonInitMethod, DetailContract.View2 {

    private static final String TAG = CourseDetailFragment.class.getSimpleName();
    /**
     * Role code compared against UserInfoHelper's role in initView and showSketchDetail.
     */
    private static final int ASSISTANT_ROLE = 3;
    private Sketch1V1DetailResp detailResp;
    private DetailContract.Presenter presenter;
    private View contentLayout;
    private View networkErrLayout;
    private View courseListLayout;
    private NoScrollListView courseListView;
    private CourseDetailAdapter courseAdapter;
    private View rootView;
    private TextView titleText;
    private TextView appointmentText;
    private TextView appointmentLogo;
    private TextView contactAssistantLogo;
    /**
     * 老师头像
     */
    private CircleImageView teaHeadImage;
    /**
     * 老师姓名
     */
    private TextView teaNameText;
    private TextView assistantNameText;
    private TextView contactAssistantButton;
    /**
     * 助教老师
     */
    private CircleImageView assistantHeadImage;
    private TextView progressText;
    /**
     * 已上课程
     */
    private TextView pastCountText;
    /**
     * 剩余课程
     */
    private TextView restCountText;
    /**
     * 剩余并续费提醒
     */
    private TextView progressRenewHintText;
    /**
     * 课时进度
     */
    private View progressTextLayout;
    /**
     * 进度左侧标识
     */
    private View progressLeft;
    /**
     * 进度右侧标识
     */
    private View progressRight;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    private View appointmentButton;
    private List<Course1V1Bean> courseList = new ArrayList<>();
    private String courseKey;
    /**
     * Read once by initView, setAdapter and initData during onCreate, so it must be set through
     * loadCourse before onCreate to affect them.
     */
    private int viewMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id looked up in initView.
        if (ProjectConfig.IS_PAD_PROJECT) {
            rootView = View.inflate(getBaseActivity(), R.layout.course_detail_fragment_layout_pad, null);
        } else {
            rootView = View.inflate(getBaseActivity(), R.layout.course_detail_fragment_layout, null);
        }
        // Widgets and the adapter must exist before initData starts the presenter, because its
        // callbacks write straight into them.
        initView(rootView);
        setAdapter();
        setListener();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Always returns the single view built in onCreate.
        return rootView;
    }

    @Override
    public void initView(View view) {
        contentLayout = view.findViewById(R.id.course_detail_content_layout);
        networkErrLayout = view.findViewById(R.id.network_err_layout);
        // On pads in view mode 0, the back arrow gives way to a "close" title. Everywhere else the
        // title is hidden and the arrow keeps its layout visibility.
        if (ProjectConfig.IS_PAD_PROJECT && viewMode == 0) {
            view.findViewById(R.id.back_arrow).setVisibility(View.GONE);
            TextView backTitle = (TextView) view.findViewById(R.id.back_title);
            backTitle.setVisibility(View.VISIBLE);
            backTitle.setText(R.string.close);
        } else {
            ((TextView) view.findViewById(R.id.back_title)).setVisibility(View.GONE);
        }
        view.findViewById(R.id.backView).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText("课程详情");

        courseListLayout = view.findViewById(R.id.course_list_view_layout);
        courseListView = (NoScrollListView) view.findViewById(R.id.course_list_view);

        titleText = (TextView) view.findViewById(R.id.course_title);

        teaHeadImage = (CircleImageView) view.findViewById(R.id.course_tea_head_img);
        teaNameText = (TextView) view.findViewById(R.id.course_tea_name);

        assistantHeadImage = (CircleImageView) view.findViewById(R.id.course_assistant_head_img);
        assistantNameText = (TextView) view.findViewById(R.id.course_assistant_name);

        contactAssistantButton = (TextView) view.findViewById(R.id.course_contact_assistant_bt);

        progressTextLayout = view.findViewById(R.id.course_progress_text_layout);
        progressText = (TextView) view.findViewById(R.id.course_progress_text);
        pastCountText = (TextView) view.findViewById(R.id.course_past_count_text);
        restCountText = (TextView) view.findViewById(R.id.course_rest_count_text);
        progressRenewHintText = (TextView) view.findViewById(R.id.course_progress_renew_hint_text);

        progressLeft = view.findViewById(R.id.course_progress_left);
        progressRight = view.findViewById(R.id.course_progress_right);
        progressBar = (ProgressBar) view.findViewById(R.id.course_progress_bar);

        appointmentButton = view.findViewById(R.id.course_appointment_bt);
        appointmentText = (TextView) view.findViewById(R.id.course_appointment_text);
        appointmentLogo = (TextView) view.findViewById(R.id.course_appointment_logo);
        contactAssistantLogo = (TextView) view.findViewById(R.id.course_contact_assistant_logo);

        // Role 1 and ASSISTANT_ROLE both disable appointments and hide the renew hint. Only role 1
        // keeps the contact-assistant button. Any other role gets an enabled appointment button
        // with its logo and the renew hint. The contact-assistant logo is hidden in every case.
        switch (UserInfoHelper.getUserInfo().getRole()) {
            case 1:
                appointmentLogo.setVisibility(View.GONE);
                contactAssistantLogo.setVisibility(View.GONE);
                appointmentText.setText(R.string.couse_appointment_hint_tea);
                appointmentButton.setEnabled(false);
                contactAssistantButton.setVisibility(View.VISIBLE);
                progressRenewHintText.setVisibility(View.GONE);
                break;
            case ASSISTANT_ROLE:
                appointmentLogo.setVisibility(View.GONE);
                contactAssistantLogo.setVisibility(View.GONE);
                appointmentText.setText(R.string.couse_appointment_hint_assistant);
                appointmentButton.setEnabled(false);
                contactAssistantButton.setVisibility(View.GONE);
                progressRenewHintText.setVisibility(View.GONE);
                break;
            default:
                appointmentLogo.setVisibility(View.VISIBLE);
                contactAssistantLogo.setVisibility(View.GONE);
                appointmentText.setText(R.string.couse_appointment_hint_stu);
                appointmentButton.setEnabled(true);
                contactAssistantButton.setVisibility(View.VISIBLE);
                progressRenewHintText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initData() {
        // courseKey stays null unless loadCourse ran before onCreate.
        presenter = new CourseDetailPresenter(this, this, context, courseKey, viewMode);
        presenter.onStart();
    }

    @Override
    public void setAdapter() {
        // The adapter shares courseList with showCourseList. It gets viewMode by value, so a later
        // loadCourse does not change the mode it was built with.
        courseAdapter = new CourseDetailAdapter(context, this, this, courseList, viewMode);
        courseListView.setAdapter(courseAdapter);
    }

    @Override
    public void setListener() {
        rootView.findViewById(R.id.backView).setOnClickListener(this);
        contactAssistantButton.setOnClickListener(this);
        appointmentButton.setOnClickListener(this);
        // Tapping the error layout asks the presenter to load again.
        networkErrLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that follows too quickly, so an action such as booking is not sent
        // twice.
        if (!BtnClickUtils.isFastDoubleClick()) {
            int id = v.getId();
            if (R.id.backView == id) {
                context.onBackPressed();
            } else if (R.id.course_contact_assistant_bt == id) {
                presenter.callAssistant();
            } else if (R.id.course_appointment_bt == id) {
                presenter.makeAppointment();
            } else if (R.id.network_err_layout == id) {
                presenter.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public boolean isActive() {
        return this.isOnResume;
    }

    @Override
    public void showNetworkError() {
        // Swaps the content for the error layout; showSketchDetail swaps them back.
        networkErrLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCourseList(List<Course1V1Bean> courseList) {
        // Copies into the list the adapter reads; a null argument leaves it empty.
        this.courseList.clear();
        if (courseList != null) {
            this.courseList.addAll(courseList);
        }
        // An empty result hides only the list itself, while the surrounding section is still shown
        // below.
        if (this.courseList.isEmpty()) {
            courseListView.setVisibility(View.GONE);
        } else {
            courseListView.setVisibility(View.VISIBLE);
        }
        courseListLayout.setVisibility(View.VISIBLE);
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void setButtonVisibility(int visibility) {
        appointmentButton.setVisibility(visibility);
    }

    @Override
    public void showSketchDetail(Sketch1V1DetailResp detail) {
        networkErrLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        detailResp = detail;

        final int pastCount = detail.getPastCourseCount();
        final int totalCount = detail.getCourseCount();

        titleText.setText(detail.getTitle());
        // Role 4 sees the teacher's picture and name with the "past" wording. Every other role
        // sees the student's, with the teacher-side wording.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            ImageLoaderTools.displayUserHeadImage(detail.getTeaHeadImg(), teaHeadImage);
            teaNameText.setText(detail.getTeaName());
            pastCountText.setText(String.format(context.getResources().getString(R.string.couse_count_past), pastCount));
        } else {
            ImageLoaderTools.displayUserHeadImage(detail.getStuHeadImg(), teaHeadImage);
            teaNameText.setText(detail.getStuName());
            pastCountText.setText(String.format(context.getResources().getString(R.string.couse_count_past_tea), pastCount));
        }
        // The second person slot normally shows the assistant; an assistant sees the teacher there
        // instead.
        if (UserInfoHelper.getUserInfo().getRole() != ASSISTANT_ROLE) {
            ImageLoaderTools.displayUserHeadImage(detail.getAssistantHeadImg(), assistantHeadImage);
            assistantNameText.setText(detail.getAssistantName());
        } else {
            ImageLoaderTools.displayUserHeadImage(detail.getTeaHeadImg(), assistantHeadImage);
            assistantNameText.setText(detail.getTeaName());
        }
        // The left end is marked once any lesson is done, and the right end only when all are done
        // and the total is above zero.
        progressLeft.setSelected(pastCount > 0);
        progressRight.setSelected(totalCount > 0 && pastCount == totalCount);
        if (totalCount > 0) {
            // Integer percentage; for example, 7 of 20 gives 700 / 20 = 35. The totalCount check
            // avoids division by zero.
            progressBar.setProgress(pastCount * 100 / totalCount);
        } else {
            progressBar.setProgress(0);
        }
        restCountText.setText(String.format(context.getResources().getString(R.string.couse_count_rest), totalCount - pastCount));

        // With 10 lessons and 8 done, 2 remain, so sketch type 2 gets the renew hint. With 10 of
        // 10 done, the finish hint shows. Every other case clears the hint.
        if ((totalCount - pastCount > 0) && (totalCount - pastCount <= 3 && detail.getSketchType() == 2)) {
            progressRenewHintText.setText(context.getResources().getString(R.string.course_progress_renew_hint));
        } else if (totalCount > 0 && pastCount == totalCount) {
            progressRenewHintText.setText(context.getResources().getString(R.string.course_progress_finish_hint));
        } else {
            progressRenewHintText.setText("");
        }
        // Shown as "done/total", for example "7/20".
        progressText.setText(pastCount + "/" + totalCount);
        progressText.setVisibility(View.VISIBLE);
        // Posted so that it runs after layout, when getLeft and getWidth hold real sizes; before
        // layout they would be zero.
        progressTextLayout.post(new Runnable() {
            @Override
            public void run() {
                if (totalCount > 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressTextLayout.getLayoutParams();
                    // Centers the label over the end of the filled part. For example, bar left 20,
                    // bar width 400, 7 of 20 done and label width 60 give 20 + 140 - 30 = 130.
                    // Multiplying before dividing keeps integer precision.
                    int offset = progressBar.getLeft() + progressBar.getWidth() * pastCount / totalCount - progressTextLayout.getWidth() / 2;
                    params.setMargins(offset, 0, 0, 0);
                    progressTextLayout.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void setPresenter(DetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Before onCreate, presenter is null, so the values are only stored for creation. After that,
     * the screen is cleared and the presenter is pointed at the new sketch, while initView's
     * back-title choice keeps the old mode.
     */
    public void loadCourse(String sketchKey, int viewMode) {
        this.courseKey = sketchKey;
        this.viewMode = viewMode;
        if (presenter != null) {
            resetViews();
            presenter.setSketch(sketchKey, viewMode);
        }
    }

    /**
     * Blanks every field filled by showSketchDetail and showCourseList, and hides the list and
     * button, so the previous sketch does not show while the next one loads.
     */
    private void resetViews() {
        titleText.setText("");
        teaNameText.setText("");
        pastCountText.setText("");
        assistantNameText.setText("");
        progressLeft.setSelected(false);
        progressRight.setSelected(false);
        progressText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        restCountText.setText("");
        progressRenewHintText.setText("");
        courseList.clear();
        courseAdapter.notifyDataSetChanged();
        courseListView.setVisibility(View.GONE);
        appointmentButton.setVisibility(View.GONE);
        courseListLayout.setVisibility(View.GONE);
    }
}
