/*
 * Shows a read-only view of the student's evaluation for one 1-on-1 course on a pad screen.
 * onCreate does all setup in a fixed order: it inflates the layout, reads the course from the
 * arguments, builds the presenter, binds the views and course header, and then requests the
 * student's evaluation. onCreateView only returns the view that was already inflated. A network
 * check gates each request: when offline, the empty layout replaces the content and tapping it
 * retries through initData. The evaluation reaches the screen through the View2 callbacks, and a
 * failure is shown as a toast.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CommentBean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

public class StudentEvaluationDetailFragment extends BaseFragment implements View.OnClickListener,
        BaseFragment.CommonInitMethod, EvaluationContract.View2 {

    protected View rootView;
    private View dataEmptyLayout;
    private View commentContentLayout;
    private TextView actionbarTitle;
    private TextView courseNameText;
    private CircleImageView userAvatar;
    private TextView teacherNameText;
    private TextView courseTimeText;
    private ImageView commentImage;
    private TextView commentTypeText;
    private TextView commentTimeText;
    private TextView commentContentText;
    /**
     * Read from the "courseBean" argument and may stay null, in which case the header stays blank
     * and no evaluation is ever requested.
     */
    private Course1V1Bean courseBean;

    private EvaluationPresenterImpl presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated here with no parent so the whole view tree exists before initView and initData
        // run, which is earlier than onCreateView.
        rootView = View.inflate(getBaseActivity(), EvaluationResources.layout.pad_fragment_student_evaluation_detail, null);

        // Must run before initView, because initView ends in fillCourseInfo, which reads
        // courseBean.
        loadArguments();

        // Must run before initData, since loadEvaluation calls the presenter; the fragment passes
        // itself as the View2 that receives the results.
        createPresenter();

        initView(rootView);

        setAdapter();

        setListener();

        initData();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            courseBean = args.getParcelable("courseBean");
        }
    }

    private void createPresenter() {
        presenter = new EvaluationPresenterImpl(this, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void initView(View rootView) {
        // Both layouts have to be found before checkNetworkState, which toggles their visibility.
        commentContentLayout = rootView.findViewById(EvaluationResources.id.courselist_comment_content_layout);
        dataEmptyLayout = rootView.findViewById(EvaluationResources.id.data_empty_layout);

        // This first check only sets up the layouts; initData repeats it before sending a request.
        checkNetworkState();

        rootView.findViewById(EvaluationResources.id.back_arrow).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(EvaluationResources.id.back_title)).setVisibility(View.VISIBLE);
        actionbarTitle = (TextView) rootView.findViewById(EvaluationResources.id.actionbar_title);
        actionbarTitle.setText(EvaluationResources.string.evaluatation);

        courseNameText = (TextView) rootView.findViewById(EvaluationResources.id.course_name);
        userAvatar = (CircleImageView) rootView.findViewById(EvaluationResources.id.userImg);
        teacherNameText = (TextView) rootView.findViewById(EvaluationResources.id.course_techer_name);
        courseTimeText = (TextView) rootView.findViewById(EvaluationResources.id.course_time);
        commentImage = (ImageView) rootView.findViewById(EvaluationResources.id.comment_img);
        commentTypeText = (TextView) rootView.findViewById(EvaluationResources.id.comment_type);
        commentTimeText = (TextView) rootView.findViewById(EvaluationResources.id.comment_time);
        commentContentText = (TextView) rootView.findViewById(EvaluationResources.id.comment_content);

        fillCourseInfo();
    }

    /** Shows the empty layout when there is no network; returns true in that case. */
    private boolean checkNetworkState() {
        boolean noNetwork = false;
        if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext)) {
            dataEmptyLayout.setVisibility(View.VISIBLE);
            commentContentLayout.setVisibility(View.GONE);
            hidenProgessDialog();
            TextView t = (TextView) dataEmptyLayout.findViewById(EvaluationResources.id.data_empty_text);
            t.setText(EvaluationResources.string.data_empty_txt_no_network);
            ImageView imageView = (ImageView) dataEmptyLayout.findViewById(EvaluationResources.id.data_empty_image);
            imageView.setImageResource(EvaluationResources.drawable.data_empty_icon_no_network);
            // The retry listener re-enters initData, which runs this check again, so repeated taps
            // keep retrying until a connection is available.
            dataEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
            noNetwork = true;
        } else {
            dataEmptyLayout.setVisibility(View.GONE);
            commentContentLayout.setVisibility(View.VISIBLE);
            // The listener is cleared when online so the hidden empty layout no longer triggers
            // reloads.
            dataEmptyLayout.setOnClickListener(null);
        }

        return noNetwork;
    }

    @Override
    public void initData() {
        loadEvaluation();
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        rootView.findViewById(EvaluationResources.id.backView).setOnClickListener(this);
    }

    /**
     * Leaves the header untouched when no course was passed. The time range text is built by
     * DateUtil from the start and end times, and the teacher avatar URL comes from ImageUtil with
     * argument 1.
     */
    private void fillCourseInfo() {
        if (courseBean != null) {
            String courseName = "";
            String userImg = "";
            String teacherName = "";
            String courseTime = "";

            if(null!=courseBean){
                courseName = courseBean.getTitle();
                userImg = courseBean.getTeaHeadImg();
                teacherName = courseBean.getTeaName();
                courseTime = DateUtil.ConvertTimeForCourse(courseBean.getStartTime(), courseBean.getEndTime());
            }

            courseNameText.setText(courseName);
            // The avatar URL is built even when the head image is an empty string.
            ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(userImg,1), userAvatar);
            teacherNameText.setText(teacherName);
            ((TextView) rootView.findViewById(EvaluationResources.id.course_subject)).setText(courseBean.getSubjectName());

            courseTimeText.setText(courseTime);
        }
    }

    /**
     * Fills content, time and rating from a comment bean; a null bean leaves the views unchanged.
     */
    private void showComment(CommentBean commentBean) {
        if (commentBean != null) {
            commentContentText.setText(commentBean.getContent());
            commentTimeText.setText(DateUtil.getDateForHomework(commentBean.getTs()));
            showRating(commentBean.getRating());
        }
    }

    /**
     * Maps 1 to good, 2 to normal and 3 to bad, each with its own icon, label and text colour. Any
     * other value leaves the previous icon and label in place; for example, a rating of 0 changes
     * nothing. Uses getActivity(), so it needs the fragment to be attached.
     */
    private void showRating(int rating) {
        if (rating == 1) {
            commentImage.setImageResource(EvaluationResources.drawable.public_evalute_good_icon);
            commentTypeText.setText(EvaluationResources.string.evaluate_state_good);
            commentTypeText.setTextColor(getActivity().getResources().getColor(EvaluationResources.color.app_theme_color));
        } else if (rating == 2) {
            commentImage.setImageResource(EvaluationResources.drawable.public_evalute_normal_icon);
            commentTypeText.setText(EvaluationResources.string.evaluate_state_normal);
            commentTypeText.setTextColor(getActivity().getResources().getColor(EvaluationResources.color.courseslist_evaluate_normal_color));
        } else if (rating == 3) {
            commentImage.setImageResource(EvaluationResources.drawable.public_evalute_bad_icon);
            commentTypeText.setText(EvaluationResources.string.evaluate_state_bad);
            commentTypeText.setTextColor(getActivity().getResources().getColor(EvaluationResources.color.courseslist_evaluate_bad_color));
        }
    }

    @Override
    public void onClick(View v) {
        // Back is delegated to the split-fragment container instead of finishing the activity.
        if (v.getId() == EvaluationResources.id.backView) {
            getSplitFragment().onBackPressed();
        }
    }

    private void loadEvaluation() {
        // checkNetworkState returns true when offline, so a request is sent only when online and a
        // course is known. Example: offline gives the empty layout and no request; online with a
        // course sends its course id.
        if (!checkNetworkState() && courseBean != null) {
            presenter.loadStudentEvaluation(courseBean.getCourseId());
        }
    }

    @Override
    public void onEvaluationLoaded(EvaluateByStudent studentEvaluation, EvaluateByTeacher teacherEvaluation) {

    }

    @Override
    public void onStudentEvaluationLoaded(EvaluateByStudent evaluation) {
        // The student's rating arrives as getExp() and goes through the same 1–3 mapping as
        // showRating; the content and timestamp follow.
        showRating(evaluation.getExp());
        commentContentText.setText(evaluation.getEvaluate());
        commentTimeText.setText(DateUtil.getDateForHomework(evaluation.getTs()));
    }

    @Override
    public void onPostSucceeded(String content) {

    }

    @Override
    public void onEvaluateFailed(int code, String message) {
        // Failure only shows the presenter's message; the header and any earlier content stay as
        // they were.
        ToastUtils.showShortToast(context, message);
    }

    @Override
    public void onEvaluationInfoLoaded(EvaluateInfoResp tag) {

    }

}
