/*
 * Drives the teacher's quiz bar. It renders answer options for a single-choice, multiple-choice or
 * true/false question, tracks which options the teacher marks as correct, and steps the bar
 * through release, timing, statistics and closing. One shared instance is created on first use.
 * loadTest resets the bar and builds the options, and clicks on options update selectedIndexes.
 * The release, result and finish buttons forward to the QuizController callback, and the layout
 * changes only when that callback returns 1. startTesting and showStatistics apply the same
 * layouts directly, to restore a quiz that is already under way.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.chatnotice.QuizController;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :教师端展示测试题view
 */
public class TeacherTestView implements View.OnClickListener{

    private Context context;

    /**
     * 父布局
     */
    private View parentGroup;

    private View rootView;


    /**
     * Receives cancel, release, statistics and finish requests. The int values it returns, where 1
     * counts as success, gate the layout changes in onClick.
     */
    private QuizController callback;

    /**
     * 选项容器
     */
    private LinearLayout optionLayout;
    /**
     * 外层容器
     */
    private RelativeLayout testLayout;
    /**
     * 查看题目
     */
    private Button checkQuestionButton;
    /**
     * 发布答案
     */
    private Button releaseButton;
    /**
     * 取消出卷
     */
    private Button cancelButton;
    private Button releaseResultButton;
    private Button checkStatisticsButton;
    /**
     * 结束测试
     */
    private Button finishButton;

    /**
     * Header text that shows the question type and the 测试时间 label in front of the timer.
     */
    private TextView testTextView;

    /**
     * dotView and finishHintView appear only once statistics have been released.
     */
    private TextView dotView;
    private TextView finishHintView;

    /**
     * Counts up from zero once the quiz is released, and is reset to 00:00 on each load.
     */
    private Chronometer timer;

    /**
     * 测试类型
     * 1 :代表单选
     * 2：代表多选
     * 4：代表判断
     */
    private int testType;
    /**
     * Quiz id sent with sendQuestion and finishQuiz. It is set from loadTest's id argument.
     */
    private int testId;
    private String testToken;
    //选项数量
    private int optionCount;
    /**
     * Number of options currently checked in multiple-choice mode. loadTest resets it to 0, and
     * updateMultiChoice compares it against optionCount and against 2.
     */
    private int selectedCount;
    /**
     * Positions of the options marked correct. They are sorted and turned into an array when the
     * question is released.
     */
    private List<Integer> selectedIndexes;


    /**
     * Together with the double check in getInstance, volatile makes every thread see one fully
     * built instance.
     */
    private static volatile TeacherTestView instance = null;

    /**
     * Only the first call uses these arguments. Later calls return the existing instance and
     * ignore them until clearInstance resets it.
     */
    public static TeacherTestView getInstance(ViewGroup contentViewGroup, final ViewGroup bottomViewGroup,QuizController callback) {
        if (instance == null) {
            synchronized (TeacherTestView.class) {
                if (instance == null) {
                    instance = new TeacherTestView(contentViewGroup, bottomViewGroup,callback);
                }
            }
        }
        return instance;
    }

