/*
 * Presents a non-cancelable pad dialog in which a student picks good, normal or bad for one 1-on-1
 * course, writes a comment of up to 200 characters, and submits it. onCreateView inflates the
 * layout, builds the presenter, finds the views, fills the course header from the arguments and
 * only then attaches listeners, because setListener uses views found in initView. Choosing a radio
 * button stores a rating of 1, 2 or 3 and recolours all three buttons. Submitting checks the
 * rating, the trimmed text and the sensitive-word check before posting. A successful post shows a
 * toast, dismisses the dialog and sends a refresh broadcast.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

public class StudentEvaluationDialogFragment extends DialogFragment implements TextWatcher,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, BaseFragment.CommonInitMethod, EvaluationContract.View2 {

    private View rootView;
    private LayoutInflater layoutInflater;
    private View backView;
    private TextView commitButton;
    private TextView courseNameText;
    private TextView courseTimeText;
    private TextView teacherNameText;
    private TextView subjectText;
    private CircleImageView userAvatar;
    private EditText commentEdit;
    private RadioGroup ratingGroup;
    private RadioButton goodRadio;
    private RadioButton normalRadio;
    private RadioButton badRadio;
    private TextView contentLengthText;
    /**
     * Comment length limit, shared by the LimiteTextWatcher and the "n/200" counter.
     */
    private static final int MAX_LENGTH = 200;
    /**
     * Cursor positions captured in afterTextChanged, then moved back one step for each character
     * trimmed.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * -1 means no rating has been chosen, and submitComment refuses to post while it stays -1;
     * otherwise it holds 1, 2 or 3.
     */
    private int selectedRating = -1;

    private Course1V1Bean courseBean;

    private EvaluationPresenterImpl presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the setup calls below depend on this view.
        rootView = LayoutInflater.from(getActivity()).inflate(EvaluationResources.layout.pad_dialogfragment_student_evaluation, null);

        createPresenter();

        initView(rootView);

        initData();

        setListener();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super so the back key and outside taps cannot close the dialog; it closes
        // through the back view or after a successful post.
        setCancelable(false);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    @Override
    public void initView(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        backView = view.findViewById(EvaluationResources.id.backView);
        commitButton = (TextView) view.findViewById(EvaluationResources.id.actionbar_right_textButton);

        // The action bar's right text button is turned into the commit button.
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText(EvaluationResources.string.commit);
        commitButton.setTextColor(getResources().getColor(EvaluationResources.color.color_app_theme_btn_text));

        ((ImageView) view.findViewById(EvaluationResources.id.back_arrow)).setVisibility(View.GONE);
        ((TextView) view.findViewById(EvaluationResources.id.back_title)).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(EvaluationResources.id.actionbar_title)).setText(EvaluationResources.string.evaluatation);

        courseNameText = (TextView) view.findViewById(EvaluationResources.id.course_name);
        courseTimeText = (TextView) view.findViewById(EvaluationResources.id.course_time);
        teacherNameText = (TextView) view.findViewById(EvaluationResources.id.course_techer_name);
        subjectText = (TextView) view.findViewById(EvaluationResources.id.course_subject);
        userAvatar = (CircleImageView) view.findViewById(EvaluationResources.id.userImg);
        commentEdit = (EditText) view.findViewById(EvaluationResources.id.comment_edit);
        ratingGroup = (RadioGroup) view.findViewById(EvaluationResources.id.rgComment);
        contentLengthText = (TextView) view.findViewById(EvaluationResources.id.tvContentLength);
        goodRadio = (RadioButton) view.findViewById(EvaluationResources.id.rb1);
        normalRadio = (RadioButton) view.findViewById(EvaluationResources.id.rb2);
        badRadio = (RadioButton) view.findViewById(EvaluationResources.id.rb3);
    }

    private void createPresenter() {
        presenter = new EvaluationPresenterImpl(this, getContext());
    }

    @Override
    public void initData() {

        // bindCourse reads the course without a null check, so the "courseBean" argument must be
        // present.
        Bundle args = getArguments();
        if (args != null) {
            courseBean = args.getParcelable("courseBean");
        }

        bindCourse(courseBean);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        backView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The limiting watcher enforces MAX_LENGTH and reports the current length, which is
        // written to the counter followed by a slash.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit, MAX_LENGTH, null, new LimiteTextWatcher.UpdateEditTextStringLength() {
            @Override
            public void updateEditTextStringLength(int length) {
                contentLengthText.setText(length + "/");
            }
        }));
        ratingGroup.setOnCheckedChangeListener(this);
        // These containers have no branch in onClick, but clicks on them still reach the
        // keyboard-closing line there, so tapping blank areas hides the keyboard.
        rootView.findViewById(EvaluationResources.id.linear_evaluation).setOnClickListener(this);
        rootView.findViewById(EvaluationResources.id.llAddComment).setOnClickListener(this);
        rootView.findViewById(EvaluationResources.id.courses).setOnClickListener(this);
        rootView.findViewById(EvaluationResources.id.layout_actionbar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == EvaluationResources.id.backView) {
            dismiss();
        } else if (v.getId() == EvaluationResources.id.actionbar_right_textButton) {
            // A fast repeat tap returns early, which also skips closing the keyboard, so one click
            // cannot post twice.
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }

            submitComment();
        }

        // Runs for every click that gets past the double-click guard, including the back and
        // commit clicks.
        KeyboardUtil.closeKeyboard(getActivity(), commentEdit.getWindowToken());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        KeyboardUtil.closeKeyboard(getActivity(), commentEdit.getWindowToken());

        // Example: checking rb2 sets selectedRating to 2; an id outside the three buttons keeps
        // the previous value.
        if (checkedId == EvaluationResources.id.rb1) {
            selectedRating = 1;
        } else if (checkedId == EvaluationResources.id.rb2) {
            selectedRating = 2;
        } else if (checkedId == EvaluationResources.id.rb3) {
            selectedRating = 3;
        }

        updateRatingButtons(checkedId);
    }

    /**
     * Leaves exactly the checked button coloured, with its own icon and colour, and the other two
     * gray with black text. Example: for rb3, good and normal turn gray and bad shows its coloured
     * icon.
     */
    private void updateRatingButtons(int checkedId) {
        if (checkedId == EvaluationResources.id.rb1) {
            goodRadio.setTextColor(getResources().getColor(EvaluationResources.color.app_theme_color));
            goodRadio.setButtonDrawable(EvaluationResources.drawable.public_evalute_good_icon);
        } else {
            goodRadio.setTextColor(getResources().getColor(EvaluationResources.color.color_black_text));
            goodRadio.setButtonDrawable(EvaluationResources.drawable.public_evaluate_good_gray_icon);
        }

        if (checkedId == EvaluationResources.id.rb2) {
            normalRadio.setTextColor(getResources().getColor(EvaluationResources.color.courseslist_evaluate_normal_color));
            normalRadio.setButtonDrawable(EvaluationResources.drawable.public_evalute_normal_icon);
        } else {
            normalRadio.setTextColor(getResources().getColor(EvaluationResources.color.color_black_text));
            normalRadio.setButtonDrawable(EvaluationResources.drawable.public_evaluate_normal_gray_icon);
        }

        if (checkedId == EvaluationResources.id.rb3) {
            badRadio.setTextColor(getResources().getColor(EvaluationResources.color.courseslist_evaluate_bad_color));
            badRadio.setButtonDrawable(EvaluationResources.drawable.public_evalute_bad_icon);
        } else {
            badRadio.setTextColor(getResources().getColor(EvaluationResources.color.color_black_text));
            badRadio.setButtonDrawable(EvaluationResources.drawable.public_evaluate_bad_gray_icon);
        }
    }


    private void submitComment() {
        // The text is trimmed, so whitespace-only input counts as empty and gets the "need
        // content" toast.
        String comment = commentEdit.getText().toString().trim();
        // The checks run in order: rating first, then content, then sensitive words, and only the
        // first failing check is reported.
        if (this.selectedRating == -1) {
            ToastUtils.showShortToast(getContext(),
                    getResources().getString(EvaluationResources.string.comment_need_evaluate));
        } else if (comment.length() <= 0) {
            ToastUtils.showShortToast(getContext(),
                    getResources().getString(EvaluationResources.string.comment_need_content));
        } else if (!StringUtils.isContainSensitive(getContext(), comment)) {
            // The comment is posted only when StringUtils.isContainSensitive returns false; the
            // course and teacher ids come from the bound course.
            presenter.postEvaluation(courseBean.getCourseId(), courseBean.getTeaId(),
                    comment, selectedRating, 0, 0, 0, null);
        }
    }

    /**
     * Stores the course for submitComment and fills each header field only when its value is
     * present. The time range needs a start time above 0, and the avatar loads only for a
     * non-empty image path.
     */
    public void bindCourse(Course1V1Bean course) {
        this.courseBean = course;

        if (course.getTitle() != null) {
            courseNameText.setText(course.getTitle());
        }

        if (course.getStartTime() > 0) {
            String courseTime = DateUtil.ConvertTimeForCourse(
                    course.getStartTime(), course.getEndTime());
            courseTimeText.setText(courseTime);
        }

        if (course.getTeaName() != null) {
            teacherNameText.setText(course.getTeaName());
        }

        if (course.getSubjectName() != null) {
            subjectText.setText(course.getSubjectName());
        }

        if (course.getTeaHeadImg() != null && !course.getTeaHeadImg().equals("")) {
            ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(course.getTeaHeadImg(),
                    1), userAvatar);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Detaches itself while editing so the deletions do not re-enter this method, then trims
     * characters before the cursor until the text fits. Example: 203 characters with the cursor at
     * 150 removes the characters at 147–149 and leaves the cursor at 147. It then re-attaches and
     * refreshes the counter.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        selectionStart = commentEdit.getSelectionStart();
        selectionEnd = commentEdit.getSelectionEnd();
        commentEdit.removeTextChangedListener(this);
        // Trim characters before the cursor until the text fits the limit
        while (editable.toString().length() > MAX_LENGTH) {
            editable.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }
        commentEdit.setSelection(selectionStart);
        commentEdit.addTextChangedListener(this);
        updateLengthCounter();
    }

    private void updateLengthCounter() {
        // Empty text shows "0/200"; otherwise the counter shows the current length over the limit.
        if ("".equals(commentEdit.getText().toString())) {
            contentLengthText.setText("0/" + MAX_LENGTH);
        } else {
            contentLengthText.setText(getCurrentLength() + "/" + MAX_LENGTH);
        }
    }

    private long getCurrentLength() {
        long l = commentEdit.getText().toString().length();
        return l;
    }


    @Override
    public void onEvaluationLoaded(EvaluateByStudent studentEvaluation, EvaluateByTeacher teacherEvaluation) {

    }

    @Override
    public void onStudentEvaluationLoaded(EvaluateByStudent evaluation) {

    }

    @Override
    public void onPostSucceeded(String content) {
        // Shows the presenter's message, closes the dialog, then broadcasts so the course detail
        // screen can refresh.
        ToastUtils.showShortToast(getContext(), content);
        dismiss();
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
    }

    @Override
    public void onEvaluateFailed(int code, String message) {

    }

    @Override
    public void onEvaluationInfoLoaded(EvaluateInfoResp tag) {

    }
}
