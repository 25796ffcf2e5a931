/*
 * Renders quiz statistics into an inflated panel held as one process-wide instance. getInstance
 * builds it once, hidden, inside the first container given. showResult rewrites every text and
 * rebuilds the option rows on each call. dismiss detaches the view and clears the instance, so a
 * later getInstance starts over. A click on the rows area is forwarded to the click view passed at
 * construction.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.chatnotice.QuizController;

import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.List;

/**
 * Result panel of a single-choice quiz: submissions, quiz number, correct answer and one row per
 * option with its count. One instance at a time, built by getInstance and dropped by dismiss.
 */
public class TeachingOtmMarkingResultView implements View.OnClickListener {

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * panel.
     */
    private static volatile TeachingOtmMarkingResultView instance = null;

    private Context context;
    private View itemClickView;
    private LinearLayout mainLayout;
    private TextView questionIdText;
    private TextView answerCountText;
    private TextView rightAnswerText;
    private LinearLayout rowsLayout;

    /**
     * When false, showResult fills in the panel but leaves its visibility unchanged.
     */
    private boolean autoShow = true;

    private TeachingOtmMarkingResultView(ViewGroup container, View onItemClickView) {
        this(container, onItemClickView, TeachingResources.Layout.teaching_otm_marking_result_layout);
    }

    /**
     * Protected so the multiple-choice subclass can inflate its own layout; that layout must hold
     * the same four view ids, since they are looked up here.
     */
    protected TeachingOtmMarkingResultView(ViewGroup container, View onItemClickView, int layoutId) {
        this.context = container.getContext();
        this.itemClickView = onItemClickView;
        mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, container, false);
        container.addView(mainLayout);
        questionIdText = (TextView) mainLayout.findViewById(TeachingResources.Id.tvResultQuestionId);
        answerCountText = (TextView) mainLayout.findViewById(TeachingResources.Id.tvResultAnswerCount);
        rightAnswerText = (TextView) mainLayout.findViewById(TeachingResources.Id.tvResultRightAnswer);
        rowsLayout = (LinearLayout) mainLayout.findViewById(TeachingResources.Id.llResultRows);
        // Only the rows container gets the listener, and onClick ignores which view was clicked.
        rowsLayout.setOnClickListener(this);
        hide();
    }

    /**
     * Only the first call's container and click view are used until dismiss.
     */
    public static TeachingOtmMarkingResultView getInstance(ViewGroup container, View onItemClickView) {
        if (instance == null) {
            synchronized (TeachingOtmMarkingResultView.class) {
                if (instance == null) {
                    instance = new TeachingOtmMarkingResultView(container, onItemClickView);
                }
            }
        }
        return instance;
    }

    /**
     * Option rows (A, B, ...) with the number of students who picked each; a non-null bean's
     * quiz id replaces quizId.
     */
    public void showResult(StatisticsResultBean result, int optionCount, int studentCount, List<Integer> rightAnswers, View rootView, int quizId) {
        // With autoShow off, the texts are still refreshed but visibility stays with the caller's
        // show or hide.
        if (autoShow) {
            show();
        }
        questionIdText.setText(String.valueOf(result != null ? result.getQuizId() : quizId));
        // Submissions over studentCount; with no result bean the count is 0, for example 0/30.
        answerCountText.setText((result != null ? result.getSubmitAnswerCount() : 0) + "/" + studentCount);
        StringBuilder right = new StringBuilder();
        if (rightAnswers != null) {
            for (Integer answer : rightAnswers) {
                // Each correct answer is a 0-based index into OPTION_LABELS, so [0, 2] gives the
                // labels at positions 0 and 2 joined with no separator.
                right.append(QuizController.OPTION_LABELS[answer]);
            }
        }
        rightAnswerText.setText("正确答案： " + right);
        // Old rows are removed so repeated calls never stack rows.
        rowsLayout.removeAllViews();
        // At least optionCount rows, and one for every option picked or correct.
        int rows = optionCount;
        // Example: optionCount 4 with a picked answer 5 gives 6 rows, so that answer's count still
        // gets a row.
        if (result != null && result.getQuizResultList() != null) {
            for (QuizResultBean bean : result.getQuizResultList()) {
                rows = Math.max(rows, bean.getAnswer() + 1);
            }
        }
        if (rightAnswers != null) {
            for (Integer answer : rightAnswers) {
                rows = Math.max(rows, answer + 1);
            }
        }
        // The row count is also capped by the number of labels, so options past the last label get
        // no row.
        for (int i = 0; i < rows && i < QuizController.OPTION_LABELS.length; i++) {
            int count = 0;
            if (result != null && result.getQuizResultList() != null) {
                for (QuizResultBean bean : result.getQuizResultList()) {
                    // If the list holds the same answer twice, the later entry's count is shown;
                    // options with no entry show 0.
                    if (bean.getAnswer() == i) {
                        count = bean.getCount();
                    }
                }
            }
            TextView row = new TextView(context);
            row.setText(QuizController.OPTION_LABELS[i] + "： " + count + "人");
            rowsLayout.addView(row);
        }
    }

    /**
     * Lays the panel out again after a rotation.
     */
    public void restore(View rootView) {
        mainLayout.requestLayout();
    }

    @Override
    public void onClick(View v) {
        if (itemClickView != null) {
            itemClickView.performClick();
        }
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void show() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the panel; the next getInstance builds a fresh one.
     */
    public void dismiss() {
        // The view is removed from whatever parent holds it now, which may differ from the
        // original container.
        if (mainLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
        }
        // Cleared only when this object is the stored one; the subclass keeps its own static
        // field, which this check never matches.
        if (instance == this) {
            instance = null;
        }
    }
}
