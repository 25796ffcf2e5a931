/*
 * Shows one course's details and lets the student pick one of three ratings and write a comment of
 * up to 200 characters, then posts both through the presenter. onCreateView runs a fixed sequence:
 * it builds the presenter, binds the views, fills them from the course in the fragment arguments
 * and then attaches the listeners. The level field, set by the radio group, and the comment text
 * together decide the commit button's colour and whether submitEvaluation posts. The presenter
 * reports back through the EvaluationContract.View2 callbacks; on success the fragment leaves and
 * sends a broadcast so the course detail screen refreshes.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

/**
 * Fragment that is both the view for EvaluationPresenterImpl and the listener for its own clicks,
 * radio changes and text edits.
 */
public class StudentEvaluationFragment extends BaseFragment implements TextWatcher,View.OnClickListener,RadioGroup.OnCheckedChangeListener,BaseFragment.CommonInitMethod,EvaluationContract.View2 {

    private EvaluationPresenterImpl presenter;

    private View rootView;
    private View backView;
    private TextView commitButton;
    private TextView courseNameView;
    private TextView courseTimeView;
    private TextView teacherNameView;
    private TextView subjectView;
    private CircleImageView teacherAvatar;
    private EditText commentEdit;
    private RadioGroup commentRadioGroup;
    private TextView contentLengthView;
    private RadioButton goodRadio;
    private RadioButton normalRadio;
    private RadioButton badRadio;
    /**
     * Course read from the arguments; its course id and teacher id are sent when the evaluation is
     * posted.
     */
    private Course1V1Bean course;
    private LayoutInflater layoutInflater;
    /**
     * Cursor range saved at the start of afterTextChanged so that characters over the limit can be
     * removed just before the cursor.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Shared limit for LimiteTextWatcher, the trimming loop in afterTextChanged and the "n/200"
     * counter.
     */
    private static final int MAX_COMMENT_LENGTH = 200;
    // -1 until a rating is chosen; 1 good, 2 normal, 3 bad
    private int evaluateLevel=-1;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container does not supply layout params for
        // the root.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pad_fragment_student_evaluation, null);
        // The order matters: initData and setListener both use view fields that are only assigned
        // in initView.
        initPresenter();
        initView(rootView);
        initData();
        setListener();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View v) {
        layoutInflater = LayoutInflater.from(getActivity());
        backView = v.findViewById(R.id.backView);
        // The action bar's right text button is reused as the commit button.
        commitButton = (TextView) v.findViewById(R.id.actionbar_right_textButton);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText(R.string.commit);
        commitButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
        ImageView mIvReturn = (ImageView) v.findViewById(R.id.back_arrow);
        mIvReturn.setVisibility(View.GONE);
        TextView mBackTitle = (TextView) v.findViewById(R.id.back_title);
        mBackTitle.setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.actionbar_title)).setText("评价");
        courseNameView = (TextView) v.findViewById(R.id.course_name);
        courseTimeView = (TextView) v.findViewById(R.id.course_time);
        teacherNameView = (TextView) v.findViewById(R.id.course_techer_name);
        subjectView = (TextView) v.findViewById(R.id.course_subject);
        teacherAvatar = (CircleImageView) v.findViewById(R.id.userImg);
        commentEdit = (EditText) v.findViewById(R.id.comment_edit);
        commentRadioGroup= (RadioGroup) v.findViewById(R.id.rgComment);
        contentLengthView = (TextView) v.findViewById(R.id.tvContentLength);
        goodRadio = (RadioButton) v.findViewById(R.id.rb1);
        normalRadio = (RadioButton) v.findViewById(R.id.rb2);
        badRadio = (RadioButton) v.findViewById(R.id.rb3);

    }

    private void initPresenter() {
        // The presenter keeps this fragment as its callback target for the load and post results.
        presenter = new EvaluationPresenterImpl(this, context);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null){
            // The course arrives as a Parcelable under the "courseBean" key; with no arguments the
            // field stays null.
            course = bundle.getParcelable("courseBean");
        }
        showCourseInfo(course);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // LimiteTextWatcher holds the comment to MAX_COMMENT_LENGTH and reports the new length to
        // the callback below after each edit.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit, MAX_COMMENT_LENGTH, null,
                new LimiteTextWatcher.UpdateEditTextStringLength() {
                    @Override
                    public void updateEditTextStringLength(int length)
                    {
                        contentLengthView.setText(length + "/");
                        // The commit button takes the theme colour only when there is text and a
                        // rating has been chosen; updateRatingStyles applies the same rule when
                        // the rating changes.
                        if ((length > 0&&evaluateLevel!=-1)) {
                            commitButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
                        }else{
                            commitButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
                        }
                    }
                }));
        commentRadioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored, so one quick double tap cannot post the evaluation
        // twice.
        if (!BtnClickUtils.isFastDoubleClick()) {
            if (v.getId() == R.id.backView) {
                // Going back is handed to the split-screen container instead of finishing the
                // activity.
                getSplitFragment().onBackPressed();
            } else if (v.getId() == R.id.actionbar_right_textButton) {
                submitEvaluation();
            }
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Maps rb1, rb2 and rb3 to levels 1, 2 and 3; any other id leaves the previous level in
        // place.
        if(checkedId==R.id.rb1){
            evaluateLevel=1;
        }else   if(checkedId==R.id.rb2){
            evaluateLevel=2;
        }else   if(checkedId==R.id.rb3){
            evaluateLevel=3;
        }
        updateRatingStyles(checkedId);
    }
    private void updateRatingStyles(int checkedId) {
        // Uses the untrimmed length, so a comment of only spaces gives the active colour, but
        // submitEvaluation still rejects it after trimming.
        if (commentEdit.getText().toString().length() > 0&&evaluateLevel!=-1) {
            commitButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
        }else{
            commitButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
        }
        // Each radio gets its own colour and icon when it is the checked one and gray styling
        // otherwise, so only one option looks highlighted at a time.
        if (checkedId == R.id.rb1) {
            goodRadio.setTextColor(getResources().getColor(R.color.app_theme_color));
            goodRadio.setButtonDrawable(R.drawable.public_evalute_good_icon);
        } else {
            goodRadio.setTextColor(getResources().getColor(R.color.color_black_text));
            goodRadio.setButtonDrawable(R.drawable.public_evaluate_good_gray_icon);
        }

        if (checkedId == R.id.rb2) {
            normalRadio.setTextColor(getResources().getColor(R.color.courseslist_evaluate_normal_color));
            normalRadio.setButtonDrawable(R.drawable.public_evalute_normal_icon);
        } else {
            normalRadio.setTextColor(getResources().getColor(R.color.color_black_text));
            normalRadio.setButtonDrawable(R.drawable.public_evaluate_normal_gray_icon);
        }

        if (checkedId ==R.id.rb3) {
            badRadio.setTextColor(getResources().getColor(R.color.courseslist_evaluate_bad_color));
            badRadio.setButtonDrawable(R.drawable.public_evalute_bad_icon);
        } else {
            badRadio.setTextColor(getResources().getColor(R.color.color_black_text));
            badRadio.setButtonDrawable(R.drawable.public_evaluate_bad_gray_icon);
        }
    }

    private void submitEvaluation() {

        // The comment is trimmed before it is validated and posted.
        String comment = commentEdit.getText().toString().trim();
        // The rating is checked before the text, so when both are missing only the rating message
        // is shown.
        if(evaluateLevel==-1){
            ToastUtils.showShortToast(context, getResources().getString(R.string.comment_need_evaluate));
        }else if (comment.length() <= 0) {
            ToastUtils.showShortToast(context, getResources().getString(R.string.comment_need_content));
        } else {
            // The evaluation is posted only when the sensitive-word check returns false; otherwise
            // this method does nothing more.
            if (!StringUtils.isContainSensitive(context, comment)) {
                // The progress dialog stays up until onPostSucceeded or onEvaluateFailed hides it.
                showProgessDialog(R.string.processing, R.string.processing);
                showProgessDialog(R.string.common_note, R.string.common_loading);
                // The trailing zeros and null are fixed values for this student form; only the
                // level and comment come from the user.
                presenter.postEvaluation(course.getCourseId(), course.getTeaId(), comment, evaluateLevel, 0, 0, 0, null);
            }
        }
    }


    public void showCourseInfo(Course1V1Bean course ) {
        this.course = course;
        // Each field is filled only when the bean has a value, so missing values keep the layout's
        // default text.
        if(course.getTitle()!=null){
            courseNameView.setText(course.getTitle());
        }
        // The time range is formatted only for a positive start time; zero or a negative value
        // leaves the time view unchanged.
        if(course.getStartTime()>0){
            String courseTimeString= DateUtil.ConvertTimeForCourse(course.getStartTime(),course.getEndTime());
            courseTimeView.setText(courseTimeString);
        }
        if(course.getTeaName()!=null){
            teacherNameView.setText(course.getTeaName());
        }
        if(course.getSubjectName()!=null){
            subjectView.setText(course.getSubjectName());
        }
        // An empty image path is skipped as well as null, so no load is attempted without a path.
        if (course.getTeaHeadImg()!= null && !course.getTeaHeadImg().equals("")) {
            String url = ImageUtil.getImageUrl(course.getTeaHeadImg(), 1);
            ImageLoaderTools.displayUserHeadImage(url, teacherAvatar);
        }

    }



    @Override
    public void onEvaluationInfoLoaded(EvaluateInfoResp result) {

    }

    @Override
    public void onEvaluationLoaded(EvaluateByStudent studentEvaluation, EvaluateByTeacher teacherEvaluation) {

    }

    @Override
    public void onStudentEvaluationLoaded(EvaluateByStudent evaluation) {

    }

    /**
     * Toast, dismiss the dialog, leave the screen, then broadcast so the course detail refreshes
     * with the new evaluation.
     */
    @Override
    public void onPostSucceeded(String message) {
        ToastUtils.showShortToast(context, message);
        hidenProgessDialog();
        getSplitFragment().onBackPressed();
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
    }

    @Override
    public void onEvaluateFailed(int code, String msg) {
        // A failure only dismisses the dialog; the rating and text stay in place so the student
        // can submit again.
        hidenProgessDialog();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The selection is captured before any deletion so the loop below can step the cursor back
        // as it trims.
        selectionStart=commentEdit.getSelectionStart();
        selectionEnd=commentEdit.getSelectionEnd();
        // The watcher is detached while it edits s, so its own deletions do not call it again.
        commentEdit.removeTextChangedListener(this);

        // Removes the character just before the cursor until the text fits. For example, pasting
        // that leaves 203 characters with the cursor at 203 deletes three characters and leaves
        // the cursor at 200.
        while(s.toString().length()>MAX_COMMENT_LENGTH){
            s.delete(selectionStart-1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }

        commentEdit.setSelection(selectionStart);
        commentEdit.addTextChangedListener(this);
        // The counter is refreshed after trimming, so it shows the final length.
        updateCommentCount();
    }
    private void updateCommentCount() {
        // Empty text shows "0/200"; any other text shows its current length over the limit.
        if("".equals(commentEdit.getText().toString())){
            contentLengthView.setText("0/" + MAX_COMMENT_LENGTH);

        }else
            contentLengthView.setText(getCommentLength() + "/" + MAX_COMMENT_LENGTH);
    }
    /**
     * Counts UTF-16 chars from String.length(), the same measure the trimming loop uses.
     */
    private long getCommentLength() {
        return commentEdit.getText().toString().length();
    }
}