    private TeacherTestView(ViewGroup contentViewGroup, ViewGroup bottomViewGroup, QuizController callback) {
        context = contentViewGroup.getContext();
        // Passing the content group as root attaches the quiz layout to it, and the returned group
        // is then searched for the widgets.
        rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_otm_tea_test_layout, contentViewGroup);
        this.parentGroup = bottomViewGroup;
        this.callback = callback;
        //初始化控件
        initViews(rootView);
        //修改高度
        changeRLTeaHeight();
        //绑定事件
        bindEvent();
        //初始化数据
        initData();
    }

    private void initViews(View view) {
        optionLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llOptionTea);
        testLayout = (RelativeLayout) view.findViewById(TeachingResources.Id.rlTeaTest);
        cancelButton = (Button) view.findViewById(TeachingResources.Id.btnCancel);
        releaseButton = (Button) view.findViewById(TeachingResources.Id.btnReleaseTest);
        checkQuestionButton = (Button) view.findViewById(TeachingResources.Id.btnCheckQuestion);
        checkStatisticsButton = (Button) view.findViewById(TeachingResources.Id.btnCheckStatistics);
        releaseResultButton = (Button) view.findViewById(TeachingResources.Id.btnReleaseResult);
        finishButton = (Button) view.findViewById(TeachingResources.Id.btnFinishTest);
        timer = (Chronometer) view.findViewById(TeachingResources.Id.chronometer);
        testTextView = (TextView) view.findViewById(TeachingResources.Id.tvTestText);
        dotView = (TextView) view.findViewById(TeachingResources.Id.tvDot);
        finishHintView = (TextView) view.findViewById(TeachingResources.Id.tvFinishHint);
    }

    private void changeRLTeaHeight() {
        // The cast requires testLayout's parent to be a RelativeLayout. The bar is pinned to the
        // parent's bottom at 80 dp high.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) testLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = DimensionUtil.dip2px(context,80);

        testLayout.setLayoutParams(params);
    }

    private void bindEvent() {
        cancelButton.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        checkQuestionButton.setOnClickListener(this);
        checkStatisticsButton.setOnClickListener(this);
        releaseResultButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    private void initData() {
        // Created once per instance; loadTest clears this list rather than replacing it.
        selectedIndexes = new ArrayList<>();
    }

    /**
     * 一些需要每次重新显示测试卷需要重新设置的东西
     */
    private void reuse() {
        // Restores the bar's state from before release. Old options are removed, only cancel and
        // release are visible, the timer is stopped at 00:00, and the result button is disabled
        // with white text until enableResultButton runs.
        optionLayout.removeAllViews();
        optionLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        releaseButton.setVisibility(View.VISIBLE);
        checkQuestionButton.setVisibility(View.GONE);
        checkStatisticsButton.setVisibility(View.GONE);
        releaseResultButton.setVisibility(View.GONE);
        releaseResultButton.setEnabled(false);
        releaseResultButton.setTextColor(Color.WHITE);
        finishButton.setVisibility(View.GONE);
        testTextView.setVisibility(View.VISIBLE);
        timer.setVisibility(View.VISIBLE);
        timer.stop();
        timer.setText("00:00");
        dotView.setVisibility(View.GONE);
        finishHintView.setVisibility(View.GONE);
        // Release starts enabled only for type 4, since a true/false question may be released with
        // no option picked. Types 1 and 2 wait for a selection.
        if (testType == 1) {
            releaseButton.setEnabled(false);
            testTextView.setText("(单选题)" + "  测试时间 | ");
        }else if (testType == 4) {
            releaseButton.setEnabled(true);
            testTextView.setText("测试时间" + " | ");
        }  else if (testType == 2) {
            releaseButton.setEnabled(false);
            testTextView.setText("(多选题)" + "  测试时间 | ");
        }

    }


    public void loadTest(int testId,int testType, int optionCount, int id, String testToken) {
        // reuse() reads testType, so the type must be stored before it runs. The selection state
        // is cleared first so no stale indexes survive the rebuild.
        this.testType = testType;
        this.selectedCount = 0;
        selectedIndexes.clear();
        reuse();
        this.optionCount = optionCount;
        //以防判断题没传头数
        if (testType == 4) {
            // A true/false question always has two options, whatever optionCount was passed.
            this.optionCount = 2;
        }
        this.testId = id;
        this.testToken = testToken;
        int margins = DimensionUtil.dip2px(context,20);
        switch (testType) {
            // Single choice has no break and falls through into the multiple-choice branch. Both
            // build 40×40 dp checkboxes labelled from OPTION_LABELS by position, so optionCount 4
            // uses entries 0 to 3. Each checkbox's tag is its index.
            case 1://单选

            case 2://多选
                int heightWidth = DimensionUtil.dip2px(context,40);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        heightWidth,heightWidth);
                params.setMargins(margins, 0, 0, 0);

                for (int i = 0; i < optionCount; i++) {
                    CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_checkbox_layout,null);
                    checkBox.setTag(i);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setText(QuizController.OPTION_LABELS[i]);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    checkBox.setLayoutParams(params);
                    checkBox.setOnClickListener(this);
                    optionLayout.addView(checkBox);
                }
                break;

            case 4: //判断
                int heightWidth3 = DimensionUtil.dip2px(context,40);
                int widthPx = DimensionUtil.dip2px(context,60);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                        widthPx,heightWidth3);
                params3.setMargins(margins, 0, 0, 0);
                // Builds exactly two 60×40 dp checkboxes labelled from YES_NO_LABELS, tagged 0 and
                // 1.
                for (int i = 0; i < 2; i++) {
                    CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_checkbox_layout,null);
                    checkBox.setTag(i);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setText(QuizController.YES_NO_LABELS[i]);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    checkBox.setLayoutParams(params3);
                    checkBox.setOnClickListener(this);
                    optionLayout.addView(checkBox);
                }
                break;
        }
        show();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == TeachingResources.Id.btnCancel) {//取消出卷
            this.callback.cancelQuiz(testType);
            hide();
        } else if (id == TeachingResources.Id.btnReleaseTest) {//发布答案
            // Types 1 and 2 need at least one chosen answer before release, while type 4 may be
            // released with none.
            if (selectedIndexes.size() == 0&&testType!=4) {
                Toast.makeText(context, "请选择答案再发布",Toast.LENGTH_LONG).show();
            } else {
                // selectedIndexes is sorted before conversion, so answers go out in option order.
                // For example, picking 2 and then 0 sends [0, 2].
                int sendQuestionState = this.callback.sendQuestion(context,testId,testType,optionCount, StringUtils.listToArray(StringUtils.sortList(selectedIndexes)),testToken);
                // Only a return of 1 locks the options, starts the timer from zero and swaps
                // cancel and release for the check, result and finish buttons. Any other value
                // leaves the bar editable.
                if (sendQuestionState == 1) {
                    disableOptionClicks();
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    cancelButton.setVisibility(View.GONE);
                    releaseButton.setVisibility(View.GONE);
                    checkQuestionButton.setVisibility(View.VISIBLE);
                    releaseResultButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == TeachingResources.Id.btnCheckQuestion) {//显示题目（显示统计信息）
            // Switches from the statistics view back to the question. The result panel for the
            // current type is hidden and told not to show itself automatically. The
            // btnCheckStatistics branch below reverses this.
            checkQuestionButton.setVisibility(View.GONE);
            releaseResultButton.setVisibility(View.GONE);
            checkStatisticsButton.setVisibility(View.VISIBLE);
            if (testType == 1) {
                TeachingOtmMarkingResultView.getInstance(null,null).setAutoShow(false);
                TeachingOtmMarkingResultView.getInstance(null,null).hide();
            } else if (testType == 4) {
                TeachingOtmJudgeResultView.getInstance(null,null).setAutoShow(false);
                TeachingOtmJudgeResultView.getInstance(null,null).hide();
            } else if (testType == 2) {
                TeachingOtmOptionResultView.getInstance(null,null).setAutoShow(false);
                TeachingOtmOptionResultView.getInstance(null,null).hide();
            }
        } else if (id == TeachingResources.Id.btnCheckStatistics) {//显示统计信息（显示题目）
            checkStatisticsButton.setVisibility(View.GONE);
            releaseResultButton.setVisibility(View.VISIBLE);
            checkQuestionButton.setVisibility(View.VISIBLE);
            if (testType == 1) {
                TeachingOtmMarkingResultView.getInstance(null,null).show();
            } else if (testType == 4) {
                TeachingOtmJudgeResultView.getInstance(null,null).show();
            } else if (testType == 2) {
                TeachingOtmOptionResultView.getInstance(null,null).show();
            }
        } else if (id == TeachingResources.Id.btnReleaseResult) {//发布统计结果
            // A return of 1 collapses the bar to the finished hint. The finish button stays
            // visible so the quiz can still be closed.
            boolean isSend = (callback.sendStatistics()==1);
            if(isSend){
                checkQuestionButton.setVisibility(View.GONE);
                releaseResultButton.setVisibility(View.GONE);
                optionLayout.setVisibility(View.GONE);
                timer.setVisibility(View.GONE);
                testTextView.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
                finishHintView.setVisibility(View.VISIBLE);
            }
        } else if (id == TeachingResources.Id.btnFinishTest) {//关闭题目
            //弹Dialog
            AlertDialogUtil.showAlertDialog(context,0,
                    TeachingResources.StringIds.exit_quiz_hint,
                    TeachingResources.StringIds.cancle,
                    TeachingResources.StringIds.sure,
                    null,
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // This runs only after the teacher confirms the dialog. The bar hides only
                        // if finishQuiz returns 1; otherwise it stays up.
                        int statisticsState  = callback.finishQuiz(context,testId);
                        if (statisticsState == 1) {
                            hide();
                        }
                }
            });
        } else {
            // Any view not matched above is treated as an option checkbox whose tag is its int
            // index. Types 1 and 4 share the single-choice path.
            int tag = (int) v.getTag();
            CheckBox checkBox = (CheckBox) v;
            switch (testType) {
                case 1:
                    //选择单选题的某个选项
                    updateSingleChoice(tag,checkBox.isChecked());
                    break;
                case 2:
                    //多选
                    updateMultiChoice(tag,checkBox.isChecked());
                    break;
                case 4:
                    updateSingleChoice(tag,checkBox.isChecked());
                    break;
            }
        }

    }

    private void updateSingleChoice(int tag, boolean isChecked) {
        // Rebuilds the selection from scratch. The tapped option takes the given checked state and
        // every other option is unchecked and reset to black. This leaves at most one index in
        // selectedIndexes.
        selectedIndexes.clear();
        int childCount = optionLayout.getChildCount();
        for (Integer index = 0 ; index < childCount; index ++) {
            CheckBox checkBox = (CheckBox) optionLayout.getChildAt(index);
            if (tag == index) {
                checkBox.setChecked(isChecked);
                if (isChecked) {
                    checkBox.setTextColor(Color.WHITE);
                    releaseButton.setEnabled(true);
                    selectedIndexes.add(index);
                } else {
                    checkBox.setTextColor(Color.BLACK);
                    // Only single choice disables release when its only pick is unchecked;
                    // true/false keeps release enabled.
                    if (testType == 1) {
                        releaseButton.setEnabled(false);
                    }
                }
            } else {
                checkBox.setChecked(false);
                checkBox.setTextColor(Color.BLACK);
            }
        }
    }

    private void updateMultiChoice(int tag, boolean isChecked) {
        // Changes only the tapped option and keeps selectedCount and selectedIndexes in step with
        // it. All other options are left as they are.
        int childCount = optionLayout.getChildCount();
        for (Integer index = 0; index < childCount; index ++) {
            CheckBox checkBox = (CheckBox) optionLayout.getChildAt(index);
            if (tag == index) {
                checkBox.setChecked(isChecked);
                if (isChecked) {
                    //多选最大值
                    if (optionCount > selectedCount) {
                        selectedCount ++;
                        checkBox.setTextColor(Color.WHITE);
                        if (!selectedIndexes.contains(index)) {
                            selectedIndexes.add(index);
                        }
                    } else {
                        checkBox.setChecked(false);
                        checkBox.setTextColor(Color.BLACK);
                    }

                } else {
                    selectedCount --;
                    checkBox.setTextColor(Color.BLACK);
                    if (selectedIndexes.contains(index)) {
                        // index is an Integer, so remove(Object) is the overload chosen, and it
                        // removes the value rather than the element at that position.
                        selectedIndexes.remove(index);
                    }
                }
                // Release needs at least two checked options. For example, checking A and C makes
                // the count 2 and enables release; unchecking C drops it to 1 and disables release
                // again.
                if (selectedCount >= 2) {
                    releaseButton.setEnabled(true);
                } else {
                    releaseButton.setEnabled(false);
                }
                Log.d("hxd","multiChoice:" + selectedCount);
            }
        }
    }

    public void restoreSelection(int[] selected) {
        // Expects loadTest to have built the options and reset selectedCount already. A single
        // index is restored through the single-choice path, and several indexes through the
        // multiple-choice path, each counted once. A null or empty array changes nothing.
        if (selected != null && selected.length > 0) {
            if (selected.length == 1) {
                updateSingleChoice(selected[0],true);
            } else if (selected.length > 1) {
                for (int index = 0; index < selected.length; index++) {
                    updateMultiChoice(selected[index],true);
                }
            }
        }
    }

    public void disableOptionClicks() {
        // Only makes the options non-clickable. Their checked state and text color stay as they
        // were.
        int childCount = optionLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View option = optionLayout.getChildAt(index);
            option.setClickable(false);
        }
    }

    public void show() {
        testLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        testLayout.setVisibility(View.GONE);
    }

    public void enableResultButton() {
        // Undoes the disabled state that reuse sets, giving the result button its normal enabled
        // color state list.
        releaseResultButton.setEnabled(true);
        releaseResultButton.setTextColor(context.getResources().getColorStateList(TeachingResources.ColorIds.teaching_test_text_color));
    }

    public static void clearInstance() {
        // Drops the shared reference, so the next getInstance call inflates a fresh bar.
        instance = null;
    }

    public void startTesting() {
        DebugUtils.d("hxd", "onTest");
        // Applies the same layout change as a successful release in onClick, but without calling
        // sendQuestion.
        disableOptionClicks();
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        cancelButton.setVisibility(View.GONE);
        releaseButton.setVisibility(View.GONE);
        checkQuestionButton.setVisibility(View.VISIBLE);
        releaseResultButton.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.VISIBLE);
    }

    public void showStatistics() {
        DebugUtils.d("hxd", "onStatistics");
        // Jumps straight to the layout shown after statistics are released, and also hides cancel
        // and release, which the onClick path had hidden at release time.
        optionLayout.setVisibility(View.GONE);
        timer.setVisibility(View.GONE);
        testTextView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        releaseButton.setVisibility(View.GONE);
        dotView.setVisibility(View.VISIBLE);
        finishHintView.setVisibility(View.VISIBLE);
        finishButton.setVisibility(View.VISIBLE);

    }


}
