/*
 * Shows a non-cancelable dialog where a teacher fills in and submits an evaluation of a one-to-one
 * course or, in detail mode, views evaluations already given. The arguments choose the mode,
 * initViews asks EvaluationPresenterImpl for data, and the presenter callbacks build the label
 * rows and choice lists in code, placing every view with computed margins inside RelativeLayouts.
 * The first template item becomes rows of clickable labels whose picks go into expSelections, one
 * SparseArray per row. Each later item becomes a single-choice list recorded by index in
 * postExpItems. validateInput checks the comment and both stores, and the commit click merges them
 * into one request for postEvaluation.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.PostEvaluateReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.DrawableColorChange;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the presenter's view callback target and as the click listener for its own buttons,
 * for the containers bound in bindListeners, and for the confirmation dialog opened on cancel.
 */
public class TeacherEvaluationFragment extends DialogFragment implements View.OnClickListener,EvaluationContract.View2 {
    private View rootView;
    private TextView classroomText;
    private TextView meText;
    private RelativeLayout meLayout;
    private TextView teacherTitle;
    private TextView meDetailText;
    private RelativeLayout commitLayout;
    private EditText commentEdit;
    private TextView leaveText;
    private TextView cancelText;
    private TextView commitText;

    private RelativeLayout studentCommentLayout;
    private TextView fromStudentText;
    private TextView fromStudentDate;
    private TextView evaluateStateText;
    private TextView fromStudentComment;
    private TextView fromStudentCommentNo;
    private TextView toStudentText;
    private TextView toStudentNoText;

    /**
     * Read from the "courseBean" argument and null without arguments; its course id is used to
     * load saved evaluations and, with its student id, to post one.
     */
    private Course1V1Bean courseBean;

    private RelativeLayout classroomLayout;
    private RelativeLayout knowledgeOtherLayout;

    /**
     * Running top margin, in pixels, for classroom rows in edit mode, grown by each previous row's
     * height; it is never reset, so a later buildExpItems call continues from the last value.
     */
    private int expTopOffset;
    /**
     * Running height, in pixels, of the sections already added to knowledgeOtherLayout;
     * addItemTitle reads it for the next section's top and addExpViews grows it after drawing that
     * section's choices.
     */
    private int contentHeight;
    /**
     * One recolored drawable, built once in initViews, that is set as the background of every
     * unselected label.
     */
    private Drawable unselectedBackground;
    /**
     * False is the editable form and true is read-only display; set from the "isDetail" argument
     * and switched to true after a successful post.
     */
    private boolean detailMode = false;
    private EvaluationPresenterImpl evaluatePresenter;
    private List<EvaluateInfoResp.ExpItem> expInfoItems;
    /**
     * One entry per template item after the first, at the item's index minus one; each starts as
     * an empty ExpItem whose null expId validateInput counts as unanswered, until a click replaces
     * it.
     */
    private List<PostEvaluateReq.ExpItem> postExpItems;
    private int userRole;

