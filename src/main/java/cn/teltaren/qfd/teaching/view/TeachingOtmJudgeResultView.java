/*
 * Shows the results of a yes/no quiz in an overlay: the number of submitted answers, the quiz
 * number, the right answer and a per-answer list drawn by TeachingOTMJudgeListAdapter. One shared
 * instance is created lazily by getInstance and dropped by clearInstance. showResult is the main
 * entry point: it clears old text, fills the labels from the statistics bean, passes the bean to
 * the adapter, then calls updateLayoutParams. That method positions the widgets for a pad, a
 * portrait phone or a landscape phone and remembers which mode it applied, so each layout is
 * computed once. The close button is hidden for role 1, and only role 4 reacts to it.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.chatnotice.QuizController;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.adapter.TeachingOTMJudgeListAdapter;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;

import java.util.List;

public class TeachingOtmJudgeResultView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private View rootView;

    /**
     * volatile so the double-checked locking in getInstance sees a fully built view from any
     * thread.
     */
    private static volatile TeachingOtmJudgeResultView instance = null;

    private RelativeLayout mainLayout;
    private RelativeLayout judgeLayout;
    private TextView answerCountLabel;
    private TextView answerCountText;
    private TextView questionIdText;
    private TextView rightAnswerText;
    private TextView closeButton;
    private ListView answerListView;
    private View itemClickView;

    /**
     * Layout mode codes compared with currentLayoutMode; the starting value of -1 matches none of
     * them, so the first updateLayoutParams call always applies a layout.
     */
    private int LAYOUT_PAD = 0;
    private int LAYOUT_PORTRAIT = 1;
    private int LAYOUT_LANDSCAPE = 2;
    private int currentLayoutMode = -1;

    private TeachingOTMJudgeListAdapter answerAdapter;
    private int maxAnswerCount;

    /**
     * When false, showResult updates the contents without making the overlay visible.
     */
    private boolean autoShow = true;


    /**
     * The overlay starts hidden; the adapter is set last, after listeners are bound.
     */
    private TeachingOtmJudgeResultView(ViewGroup container, View onItemClickView) {
        this.context = container.getContext();
        this.rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_otm_judge_result_layout, container);
        this.itemClickView = onItemClickView;

        bindViews(rootView);
        hide();
        bindListeners();
        initAdapter();
    }

    /**
     * Only the first call builds the view; later calls ignore both arguments and return the
     * existing instance until clearInstance runs.
     */
    public static TeachingOtmJudgeResultView getInstance(ViewGroup container, View onItemClickView) {
        if (instance == null) {
            synchronized (TeachingOtmJudgeResultView.class) {
                if (instance == null) {
                    instance = new TeachingOtmJudgeResultView(container, onItemClickView);
                }
            }
        }

        return instance;
    }

    private void bindViews(View rootView) {

        mainLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlJudgeMain);

        judgeLayout = (RelativeLayout) rootView.findViewById(TeachingResources.Id.rlJudge);
        answerCountLabel = (TextView) rootView.findViewById(TeachingResources.Id.tvJudgeAnswerCountText);
        answerCountText = (TextView) rootView.findViewById(TeachingResources.Id.tvJudgeAnswerCount);
        questionIdText = (TextView) rootView.findViewById(TeachingResources.Id.tvJudgeQuestionId);
        rightAnswerText = (TextView) rootView.findViewById(TeachingResources.Id.tvJudgeRightAnswer);
        closeButton = (TextView) rootView.findViewById(TeachingResources.Id.tvJudgeClose);
        answerListView = (ListView) rootView.findViewById(TeachingResources.Id.lv);

        // Users with role 1 never see the close button.
        if(1 == UserInfoHelper.getUserInfo().getRole()){
            closeButton.setVisibility(View.GONE);
        }else if(4 == UserInfoHelper.getUserInfo().getRole()){

        }

    }

    private void bindListeners() {
        this.closeButton.setOnClickListener(this);
        this.answerListView.setOnItemClickListener(this);
    }

    /**
     * Each branch returns early if its mode is already applied, so the margins are derived from
     * rootView's size at the first call for that mode only, and a later size change is not picked
     * up until the mode changes.
     */
    public void updateLayoutParams(View rootView) {
        if (ProjectConfig.IS_PAD_PROJECT) {
            if (currentLayoutMode == LAYOUT_PAD) {
                return;
            }
            currentLayoutMode = LAYOUT_PAD;
            DebugUtils.d("hxd", "updateLayoutParams: TeachingOTMJudgeResultView : pad:");
            judgeLayout.setBackgroundResource(TeachingResources.Drawable2.teaching_test_normal_btn);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) judgeLayout.getLayoutParams();
            lp.setMargins(
                    DimensionUtil.dip2px(context, 24),
                    DimensionUtil.dip2px(context, 10),
                    DimensionUtil.dip2px(context, 24),
                    DimensionUtil.dip2px(context, 10)
            );
            judgeLayout.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) questionIdText.getLayoutParams();
            lp.setMargins(
                    0,
                    DimensionUtil.dip2px(context, 10),
                    DimensionUtil.dip2px(context, 10),
                    0
            );
            lp.height = DimensionUtil.dip2px(context, 32);
            lp.width = DimensionUtil.dip2px(context, 32);
            questionIdText.setLayoutParams(lp);
            questionIdText.setBackgroundResource(TeachingResources.Drawable2.teaching_oval_gray_background);
            questionIdText.setTextSize(16);

            // The list is centred in rootView: for example, if rootView is 600 by 1000 and dip2px
            // gives 180 and 716 for 90 and 358, then top = (600 - 180) / 2 = 210 and left = (1000
            // - 716) / 2 = 142.
            int top = (rootView.getHeight() - DimensionUtil.dip2px(context, 90)) / 2;
            int left = (rootView.getWidth() - DimensionUtil.dip2px(context, 358)) / 2;
            lp = (RelativeLayout.LayoutParams) answerListView.getLayoutParams();
            lp.setMargins(left, top, 0, 0);
            // The list height is set to twice a single 80-dip step, which gives room for two
            // answer rows.
            lp.height = DimensionUtil.dip2px(context, 80) * 2;
            answerListView.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) rightAnswerText.getLayoutParams();
            lp.setMargins(
                    DimensionUtil.dip2px(context, 100),
                    DimensionUtil.dip2px(context, 100),
                    0,
                    0
            );
            rightAnswerText.setLayoutParams(lp);

            lp = (RelativeLayout.LayoutParams) answerCountLabel.getLayoutParams();
            lp.setMargins(
                    DimensionUtil.dip2px(context, 100),
                    DimensionUtil.dip2px(context, 90),
                    0,
                    0
            );
            answerCountLabel.setLayoutParams(lp);
            lp = (RelativeLayout.LayoutParams) answerCountText.getLayoutParams();

            lp.setMargins(
                    0,
                    DimensionUtil.dip2px(context, 90),
                    0,
                    0
            );
            answerCountText.setLayoutParams(lp);

        } else {
            // On a phone the layout follows the orientationState field of
            // TeachingOneToManyPhoneFragment; portrait centres the list both ways, while the value
            // 0 fixes its top at 120 dip and centres it only horizontally.
            if (TeachingOneToManyPhoneFragment.orientationState == Configuration.ORIENTATION_PORTRAIT) {
                if (currentLayoutMode == LAYOUT_PORTRAIT) {
                    return;
                }

                currentLayoutMode = LAYOUT_PORTRAIT;
                DebugUtils.d("hxd", "updateLayoutParams: TeachingOTMJudgeResultView : phone: PORTRAIT");

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) questionIdText.getLayoutParams();
                lp.height = DimensionUtil.dip2px(context, 30);
                lp.width = DimensionUtil.dip2px(context, 30);
                questionIdText.setLayoutParams(lp);
                questionIdText.setTextSize(16);

                int top = (rootView.getHeight() - DimensionUtil.dip2px(context, 80)) / 2;
                int left = (rootView.getWidth() - DimensionUtil.dip2px(context, 260)) / 2;
                DebugUtils.d("hxd", "top:" + top);
                DebugUtils.d("hxd", "left:" + left);

                lp = (RelativeLayout.LayoutParams) answerListView.getLayoutParams();
                lp.height = DimensionUtil.dip2px(context, 40) * 2;
                lp.setMargins(left, top, 0, 0);
                answerListView.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) rightAnswerText.getLayoutParams();
                lp.setMargins(
                        DimensionUtil.dip2px(context, 26),
                        DimensionUtil.dip2px(context, 50),
                        0,
                        0
                );
                rightAnswerText.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) answerCountLabel.getLayoutParams();
                lp.setMargins(
                        DimensionUtil.dip2px(context, 26),
                        DimensionUtil.dip2px(context, 20),
                        0,
                        0
                );
                answerCountLabel.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) answerCountText.getLayoutParams();
                lp.setMargins(
                        0,
                        DimensionUtil.dip2px(context, 20),
                        0,
                        0
                );
                answerCountText.setLayoutParams(lp);

            } else if (TeachingOneToManyPhoneFragment.orientationState == 0) {
                // Any orientationState that is neither portrait nor 0 skips both phone branches,
                // leaving the layout and currentLayoutMode as they were.
                if (currentLayoutMode == LAYOUT_LANDSCAPE) {
                    return;
                }

                currentLayoutMode = LAYOUT_LANDSCAPE;
                DebugUtils.d("hxd", "updateLayoutParams: TeachingOTMJudgeResultView : phone: LANDSCAPE");

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) questionIdText.getLayoutParams();
                lp.height = DimensionUtil.dip2px(context, 30);
                lp.width = DimensionUtil.dip2px(context, 30);
                questionIdText.setLayoutParams(lp);
                questionIdText.setTextSize(16);

                int top = DimensionUtil.dip2px(context, 120);
                int left = (rootView.getWidth() - DimensionUtil.dip2px(context, 300)) / 2;
                DebugUtils.d("hxd", "top:" + top);
                DebugUtils.d("hxd", "left:" + left);

                lp = (RelativeLayout.LayoutParams) answerListView.getLayoutParams();
                lp.setMargins(left, top, 0, 0);
                lp.height = DimensionUtil.dip2px(context, 48) * 2;
                answerListView.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) rightAnswerText.getLayoutParams();
                lp.setMargins(
                        DimensionUtil.dip2px(context, 26),
                        DimensionUtil.dip2px(context, 60),
                        0,
                        0
                );
                rightAnswerText.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) answerCountLabel.getLayoutParams();
                lp.setMargins(
                        DimensionUtil.dip2px(context, 26),
                        DimensionUtil.dip2px(context, 20),
                        0,
                        0
                );
                answerCountLabel.setLayoutParams(lp);

                lp = (RelativeLayout.LayoutParams) answerCountText.getLayoutParams();
                lp.setMargins(
                        0,
                        DimensionUtil.dip2px(context, 20),
                        0,
                        0
                );
                answerCountText.setLayoutParams(lp);
            }
        }
        // Runs on every call, including the early-return-free path after a mode switch, so the
        // list redraws with the new sizes.
        answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only role 4 reacts: the overlay is hidden and the quiz panel's action view is clicked.
        if(4 == UserInfoHelper.getUserInfo().getRole()){
            hide();
            TeachingOtmQuizPanel.getInstance(null,null).actionView.performClick();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on any answer row is forwarded as a click on the view passed in at construction; a
        // null view makes rows inert.
        if (itemClickView != null) {
            itemClickView.performClick();
        }
    }

    private void initAdapter() {
        this.answerAdapter = new TeachingOTMJudgeListAdapter(context);
        answerListView.setAdapter(answerAdapter);
    }

    /**
     * Call order matters: resetViews clears stale text first, labels and adapter are filled next,
     * and updateLayoutParams runs last so the adapter is notified after its statistics change.
     */
    public void showResult(StatisticsResultBean statisticsResultBean, int maxAnswerCount, List<Integer> rightAnswerList, View rootView, int quizId) {
        if (autoShow) {
            show();
        }
        resetViews();

        // A non-zero quizId sets the number, but a non-null bean then overwrites it with the
        // bean's own quiz id.
        if (quizId != 0) {
            questionIdText.setText("" + quizId);
        }

        // With no bean the count shows "0", and the adapter's total is left at its previous value.
        if (statisticsResultBean != null) {
            answerCountText.setText((statisticsResultBean.getSubmitAnswerCount() + ""));
            answerAdapter.setTotal(statisticsResultBean.getSubmitAnswerCount());
            questionIdText.setText(statisticsResultBean.getQuizId() + "");
        } else {
            answerCountText.setText("0");
        }

        // Keeps the largest maxAnswerCount seen by this instance; smaller values never lower it.
        if (this.maxAnswerCount < maxAnswerCount) {
            this.maxAnswerCount = maxAnswerCount;
        }

        // Only the first entry of the list is used, as an index into YES_NO_LABELS; an empty or
        // null list leaves the text blank after resetViews.
        if (rightAnswerList != null && rightAnswerList.size() > 0) {
            rightAnswerText.setText("正确答案： " + QuizController.YES_NO_LABELS[rightAnswerList.get(0)]);
        }
        answerAdapter.updateStatistics(statisticsResultBean);

        updateLayoutParams(rootView);
    }

    private void resetViews() {
        rightAnswerText.setText("");
        answerCountText.setText("0");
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
     * The next getInstance call builds a new view with fresh arguments, inflating the layout into
     * that call's container.
     */
    public static void clearInstance(){
        instance = null;
    }
}
