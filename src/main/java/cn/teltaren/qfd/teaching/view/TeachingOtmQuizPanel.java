/*
 * Lets a student answer the current quiz in one panel instance, inflated into the first container
 * given. startQuiz must come before any submit: it stores the quiz type, page and user, rebuilds
 * one check box per option and shows the panel. Box clicks keep a single tick for non-multiple
 * types. A click on the submit view collects the ticked indices and hands them to the
 * QuizController, and only a successful send hides the panel and disables submit.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.chatnotice.QuizController;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's answer panel for the teacher's quiz: one box per option (A, B, ... or yes/no), the
 * submit button sends the ticked options. One instance at a time, like the result views.
 */
public class TeachingOtmQuizPanel implements View.OnClickListener {

    /**
     * volatile for the double-checked creation in getInstance, as in the result views.
     */
    private static volatile TeachingOtmQuizPanel instance = null;

    private Context context;
    private QuizController quizController;
    private LinearLayout mainLayout;
    private TextView titleText;
    private LinearLayout optionsLayout;
    /**
     * The submit button; the judge result view's close button clicks it too.
     */
    public TextView actionView;

    private List<CheckBox> optionBoxes = new ArrayList<CheckBox>();
    /**
     * Set by startQuiz and read by onClick and submit; before the first startQuiz they are 0 and
     * null.
     */
    private int type;
    private int pageId;
    private String userId;

    private TeachingOtmQuizPanel(ViewGroup container, QuizController quizController) {
        this.context = container.getContext();
        this.quizController = quizController;
        View rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_otm_quiz_panel_layout, container, false);
        container.addView(rootView);
        mainLayout = (LinearLayout) rootView;
        titleText = (TextView) rootView.findViewById(TeachingResources.Id.tvQuizTitle);
        optionsLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.llQuizOptions);
        actionView = (TextView) rootView.findViewById(TeachingResources.Id.tvQuizSubmit);
        actionView.setOnClickListener(this);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Only the first call's arguments are used until dismiss.
     */
    public static TeachingOtmQuizPanel getInstance(ViewGroup container, QuizController quizController) {
        if (instance == null) {
            synchronized (TeachingOtmQuizPanel.class) {
                if (instance == null) {
                    instance = new TeachingOtmQuizPanel(container, quizController);
                }
            }
        }
        return instance;
    }

    /**
     * Shows quiz quizId of the type (1 single, 2 multiple, 4 yes/no) with count options on page
     * pageId; the default answers are left unticked.
     */
    public void startQuiz(int quizId, int type, int count, List<Integer> answers, int pageId, String userId) {
        this.type = type;
        this.pageId = pageId;
        this.userId = userId;
        // Yes/no quizzes always show every yes/no label whatever count was passed; other types
        // show count boxes, stopping at the last label when count exceeds OPTION_LABELS.length.
        String[] labels = type == QuizController.TYPE_NO_ANSWER ? QuizController.YES_NO_LABELS : QuizController.OPTION_LABELS;
        if (type == QuizController.TYPE_NO_ANSWER) {
            count = labels.length;
        }
        titleText.setText(type == QuizController.TYPE_MULTIPLE ? "多选题" : type == QuizController.TYPE_NO_ANSWER ? "判断题" : "单选题");
        // Views and boxes are cleared together so box i is always option i, which submit relies
        // on.
        optionsLayout.removeAllViews();
        optionBoxes.clear();
        for (int i = 0; i < count && i < labels.length; i++) {
            CheckBox box = new CheckBox(context);
            box.setText(labels[i]);
            box.setOnClickListener(this);
            optionsLayout.addView(box);
            optionBoxes.add(box);
        }
        // Re-enabled here because a successful submit disabled it for the previous quiz.
        actionView.setEnabled(true);
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The same listener serves the submit view and every box, so any other view reaching the
        // cast below is a CheckBox.
        if (v == actionView) {
            submit();
            return;
        }
        // Single choice and yes/no keep one box ticked.
        if (type != QuizController.TYPE_MULTIPLE && ((CheckBox) v).isChecked()) {
            // Example: with A ticked, tapping C checks C and clears A; tapping C again unticks it
            // and leaves nothing ticked.
            for (CheckBox box : optionBoxes) {
                if (box != v) {
                    box.setChecked(false);
                }
            }
        }
    }

    private void submit() {
        List<Integer> picked = new ArrayList<Integer>();
        // Indices follow box order, so ticking A and C sends [0, 2].
        for (int i = 0; i < optionBoxes.size(); i++) {
            if (optionBoxes.get(i).isChecked()) {
                picked.add(i);
            }
        }
        // With nothing ticked, a toast asks for an answer and nothing is sent.
        if (picked.isEmpty()) {
            ToastUtils.showShortToast(context, "请选择答案");
            return;
        }
        int[] answers = new int[picked.size()];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = picked.get(i);
        }
        // Any result other than RESULT_SUCCESS leaves the panel open and enabled so the student
        // can send again.
        if (quizController.sendAnswer(pageId, type, answers, userId) == QuizController.RESULT_SUCCESS) {
            actionView.setEnabled(false);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the panel; the next getInstance builds a new one.
     */
    public void dismiss() {
        if (mainLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
        }
        instance = null;
    }
}