    /**
     * One SparseArray per classroom row in row order, keyed by the picked label's child index in
     * that row (label index plus one, since the title is child 0) and holding that label's
     * PostEvaluateReq.ExpItem.
     */
    private List<SparseArray> expSelections;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), EvaluationResources.layout.pad_fragment_teacher_evaluation, null);
        // The order matters: initViews branches on detailMode and calls the presenter, so
        // arguments and presenter come first, and bindListeners needs the views initViews looks
        // up.
        loadArguments();
        createPresenter();
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and touches outside cannot close the dialog; it closes only through the
        // dismiss calls in onClick and onPostSucceeded.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments courseBean stays null and detailMode stays false, so the editable
            // form is shown.
            courseBean = bundle.getParcelable("courseBean");
            detailMode = bundle.getBoolean("isDetail");
        }
    }

    private void createPresenter() {
        evaluatePresenter = new EvaluationPresenterImpl(this, getContext());
    }

    /**
     * 在根布局中查找控件
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong type parameter fails with ClassCastException where the
        // result is assigned, not here.
        return (T) rootView.findViewById(id);
    }

    private void initViews() {
        // The role is read once and is used only by updateVisibility in detail mode.
        userRole = UserInfoHelper.getUserInfo().getRole();
        classroomText = findView(EvaluationResources.id.tv_eva_classroom);
        meText = findView(EvaluationResources.id.tv_eva_me);
        meLayout = findView(EvaluationResources.id.rl_eva_me);
        // Looked up by the same id as meText, so teacherTitle and meText refer to one view.
        teacherTitle = findView(EvaluationResources.id.tv_eva_me);
        meDetailText = findView(EvaluationResources.id.tv_eva_me_detail);
        commitLayout = findView(EvaluationResources.id.rl_commit_evaluation);
        commentEdit = findView(EvaluationResources.id.edit_comment);
        leaveText = findView(EvaluationResources.id.tv_leave);
        studentCommentLayout = findView(EvaluationResources.id.rl_comment_from_student);
        fromStudentText = findView(EvaluationResources.id.tv_from_student);
        fromStudentDate = findView(EvaluationResources.id.tv_from_student_date);
        evaluateStateText = findView(EvaluationResources.id.tv_evaluate);
        fromStudentComment = findView(EvaluationResources.id.tv_from_student_comment);
        fromStudentCommentNo = findView(EvaluationResources.id.tv_from_student_comment_no);
        classroomLayout = findView(EvaluationResources.id.linear_eva_classroom);
        cancelText = findView(EvaluationResources.id.tv_cancel);
        commitText = findView(EvaluationResources.id.tv_commit);
        knowledgeOtherLayout = findView(EvaluationResources.id.rl_eva_knowledge_other);
        toStudentText = findView(EvaluationResources.id.tv_to_student_evaluate);
        toStudentNoText = findView(EvaluationResources.id.tv_to_student_evaluate_no);

        // Recolors the orange-bordered drawable with the dark gray title color to give the
        // unselected look; the unchanged resource is used as the selected look elsewhere.
        unselectedBackground = new DrawableColorChange(getContext()).changeColorByColor(
                getResources().getDrawable(EvaluationResources.drawable.public_orange_background_orange_border),
                getResources().getColor(EvaluationResources.color.dark_gray_title_bg));

        // Edit mode requests the evaluation template, whose result is drawn by
        // onEvaluationInfoLoaded; detail mode requests this course's saved evaluations through
        // loadEvaluateInfo.
        if (!detailMode) {
            updateVisibility();

            evaluatePresenter.loadEvaluationInfo();
        } else {
            updateVisibility();
            loadEvaluateInfo();
        }
    }

    private void updateVisibility() {
        if (!detailMode) {
            // Starts postExpItems as an empty list so validateInput can iterate it before the
            // template arrives; in detail mode this method does not set it.
            expPostItemsInit();
            classroomLayout.setVisibility(View.VISIBLE);
            commitLayout.setVisibility(View.VISIBLE);
            commitText.setVisibility(View.VISIBLE);
            meLayout.setVisibility(View.GONE);
            studentCommentLayout.setVisibility(View.GONE);
        } else {
            if (userRole == 3) {//角色为3时同时显示两个评价
                toStudentText.setVisibility(View.VISIBLE);
                findView(EvaluationResources.id.view_eva_logo_two).setVisibility(View.VISIBLE);
                findView(EvaluationResources.id.view_eva_logo_one).setVisibility(View.VISIBLE);
                teacherTitle.setText("老师的评价");
            }
        }
    }

    private void expPostItemsInit() {
        postExpItems = new ArrayList<>();
    }

    @Override
    public void onStart() {
        // Configures the window before super.onStart shows the dialog: a transparent background
        // and a fixed size of dip2px(600) by dip2px(580).
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(EvaluationResources.color.transparent)));
        window.setLayout(DimensionUtil.dip2px(600), DimensionUtil.dip2px(580));
        super.onStart();
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        commitText.setOnClickListener(this);
        // Caps the comment at 500 characters; after each length change the counter reads, for
        // example, "12/500", and validateInput runs without toasts.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(
                commentEdit, 500, null,
                new LimiteTextWatcher.UpdateEditTextStringLength() {
                    @Override
                    public void updateEditTextStringLength(int length) {
                        leaveText.setText(length + "/500");
                        validateInput(false);
                    }
                }));
        // These containers get this listener, but onClick has no branch for their ids, so a click
        // on them only closes the keyboard.
        findView(EvaluationResources.id.linear_evaluation).setOnClickListener(this);
        meLayout.setOnClickListener(this);
        findView(EvaluationResources.id.linear_eva_teacher).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == EvaluationResources.id.tv_cancel) {
            if (detailMode) {
                getDialog().dismiss();
            } else {
                // In edit mode a confirmation dialog opens with this fragment passed as its
                // listener; the tvPositive branch below dismisses this dialog.
                AlertDialogUtil.showAlertDialogForGrayNegative(getContext(), "是否关闭评价",
                        null, "否", "是", null, this);
            }
        } else if (v.getId() == EvaluationResources.id.tv_commit) {
            // Drops a commit tap that follows the previous one too quickly, so one submission is
            // not posted twice.
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            String comment = commentEdit.getText().toString().trim();
            // These four values are posted as 0 on every submission.
            int typeId = 0;
            int is_parent = 0;
            int is_public = 0;
            int open_exp = 0;

            // With tips on, the first rule that fails shows its toast and ends the commit here.
            if (!validateInput(true)) {
                return;
            }

            // Nothing is posted if buildExpItems never ran, because then there are no classroom
            // rows.
            if (expSelections != null) {
                PostEvaluateReq.ExpItem tempItem;
                // Starts from a copy of the single-choice answers, so the merged classroom items
                // follow them in the request list.
                List<PostEvaluateReq.ExpItem> requestItems = new ArrayList<>(postExpItems);
                // Each classroom row becomes one request item: expId and detailId from its first
                // stored label, and label ids joined with commas in ascending key order, since
                // SparseArray keeps keys sorted. Picks stored at key 3 with label id "a" and key 1
                // with label id "b" give "b,a". validateInput has already required one pick per
                // row, so tempItem is set before it is added.
                for (SparseArray expItem : expSelections) {
                    tempItem = null;
                    for (int i = 0; i < expItem.size(); i++) {
                        PostEvaluateReq.ExpItem detailItem = (PostEvaluateReq.ExpItem) expItem.get(expItem.keyAt(i));
                        if (i == 0) {
                            tempItem = new PostEvaluateReq.ExpItem();
                            tempItem.setExpId(detailItem.getExpId());
                            tempItem.setDetailId(detailItem.getDetailId());
                            tempItem.setLabelId(detailItem.getLabelId());
                        }
                        else tempItem.setLabelId(tempItem.getLabelId() + "," + detailItem.getLabelId());
                    }
                    requestItems.add(tempItem);
                }

                evaluatePresenter.postEvaluation(courseBean.getCourseId(), courseBean.getStuId(), comment, typeId, is_parent, is_public, open_exp, requestItems);
            }
        } else if (v.getId() == EvaluationResources.id.tvPositive) {
            getDialog().dismiss();
        }
        // Runs after every branch that does not return early, so a too-fast tap or a failed
        // validation leaves the keyboard as it is.
        KeyboardUtil.closeKeyboard(getActivity(), commentEdit.getWindowToken());
    }

    /**
     * 评价的加载返回结果
     *
     * @param studentResp 学生评价
     * @param teacherResp 老师评价
     */
    @Override
    public void onEvaluationLoaded(EvaluateByStudent studentResp, EvaluateByTeacher teacherResp) {
        // A null text means the student gave no evaluation: the placeholder shows and the text,
        // state and date views are hidden; otherwise the text, rating icon and date are filled in.
        if (studentResp.getEvaluate() == null) {
            fromStudentCommentNo.setVisibility(View.VISIBLE);
            fromStudentComment.setVisibility(View.GONE);
            evaluateStateText.setVisibility(View.GONE);
            fromStudentDate.setVisibility(View.GONE);
        } else {
            fromStudentCommentNo.setVisibility(View.GONE);
            fromStudentComment.setText(studentResp.getEvaluate());
            showEvaluateState(studentResp.getExp());
            fromStudentDate.setText(DateUtil.getDateForHomework(studentResp.getTs()));
        }

        // A null teacher evaluation hides the whole teacher section and shows its placeholder
        // instead.
        if (teacherResp != null) {
            meDetailText.setText(teacherResp.getEvaluate());

            //先加载标签的布局再添加动态数据
            List<EvaluateByTeacher.Item> items = teacherResp.getItems();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    EvaluateByTeacher.Item itemsDTO = items.get(i);
                    // Rebuilds each saved item in the template types so the same builders can draw
                    // it; each saved detail string becomes a DetailItem carrying only a title, so
                    // no label ids or other ids are kept.
                    EvaluateInfoResp.Item item = new EvaluateInfoResp.Item();
                    item.setTitle(itemsDTO.getTitle());
                    List<EvaluateByTeacher.ExpItem> expItems = itemsDTO.getExpItems();
                    List<EvaluateInfoResp.ExpItem> itemList = new ArrayList<>();
                    //转换为模板数据结构
                    for (EvaluateByTeacher.ExpItem expItem : expItems) {
                        EvaluateInfoResp.ExpItem expItemNew = new EvaluateInfoResp.ExpItem();
                        List<EvaluateInfoResp.DetailItem> itemsDetailList = new ArrayList<>();
                        if (expItem.getDetailItems() != null) {
                            for (String detail : expItem.getDetailItems()) {
                                EvaluateInfoResp.DetailItem detailNew = new EvaluateInfoResp.DetailItem();
                                detailNew.setTitle(detail);
                                itemsDetailList.add(detailNew);
                            }
                        }
                        expItemNew.setDetailItems(itemsDetailList);
                        expItemNew.setTitle(expItem.getTitle());
                        itemList.add(expItemNew);
                    }

                    item.setExpItems(itemList);

                    if (i == 0) {//教室学习的数据
                        classroomText.setText(item.getTitle());
                        // In detail mode this draws every label with the selected look, two rows
                        // per line, with no click listeners.
                        buildExpItems(item);
                    } else {//自定义的根据内容设置同时不能编辑添加标签
                        RelativeLayout expItemLayout = new RelativeLayout(getContext());
                        addItemTitle(expItemLayout, item);
                        // A null expId and position 0 are enough here because detail mode attaches
                        // no click listeners, so neither value is ever read.
                        addExpViews(null, 0, expItemLayout, itemList);
                        knowledgeOtherLayout.addView(expItemLayout);
                    }
                }
            }

        } else {
            findView(EvaluationResources.id.linear_eva_teacher).setVisibility(View.GONE);
            toStudentNoText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 学生评价加载返回结果
     *
     * @param response 学生评价数据
     */
    @Override
    public void onStudentEvaluationLoaded(EvaluateByStudent response) {

    }

    /**
     * 评价提交返回
     *
     * @param response 提交返回结果
     */
    @Override
    public void onPostSucceeded(String response) {
        // Marks the dialog as read-only before the broadcast, toast and dismiss; the toast is
        // skipped when the fragment has no activity, but dismiss runs either way.
        detailMode = true;
        //发送刷新课程详情广播
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
        if (getActivity() != null) {
            ToastUtils.showShortToast(getActivity(), getActivity().getString(EvaluationResources.string.submit_success));
        }
        dismiss();
    }

    /**
     * 评价模板信息加载
     *
     * @param response 模板信息
     */
    @Override
    public void onEvaluationInfoLoaded(EvaluateInfoResp response) {
        List<EvaluateInfoResp.Item> items = response.getItems();
        // Rebuilt on every template load; the loop adds one empty placeholder per item after the
        // first.
        postExpItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            EvaluateInfoResp.Item item = items.get(i);
            if (i == 0) {//教室学习的数据
                classroomText.setText(item.getTitle());
                buildExpItems(item);
            } else {//自定义的根据内容设置同时不能编辑添加标签
                // The placeholder keeps its null expId until a choice in this section is clicked,
                // which keeps validation failing until then.
                postExpItems.add(new PostEvaluateReq.ExpItem());
                List<EvaluateInfoResp.ExpItem> itemList = item.getExpItems();
                RelativeLayout expItemLayout = new RelativeLayout(getContext());
                addItemTitle(expItemLayout, item);
                // Item i writes its answer to postExpItems index i - 1, so the third template item
                // uses index 1.
                addExpViews(item.getExpId(), i - 1, expItemLayout, itemList);
                knowledgeOtherLayout.addView(expItemLayout);
            }
        }
    }

    /**
     * 评价加载失败
     *
     * @param errCode 错误码
     * @param errMsg  错误提示
     */
    @Override
    public void onEvaluateFailed(int errCode, String errMsg) {

    }

    /**
     * 页面内容逻辑布局
     *
     * @param item item数据
     */
    private void buildExpItems(EvaluateInfoResp.Item item) {
        List<EvaluateInfoResp.ExpItem> itemList = item.getExpItems();

        // Replaces any earlier selections; each row below adds one empty SparseArray, so
        // validation fails until every row has a pick.
        expSelections = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            final SparseArray expSlections = new SparseArray();
            expSelections.add(expSlections);

            EvaluateInfoResp.ExpItem expItem = itemList.get(i);
            final RelativeLayout layout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams;
            // In edit mode a row fits five labels per line of 40 (before dp2px), so its height is
            // ceil(count / 5) lines. Rows with 7, 3 and 5 labels are 80, 40 and 40 high with top
            // margins 0, 80 and 120, each adding the previous row's height to expTopOffset.
            if (!detailMode) {
                int itemCount = expItem.getDetailItems().size();
                int lineCount = (int) Math.ceil(itemCount / 5f);
                layoutParams = new RelativeLayout.LayoutParams(-2, ScreenUtils.dp2px(lineCount * 40));
                if (i != 0) {
                    int preItemCount = itemList.get(i - 1).getDetailItems().size();
                    int preLineCount = (int) Math.ceil(preItemCount / 5f);
                    expTopOffset = expTopOffset + ScreenUtils.dp2px(preLineCount * 40);
                }
                layoutParams.topMargin = expTopOffset;
            } else {
                layoutParams = new RelativeLayout.LayoutParams(-2, ScreenUtils.dp2px(40));
                if ((i + 1) % 2 == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.topMargin = ScreenUtils.dp2px(40 * (i - 1) / 2);
                } else {
                    layoutParams.topMargin = ScreenUtils.dp2px(40 * i / 2);
                }

            }
            layoutParams.leftMargin = ScreenUtils.dp2px(22);

            layoutParams.rightMargin = ScreenUtils.dp2px(40);

            // Only the last row gets a bottom margin, leaving space under the block.
            if (i == itemList.size() - 1) {
                layoutParams.bottomMargin = ScreenUtils.dp2px(10);
            }

            layout.setLayoutParams(layoutParams);

            //左边的title
            TextView titleText = new TextView(getContext());
            // The title is 64 wide and is child 0 of the row, which is why label child indexes
            // start at 1.
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(64), ScreenUtils.dp2px(30));
            titleText.setLayoutParams(titleLayoutParams);
            titleText.setText(expItem.getTitle());
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextColor(getResources().getColor(EvaluationResources.color.color_blackest_text));
            titleText.setTextSize(15);
            layout.addView(titleText);

            //动态加载一个类型的详情列表
            List<EvaluateInfoResp.DetailItem> detailList = expItem.getDetailItems();
            // All labels of the row share the parent item's expId and this row's detailId and
            // isMulti.
            addDetailViews(i, layout, detailList, item.getExpId(), expItem.getDetailId(), expItem.getIsMulti());

            classroomLayout.addView(layout);
        }
    }

    /**
     * 动态添加一个类型下的标签
     *
     * @param expPosition 经验类型位置
     * @param layout      类型布局
     * @param detailList  经验类型详情列表
     * @param expId       经验id
     * @param detailId    详情id
     * @param isMulti     1为多选，0为单选
     */
    private void addDetailViews(final int expPosition, final RelativeLayout layout, List<EvaluateInfoResp.DetailItem> detailList,
                                final String expId, String detailId, int isMulti) {
        for (int j = 0; j < detailList.size(); j++) {
            final int detailPosition = j;
            final EvaluateInfoResp.DetailItem detailItem = detailList.get(j);
            TextView detailText = new TextView(getContext());
            RelativeLayout.LayoutParams detailLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dp2px(75), ScreenUtils.dp2px(30));
            // Labels are 75 wide after the 64 title, with a 10 gap before each: label 0 starts at
            // 74, label 1 at 159 and label 4 at 414.
            detailLayoutParams.leftMargin = ScreenUtils.dp2px(64) + ScreenUtils.dp2px(10) * (j + 1) + ScreenUtils.dp2px(75) * j;
            // Edit mode wraps after five labels: label 6 falls on line ceil(7 / 5) = 2, so it
            // moves down about 40 and takes column 6 % 5 = 1, starting at 159; detail mode keeps
            // all labels on one line.
            if (!detailMode) {
                int itemCount = j + 1;
                int itemLineCount = (int) Math.ceil(itemCount / 5f);
                if (itemLineCount > 1) {
                    detailLayoutParams.topMargin = ScreenUtils.dp2px(itemLineCount - 1) * 40;
                    int itemColumnCount = j % 5;
                    detailLayoutParams.leftMargin = ScreenUtils.dp2px(64) + ScreenUtils.dp2px(10) * (itemColumnCount + 1) + ScreenUtils.dp2px(75) * itemColumnCount;
                }
            }
            detailText.setLayoutParams(detailLayoutParams);
            detailText.setGravity(Gravity.CENTER);
            detailText.setText(detailItem.getTitle());
            // Detail mode shows every label with the selected look, since only saved picks are
            // drawn; edit mode starts them all unselected.
            if (detailMode) {
                detailText.setBackground(getResources().getDrawable(EvaluationResources.drawable.public_orange_background_orange_border));
                detailText.setTextColor(getResources().getColor(EvaluationResources.color.white));
            } else {
                detailText.setBackground(unselectedBackground);
                detailText.setTextColor(getResources().getColor(EvaluationResources.color.color_blackest_text));
            }
            detailText.setTextSize(13);
            layout.addView(detailText);

            //添加选项点击监听
            if (!detailMode) {
                detailText.setOnClickListener(new TextView.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDetailSelection(expSelections.get(expPosition), detailPosition + 1, layout,
                                detailItem, expId, detailId, isMulti);
                        validateInput(false);
                    }
                });
            }
        }
    }


    /**
     * 当点击了详情之后，对选择进行更新
     * 多选或单选的逻辑
     *
     * @param selections 详情列表的选择
     * @param position   选择的项
     * @param layout     动态布局
     */
    private void updateDetailSelection(SparseArray selections, int position, RelativeLayout layout,
                                       EvaluateInfoResp.DetailItem detailItem, String expId,
                                       String detailId, int isMulti) {

        // position is the child index, so this is the clicked label and never the row title.
        TextView textView = (TextView) layout.getChildAt(position);
        PostEvaluateReq.ExpItem expItem = new PostEvaluateReq.ExpItem();
        // Multi select keeps at most two picks per row: with none, a click selects; with one, a
        // click toggles the clicked label; with two, only a click on a picked label removes it and
        // clicks on others are ignored.
        if (isMulti == 1) {//多选
            switch (selections.size()) {
                case 0://如果未选择则选中
                    expItem.setExpId(expId);
                    expItem.setDetailId(detailId);
                    expItem.setLabelId(detailItem.getLabelId());
                    selections.put(position, expItem);
                    textView.setBackground(getResources().getDrawable(EvaluationResources.drawable.public_orange_background_orange_border));
                    textView.setTextColor(Color.WHITE);
                    break;
                case 1://已经选中了一个
                    int selectedIndex = selections.indexOfKey(position);
                    if (selectedIndex < 0) {//如果没有选中则选中
                        expItem.setExpId(expId);
                        expItem.setDetailId(detailId);
                        expItem.setLabelId(detailItem.getLabelId());
                        selections.put(position, expItem);
                        textView.setBackground(getResources().getDrawable(EvaluationResources.drawable.public_orange_background_orange_border));
                        textView.setTextColor(Color.WHITE);
                    } else {//如果已经选中则取消选择
                        selections.delete(position);
                        textView.setBackground(unselectedBackground);
                        textView.setTextColor(getResources().getColor(EvaluationResources.color.color_blackest_text));
                    }
                    break;
                case 2://已经选中了两个时
                    int currentIndex = selections.indexOfKey(position);
                    if (currentIndex >= 0) {//自己已经选中了
                        selections.delete(position);
                        textView.setBackground(unselectedBackground);
                        textView.setTextColor(getResources().getColor(EvaluationResources.color.color_blackest_text));
                    }
                    break;
            }
        } else if (isMulti == 0) {//单选
            //如果已经选中了,就不做任何操作
            if (layout.getChildCount() > 1 && selections.indexOfKey(position) < 0) {
                for (int i = 1; i < layout.getChildCount(); i++) {
                    TextView itemView = (TextView) layout.getChildAt(i);
                    itemView.setBackground(unselectedBackground);
                    itemView.setTextColor(getResources().getColor(EvaluationResources.color.color_blackest_text));
                }
                selections.clear();
                PostEvaluateReq.ExpItem postExpItem = new PostEvaluateReq.ExpItem();
                postExpItem.setExpId(expId);
                postExpItem.setDetailId(detailId);
                postExpItem.setLabelId(detailItem.getLabelId());
                selections.put(position, postExpItem);

                //最后把选择情况更新到界面
                layout.getChildAt(position).setBackground(getResources().getDrawable(EvaluationResources.drawable.public_orange_background_orange_border));
                ((TextView) layout.getChildAt(position)).setTextColor(Color.WHITE);
            }

        }
    }

    /**
     * 动态添加其他类型的标题
     *
     * @param expItemLayout 类型布局
     * @param item          评价数据
     */
    private void addItemTitle(RelativeLayout expItemLayout, EvaluateInfoResp.Item item) {
        // Each section sits 20 below the top plus the height of all earlier sections; addExpViews
        // grows contentHeight afterwards, so addItemTitle must run before addExpViews for the same
        // section.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.topMargin = ScreenUtils.dp2px(20) + contentHeight;
        layoutParams.leftMargin = ScreenUtils.dp2px(26);
        expItemLayout.setLayoutParams(layoutParams);

        TextView infoText = new TextView(getContext());
        // The title is 22 high, matching the 22 offset addExpViews leaves above the first choice.
        infoText.setLayoutParams(new RelativeLayout.LayoutParams(-2, ScreenUtils.dp2px(22)));
        infoText.setText(item.getTitle());
        infoText.setCompoundDrawablesWithIntrinsicBounds(EvaluationResources.drawable.public_orange_rectangle, 0, 0, 0);
        infoText.setCompoundDrawablePadding(ScreenUtils.dp2px(12));
        infoText.setTextColor(getResources().getColor(EvaluationResources.color.color_blacker_text));
        infoText.setTextSize(16);
        expItemLayout.addView(infoText);
    }

    /**
     * 动态添加剩余其他类型标签下的标签数据
     *
     * @param expId      经验Id
     * @param position   位置
     * @param expLayout  动态布局
     * @param expItems   经验详情数据
     */
    private void addExpViews(final String expId, int position, final RelativeLayout expLayout,
                             List<EvaluateInfoResp.ExpItem> expItems) {
        final int position2 = position;
        int textHeight;
        // Choices are 22 high in detail mode and 30 in edit mode, where they also carry a
        // selection icon.
        if (detailMode) {
            textHeight = 22;
        } else {
            textHeight = 30;
        }
        // A section with no choices adds only its 22 title to contentHeight.
        if (expItems.size() == 0) {
            contentHeight = contentHeight + ScreenUtils.dp2px(22);
        }
        for (int i = 0; i < expItems.size(); i++) {
            final int childPosition = i;
            final EvaluateInfoResp.ExpItem expItem = expItems.get(i);
            // After the last choice contentHeight grows by the whole section: title, a 14 gap
            // above each choice and one more below the last, plus the choices; three edit-mode
            // choices add 22 + 14 × 4 + 30 × 3 = 168.
            if (i == expItems.size() - 1) {
                contentHeight = contentHeight + ScreenUtils.dp2px(22) +
                        ScreenUtils.dp2px(14) * (i + 2) +
                        ScreenUtils.dp2px(textHeight) * (i + 1);
            }
            TextView expText = new TextView(getContext());
            RelativeLayout.LayoutParams expLayoutParams = new RelativeLayout.LayoutParams(-2, ScreenUtils.dp2px(textHeight));
            // Choice i starts below the title, i + 1 gaps and i earlier choices, so in edit mode
            // choice 0 is at 36 and choice 1 at 80.
            expLayoutParams.topMargin = ScreenUtils.dp2px(22) + ScreenUtils.dp2px(14) * (i + 1) + ScreenUtils.dp2px(textHeight) * i;
            expLayoutParams.leftMargin = ScreenUtils.dp2px(20);
            expText.setLayoutParams(expLayoutParams);
            expText.setGravity(Gravity.CENTER);
            expText.setText(expItem.getTitle());
            if (!detailMode) {
                expText.setCompoundDrawablesWithIntrinsicBounds(EvaluationResources.drawable.pad_teacher_evaluation_unselected, 0, 0, 0);
                expText.setCompoundDrawablePadding(ScreenUtils.dp2px(12));
            }
            expText.setTextSize(15);
            expText.setTextColor(getResources().getColor(EvaluationResources.color.color_blackest_text));
            expLayout.addView(expText);

            //添加点击事件
            if (!detailMode) {
                expText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Child 0 is the section title, so icons are reset from child 1 and the
                        // clicked choice is child childPosition + 1. The stored answer has expId
                        // and detailId but no label id and replaces the whole entry at position2,
                        // which makes the section single choice.
                        if (expLayout.getChildCount() > 1) {
                            for (int i = 1; i < expLayout.getChildCount(); i++) {
                                TextView viewText = (TextView) expLayout.getChildAt(i);
                                viewText.setCompoundDrawablesWithIntrinsicBounds(EvaluationResources.drawable.pad_teacher_evaluation_unselected, 0, 0, 0);
                            }
                            ((TextView) expLayout.getChildAt(childPosition + 1)).setCompoundDrawablesWithIntrinsicBounds(EvaluationResources.drawable.pad_teacher_evaluation_selected, 0, 0, 0);
                            PostEvaluateReq.ExpItem postExpItem = new PostEvaluateReq.ExpItem();
                            postExpItem.setExpId(expId);
                            postExpItem.setDetailId(expItem.getDetailId());
                            postExpItems.set(position2, postExpItem);
                        }
                        validateInput(false);
                    }
                });
            }
        }
    }

    /**
     * 逻辑校验
     * @param showTip 是否要提示消息
     * @return 是否通过校验
     */
    private boolean validateInput(boolean showTip){
        // Checks in order a trimmed comment of at least 15 characters, an answer in every
        // single-choice section and a pick in every classroom row; with showTip false all rules
        // run and only the combined result is returned, with true the first failure shows a toast
        // and returns.
        boolean result = true;
        String comment = commentEdit.getText().toString().trim();

        if (comment.length() < 15){
            result = false;
            if (showTip) {
                ToastUtils.showShortToast(getContext(), "您还有未填项或评价不满15字");
                return false;
            }
        }

        // postExpItems must be non-null here; edit mode sets it in updateVisibility and again in
        // onEvaluationInfoLoaded.
        Iterator<PostEvaluateReq.ExpItem> it = postExpItems.iterator();
        while (it.hasNext()){
            PostEvaluateReq.ExpItem expItem = it.next();
            if (expItem.getExpId() == null){//有标签未选中
                result = false;
                if (showTip) {
                    ToastUtils.showShortToast(getContext(), "您还有未填项或评价不满15字");
                    return false;
                }
            }
        }

        // Skipped while buildExpItems has not yet created the classroom rows.
        if (expSelections != null) {
            for (SparseArray sp :
                    expSelections) {
                if (sp.size() < 1){//有标签未选中
                    result = false;
                    if (showTip) {
                        ToastUtils.showShortToast(getContext(), "未完成所有必填的选项");
                        return false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 根据评价情况显示图标和文字
     *
     * @param state 评价状态：1-好评、2-一般、3-差评
     */
    private void showEvaluateState(int state) {
        // Any state other than 1, 2 or 3 leaves the text and icon as the layout set them.
        switch (state) {
            case 1:
                evaluateStateText.setText(EvaluationResources.string.evaluate_state_good);
                evaluateStateText.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(EvaluationResources.drawable.app_courseslist_evaluate_good_icon), null, null, null);
                break;
            case 2:
                evaluateStateText.setText(EvaluationResources.string.evaluate_state_normal);
                evaluateStateText.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(EvaluationResources.drawable.app_courseslist_evaluate_normal_icon), null, null, null);
                break;
            case 3:
                evaluateStateText.setText(EvaluationResources.string.evaluate_state_bad);
                evaluateStateText.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(EvaluationResources.drawable.app_courseslist_evaluate_bad_icon), null, null, null);
                break;
        }
    }

    private void loadEvaluateInfo() {
        // Needs courseBean from the arguments; its course id selects which saved evaluations the
        // presenter loads.
        evaluatePresenter.loadTeacherEvaluation(courseBean.getCourseId());
    }

}
