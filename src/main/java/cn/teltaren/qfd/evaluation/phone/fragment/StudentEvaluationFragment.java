/*
 * Shows one 1v1 course's evaluation in one of two modes, chosen by the isDetail argument: an entry
 * form where the student picks good, medium or bad and writes a comment, or a read-only view of an
 * evaluation already given. onCreateView reads the arguments, builds the presenter, looks up
 * views, wires listeners and fills the course header, in that order. Submissions and detail loads
 * go through EvaluationPresenterImpl, which reports back through the EvaluationContract.View2
 * callbacks below. The score field carries the chosen rating from the option taps to
 * submitEvaluation.
 */
package cn.teltaren.qfd.evaluation.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

/**
 * 该界面包含了两个状态，1:已经评价，2：未评价 对应的就会显示：1，显示详情界面，2，显示评价界面。
 */

public class StudentEvaluationFragment extends BaseFragment implements View.OnClickListener, EvaluationContract.View2 {
    /**
     * 视图的根view
     */
    private View rootView;
    /**
     * 数据为空布局
     */
    private View emptyLayout;
    /**
     * 数据正常的内容布局
     */
    private View contentLayout;
    /**
     * 上方返回键
     */
    private LinearLayout backView;
    /**
     * 底部提交布局，评价界面显示
     */
    private LinearLayout commitLayout;
    /**
     * 标题文字框
     */
    private TextView titleView;
    /**
     * 右侧提交按钮
     */
    private TextView rightButton;
    /**
     * 课程名称
     */
    private TextView courseNameView;
    /**
     * 老师头像
     */
    private CircleImageView userImageView;
    /**
     * 老师名称
     */
    private TextView teacherNameView;
    /**
     * 课程类型
     */
    private TextView courseTypeView;
    /**
     * 课程日期,时间
     */
    private TextView courseTimeView;
    /**
     * 好评布局
     */
    private LinearLayout goodLayout;
    /**
     * 好评图片与文字
     */
    private ImageView goodImageView;
    /**
     * Label of the good option; updateTypeSelection turns it white when this option is chosen and
     * back to the black text color when another one is.
     */
    private TextView goodTextView;
    /**
     * 中评布局
     */
    private LinearLayout normalLayout;
    /**
     * 中评图片与文字
     */
    private ImageView normalImageView;
    /**
     * Label of the medium option, recolored by updateTypeSelection the same way as the good one.
     */
    private TextView normalTextView;
    /**
     * 差评布局
     */
    private LinearLayout badLayout;
    /**
     * 差评图片与文字
     */
    private ImageView badImageView;
    /**
     * Label of the bad option, recolored by updateTypeSelection the same way as the good one.
     */
    private TextView badTextView;
    /**
     * 评价内容编辑框
     */
    private EditText commentEdit;
    /**
     * 编辑框已输入字数/总字数
     */
    private TextView totalSizeView;
    /**
     * 已评价详情布局
     */
    private LinearLayout detailLayout;
    /**
     * 评价状态图标
     */
    private ImageView evaluateImageView;
    /**
     * 评价状态文字
     */
    private TextView evaluateTextView;
    /**
     * 问号标记，点击会弹出默认好评的说明
     */
    private ImageView questionImageView;
    /**
     * 评价时间
     */
    private TextView commentTimeView;
    /**
     * 评价上方间隔横线
     */
    private View commentLine1;
    /**
     * 评价文字内容
     */
    private TextView commentContentView;
    /**
     * 评价下方间隔横线
     */
    private View commentLine2;
    /**
     * 评价下方的空白区域
     */
    private View commentWhiteView;
    /**
     * 评价等级标志，1:好评，2：中评，3：差评, 0未选中
     */
    private int score = 0;
    /**
     * 课程跟老师的信息param参数
     */
    private Course1V1Bean courseBean;
    /**
     * 是否为详情界面
     */
    private boolean detailMode = false;
    /**
     * 学生评价信息
     */
    private EvaluateByStudent studentEvaluation;
    /**
     * Presenter
     */
    private EvaluationPresenterImpl presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view gets no LayoutParams from container; the
        // fragment manager attaches it after this method returns.
        rootView = inflater.inflate(EvaluationResources.layout.phone_fragment_student_evaluation, null);
        // Arguments and presenter must be ready before initViews, which picks form or detail mode
        // from detailMode and, in detail mode, immediately requests data using courseBean and
        // presenter.
        loadArguments();
        initPresenter();
        initViews();
        // Listeners are bound after initViews because they attach to the views it looks up;
        // fillCourseInfo likewise needs both courseBean and the header views.
        bindListeners();
        fillCourseInfo();
        return rootView;
    }

    /**
     * 取出参数信息
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        // With no arguments, courseBean stays null and detailMode stays false, so the screen opens
        // as an entry form whose submit tap sends nothing.
        if (arguments != null) {
            courseBean = (Course1V1Bean) arguments.getParcelable("courseBean");
            // getBoolean returns false when the key is absent, which also selects the entry form.
            detailMode = arguments.getBoolean("isDetail");
        }
    }

    /**
     * 初始化view界面，区分详情界面，已经评价界面
     */
    private void initViews() {
        /*数据正确/错误布局*/
        contentLayout = rootView.findViewById(EvaluationResources.id.content_layout);
        // Both layouts must be found before refreshNetworkState runs next, since it toggles
        // between them; when offline only the empty layout stays visible.
        emptyLayout = rootView.findViewById(EvaluationResources.id.data_empty_layout);
        /*判断网络是否断开*/
        refreshNetworkState();
        /*底部提交按钮*/
        commitLayout = (LinearLayout) rootView.findViewById(EvaluationResources.id.ll_evaluate_commit);
        /*上方标题*/
        backView = (LinearLayout) rootView.findViewById(EvaluationResources.id.backView);
        rightButton = (TextView) rootView.findViewById(EvaluationResources.id.actionbar_right_textButton);
        titleView = (TextView) rootView.findViewById(EvaluationResources.id.actionbar_title);
        titleView.setText(EvaluationResources.string.evaluatation);
        /*课程基本信息布局*/
        courseNameView = (TextView) rootView.findViewById(EvaluationResources.id.course_name);
        userImageView = (CircleImageView) rootView.findViewById(EvaluationResources.id.userImg);
        teacherNameView = (TextView) rootView.findViewById(EvaluationResources.id.course_techer_name);
        courseTypeView = (TextView) rootView.findViewById(EvaluationResources.id.course_type);
        courseTimeView = (TextView) rootView.findViewById(EvaluationResources.id.course_time);
        /*好评选项*/
        goodLayout = (LinearLayout) rootView.findViewById(EvaluationResources.id.good_layout);
        goodImageView = (ImageView) rootView.findViewById(EvaluationResources.id.good_img);
        goodTextView = (TextView) rootView.findViewById(EvaluationResources.id.good_text);
        /*中评选项*/
        normalLayout = (LinearLayout) rootView.findViewById(EvaluationResources.id.normal_layout);
        normalImageView = (ImageView) rootView.findViewById(EvaluationResources.id.normal_img);
        normalTextView = (TextView) rootView.findViewById(EvaluationResources.id.normal_text);
        /*差评选项*/
        badLayout = (LinearLayout) rootView.findViewById(EvaluationResources.id.bad_layout);
        badImageView = (ImageView) rootView.findViewById(EvaluationResources.id.bad_img);
        badTextView = (TextView) rootView.findViewById(EvaluationResources.id.bad_text);
        /*评论内容*/
        commentEdit = (EditText) rootView.findViewById(EvaluationResources.id.comment_edit);
        totalSizeView = (TextView) rootView.findViewById(EvaluationResources.id.total_size);
        /*已评价详情查看*/
        detailLayout = (LinearLayout) rootView.findViewById(EvaluationResources.id.ll_evaluate_detail);
        evaluateImageView = (ImageView) rootView.findViewById(EvaluationResources.id.evaluate_img);
        evaluateTextView = (TextView) rootView.findViewById(EvaluationResources.id.evaluate_text);
        questionImageView = (ImageView) rootView.findViewById(EvaluationResources.id.question_image);
        commentTimeView = (TextView) rootView.findViewById(EvaluationResources.id.comment_time);
        commentLine1 = rootView.findViewById(EvaluationResources.id.comment_line_1);
        commentContentView = (TextView) rootView.findViewById(EvaluationResources.id.comment_content);
        commentLine2 = rootView.findViewById(EvaluationResources.id.comment_line_2);
        commentWhiteView = rootView.findViewById(EvaluationResources.id.comment_white_view);

        /*界面初始显示逻辑*/
        if (!detailMode) {
            /*评价界面显示逻辑*/
            detailLayout.setVisibility(View.GONE);
            // In the entry form the title bar's right button becomes the submit button; its taps
            // reach the submit branch of onClick through bindListeners.
            commitLayout.setVisibility(View.VISIBLE);
            rightButton.setText(EvaluationResources.string.commit);
            rightButton.setTextColor(getResources().getColor(EvaluationResources.color.color_app_theme_btn_text));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            /*详情界面显示逻辑*/
            requestEvaluateInfo();
        }
    }

    /**
     * 生成 Presenter
     */
    private void initPresenter(){
        // Passes this fragment as the View2 target, so results arrive in
        // onStudentEvaluationLoaded, onPostSucceeded and onEvaluateFailed below.
        presenter = new EvaluationPresenterImpl(this, context);
    }

    @Override
    public void onClick(View v) {
        // Taps that BtnClickUtils reports as a fast double click are ignored entirely.
        if (!BtnClickUtils.isFastDoubleClick()) {
            int id = v.getId();

            if (id == EvaluationResources.id.backView) {
                getActivity().finish();
            }
            // Submission checks run in order and stop at the first failure: a rating must be
            // chosen (score above 0), the comment must be non-empty and at most 200 characters,
            // and it must pass the sensitive-word check, for which this method adds no message of
            // its own.
            if (id == EvaluationResources.id.actionbar_right_textButton) {
                /*提交*/
                if (score <= 0) {
                    ToastUtils.toast(getActivity(), "\u8bf7\u9009\u62e9\u8bc4\u4ef7\u7c7b\u578b", Toast.LENGTH_SHORT);
                    return;
                }
                // Length is measured on the untrimmed text; for example "  ok  " counts 6
                // characters here, though submitEvaluation sends the 2-character trimmed form.
                String comment = commentEdit.getText().toString();
                if (comment.length() == 0) {
                    ToastUtils.toast(getActivity(), getResources().getString(EvaluationResources.string.comment_need_content), Toast.LENGTH_SHORT);
                    return;
                }
                // For example, 201 characters stops here with a fixed message, while exactly 200
                // is accepted.
                if (comment.length() > 200) {
                    ToastUtils.toast(getActivity(), "\u8bc4\u4ef7\u5185\u5bb9\u6700\u591a\u8f93\u5165200\u4e2a\u5b57", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isContainSensitive(getActivity(), comment)) {
                    return;
                }
                submitEvaluation();
            }
            // Each option tap records its rating (good 1, medium 2, bad 3) and restyles all three
            // options; for example, tapping normal_layout sets score to 2, draws that option
            // orange with a white icon and text, and resets good and bad to gray.
            if (id == EvaluationResources.id.good_layout) {
                score = 1;
                updateTypeSelection(id);
            }
            if (id == EvaluationResources.id.normal_layout) {
                score = 2;
                updateTypeSelection(id);
            }
            if (id == EvaluationResources.id.bad_layout) {
                score = 3;
                updateTypeSelection(id);
            }

            if (!BtnClickUtils.isFastDoubleClick())
                if (id == EvaluationResources.id.backView) {
                    getActivity().finish();
                } else if (id == EvaluationResources.id.question_image) {
                    // The question mark opens a one-button dialog with fixed text, and no listener
                    // is passed for its button.
                    AlertDialogUtil.showDialogForOneButton(getActivity(), "\u8d85\u8fc7\u4e09\u5929\u672a\u5bf9\u8bfe\u7a0b\u8fdb\u884c\u8bc4\u4ef7\uff0c\n\u7cfb\u7edf\u9ed8\u8ba4\u597d\u8bc4", "\u597d\uff0c\u6211\u77e5\u9053\u4e86", null);
                }
        }

    }

    private void bindListeners() {
        // 标题栏监听
        backView.setOnClickListener(this);
        // 提交按钮监听
        rightButton.setOnClickListener(this);
        // 好评，中评，差评按钮监听
        goodLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        badLayout.setOnClickListener(this);

        // Watches the comment box with a limit setting of 200; the callback reports the current
        // length, which updateCommentCount shows as the counter.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit, 200, null, new LimiteTextWatcher.UpdateEditTextStringLength() {

            @Override
            public void updateEditTextStringLength(int length) {
                updateCommentCount(length);
            }
        }));

        //问号提示框
        questionImageView.setOnClickListener(this);
    }

    /**
     * 显示课程基本信息
     */
    private void fillCourseInfo() {
        String courseName = "";
        String headerUrl = "";
        String teacherName = "";
        String courseTimestr = "";
        // Without a course bean every header field is shown empty, and the avatar request is built
        // from an empty path with default_head passed as the placeholder.
        if (courseBean != null) {
            courseName = courseBean.getTitle();
            headerUrl = courseBean.getTeaHeadImg();
            teacherName = courseBean.getTeaName();
            // Start and end times are combined into one display string by DateUtil.
            courseTimestr = DateUtil.ConvertTimeForCourse(courseBean.getStartTime(), courseBean.getEndTime());
        }
        courseNameView.setText(courseName);
        ImageLoaderTools.displayImage(ImageUtil.getImageUrl(headerUrl, 1), userImageView, EvaluationResources.drawable.default_head);
        teacherNameView.setText(teacherName);
        courseTimeView.setText(courseTimestr);
    }

    /**
     * 更新评价内容的已输入字数
     *
     * @param count 已输入字数
     */
    private void updateCommentCount(int count) {
        // For example, a length of 37 shows "37/200".
        totalSizeView.setText(count + "/200");
    }

    /**
     * 切换点击选中时候的样式
     *
     * @param type 被点击的评价选项布局id
     */
    private void updateTypeSelection(int type) {
        // Each option is styled on its own: the one whose id equals type is highlighted and the
        // other two are reset, so after any option tap exactly one is highlighted; an unknown id
        // resets all three.
        if (type == EvaluationResources.id.good_layout) {
            goodLayout.setBackgroundResource(EvaluationResources.drawable.public_orange_background_orange_border);
            goodImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_good_white_icon);
            goodTextView.setTextColor(getResources().getColor(EvaluationResources.color.white));
        } else {
            goodLayout.setBackgroundResource(EvaluationResources.drawable.public_white_background_gray_border);
            goodImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_good_gray_icon);
            goodTextView.setTextColor(getResources().getColor(EvaluationResources.color.color_black_text));
        }
        if (type == EvaluationResources.id.normal_layout) {
            normalLayout.setBackgroundResource(EvaluationResources.drawable.public_orange_background_orange_border);
            normalImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_normal_white_icon);
            normalTextView.setTextColor(getResources().getColor(EvaluationResources.color.white));
        } else {
            normalLayout.setBackgroundResource(EvaluationResources.drawable.public_white_background_gray_border);
            normalImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_normal_gray_icon);
            normalTextView.setTextColor(getResources().getColor(EvaluationResources.color.color_black_text));
        }
        if (type == EvaluationResources.id.bad_layout) {
            badLayout.setBackgroundResource(EvaluationResources.drawable.public_orange_background_orange_border);
            badImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_bad_white_icon);
            badTextView.setTextColor(getResources().getColor(EvaluationResources.color.white));
        } else {
            badLayout.setBackgroundResource(EvaluationResources.drawable.public_white_background_gray_border);
            badImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_bad_gray_icon);
            badTextView.setTextColor(getResources().getColor(EvaluationResources.color.color_black_text));
        }
    }

    /**
     * 提交评价到服务器
     */
    private void submitEvaluation() {
        // With no course bean nothing is sent and no dialog appears, so the tap has no visible
        // effect; otherwise the progress dialog shown here is closed by onPostSucceeded or
        // onEvaluateFailed.
        if(courseBean != null){
            showProgessDialog(EvaluationResources.string.common_note, EvaluationResources.string.common_loading);
            presenter.postEvaluation(courseBean.getCourseId(), courseBean.getTeaId(), commentEdit.getText().toString().trim(), score, 0,0,0,null);
        }
    }


    /**
     * 刷新网络状态
     *
     * @return 没有网络时返回true
     */
    private boolean refreshNetworkState() {
        boolean result = false;
        // Offline, the empty layout gets a no-network message and becomes tappable to retry;
        // online, the content layout returns.
        if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext)) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            // Any progress dialog is dismissed, since no request is made while offline.
            hidenProgessDialog();
            /*没有网络的时候提示点击重新获取评价信息*/
            TextView tip = (TextView) emptyLayout.findViewById(EvaluationResources.id.data_empty_text);
            tip.setText(EvaluationResources.string.data_empty_txt_no_network);
            ImageView image = (ImageView) emptyLayout.findViewById(EvaluationResources.id.data_empty_image);
            image.setImageResource(EvaluationResources.drawable.data_empty_icon_no_network);
            // A retry tap goes through requestEvaluateInfo, which calls this method again, so the
            // screen switches back to content only once the network is available.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestEvaluateInfo();
                }
            });
            result = true;
        } else {
            // Clearing the listener stops the hidden empty layout from starting reloads.
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(null);
        }
        return result;
    }


    /**
     * 显示评价状态
     *
     * @param type 1:好评，2：中评，3：差评
     */
    private void showEvaluateState(int type) {
        // Values other than 1, 2 or 3 leave the icon and text as the layout defines them.
        if (type == 1) {
            evaluateImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_good_icon);
            evaluateTextView.setText(EvaluationResources.string.evaluate_state_good);
            evaluateTextView.setTextColor(this.getResources().getColor(EvaluationResources.color.app_theme_color));
        } else if (type == 2) {
            evaluateImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_normal_icon);
            evaluateTextView.setText(EvaluationResources.string.evaluate_state_normal);
            evaluateTextView.setTextColor(this.getResources().getColor(EvaluationResources.color.courseslist_evaluate_normal_color));
        } else if (type == 3) {
            evaluateImageView.setImageResource(EvaluationResources.drawable.app_courseslist_evaluate_bad_icon);
            evaluateTextView.setText(EvaluationResources.string.evaluate_state_bad);
            evaluateTextView.setTextColor(this.getResources().getColor(EvaluationResources.color.courseslist_evaluate_bad_color));
        }
    }

    /**
     * 请求服务器获取当前评价信息
     */
    private void requestEvaluateInfo() {
        // Called on entering detail mode and from the offline retry tap; refreshNetworkState
        // updates the layouts as a side effect, and the load starts only when online and a course
        // bean exists.
        if (!refreshNetworkState() && courseBean != null) {
            presenter.loadStudentEvaluation(courseBean.getCourseId());
        }
    }

    @Override
    public void onStudentEvaluationLoaded(EvaluateByStudent info) {
        // Fills the detail section: the rating from getExp through showEvaluateState, the comment
        // text, and the timestamp formatted by DateUtil.
        showEvaluateState(info.getExp());
        commentContentView.setText(info.getEvaluate());
        commentTimeView.setText(DateUtil.getDateForHomework(info.getTs()));
    }

    @Override
    public void onPostSucceeded(String result) {
        // After a successful post the dialog closes, the returned message is shown, a broadcast
        // asks the course detail to refresh, and the activity finishes.
        hidenProgessDialog();
        ToastUtils.showShortToast(context, result);
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
        getActivity().finish();
    }

    @Override
    public void onEvaluateFailed(int errorId, String result) {
        // On failure the form stays open with its input, so the student can correct it and submit
        // again.
        hidenProgessDialog();
        ToastUtils.showShortToast(context, result);
    }

    /**
     * Required by View2; this screen updates nothing here.
     */
    @Override
    public void onEvaluationLoaded(EvaluateByStudent studentEvaluation, EvaluateByTeacher teacherEvaluation) {

    }

    /**
     * Also required by View2 and left empty on this screen.
     */
    @Override
    public void onEvaluationInfoLoaded(EvaluateInfoResp data) {

    }
}
