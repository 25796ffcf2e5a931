/*
 * Shows one homework and offers the next step for it. onCreateView wires the action bar and builds
 * the presenter, and onResume asks that presenter to load data for homeworkId. The presenter calls
 * back into loadAnswers with the answers, the questions and a homework type. loadAnswers fills the
 * question text, the answer list and the empty hint, and decides whether the right-hand action
 * button shows. A click on that button routes by role: role 4 opens the answer editor, and every
 * other role opens the revisions fragment with a copy of the answers.
 */
package cn.teltaren.qfd.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.IntentString;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.a.HomeworkAnswerAdapter;
import cn.teltaren.qfd.homework.lib.contract.HomeworkSubmitContract;
import cn.teltaren.qfd.homework.lib.presenter.HomeworkAnswerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework detail: the homework's questions, then the answers with their marks. A student opens the answer editor while the
 * homework is not submitted (type 1); on pad a teacher opens the marking page while it waits for
 * marking (type 2). Argument "homeworkId".
 */
public class OTODetailHWPadFragment extends BaseFragment implements HomeworkSubmitContract.SubmitPresenter, View.OnClickListener {
    /**
     * Compared with mHomeworkType in loadAnswers; any other type value hides the action button for
     * every role.
     */
    private static final int TYPE_NOT_SUBMITTED = 1;
    private static final int TYPE_TO_MARK = 2;

    /**
     * Kept so loadAnswers can find the questions text view long after onCreateView returned.
     */
    private View rootView;
    private ListView answerListView;
    private TextView emptyText;
    private TextView actionButton;
    private HomeworkSubmitContract.SubmitView presenter;
    /**
     * Empty rather than null when there are no arguments, so the load call and the bundles below
     * always get a string.
     */
    private String homeworkId = "";
    /**
     * One list owned by this fragment and reused across reloads: loadAnswers clears and refills
     * it, and onClick hands the revisions page a copy, so a later reload does not change the list
     * that page received.
     */
    private ArrayList<HomeworkAnswerBean> answers = new ArrayList<HomeworkAnswerBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.homework_detail_fragment, container, false);
        if (getArguments() != null) {
            homeworkId = getArguments().getString("homeworkId", "");
        }
        // The back arrow is hidden on pad projects and shown on phones; the back area still
        // listens for clicks in both cases.
        rootView.findViewById(R.id.back_arrow).setVisibility(ProjectConfig.IS_PAD_PROJECT ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.backView).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.homework_detail_title);
        actionButton = (TextView) rootView.findViewById(R.id.actionbar_right_textButton);
        // Stays hidden until loadAnswers decides that the current role and homework type allow an
        // action.
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
        answerListView = (ListView) rootView.findViewById(R.id.homework_detail_answer_list);
        emptyText = (TextView) rootView.findViewById(R.id.homework_detail_empty);
        // Built with this fragment as its view; it must exist before onResume calls it, and
        // setPresenter may replace it later.
        presenter = new HomeworkAnswerPresenter(this, context);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so answers submitted or marked meanwhile show up.
        presenter.showMessage(this, homeworkId);
    }

    @Override
    public void setPresenter(HomeworkSubmitContract.SubmitView presenter) {
        // Replaces the presenter built in onCreateView; the next onResume uses whichever one was
        // set last.
        this.presenter = presenter;
    }

    @Override
    public void cancelSubmit() {
        // Only shows the no-network text as a short toast; the lists and the button keep their
        // state.
        ToastUtils.showShortToast(context, getString(R.string.data_empty_txt_no_network));
    }

    @Override
    public void submitAnswers() {
    }

    @Override
    public void loadAnswers(List<HomeworkAnswerBean> answerList, List<HomeworkBean> mData, int mHomeworkType) {
        // The load can finish after the fragment has been detached; touching views or resources
        // then would fail, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        answers.clear();
        // A null answer list is treated as empty, which shows the empty hint and hides the mark
        // button.
        if (answerList != null) {
            answers.addAll(answerList);
        }
        StringBuilder questions = new StringBuilder();
        // Titles are joined with newlines, with none before the first: titles "A" and "B" give
        // "A\nB". A null or empty mData leaves the text blank.
        for (int i = 0; mData != null && i < mData.size(); i++) {
            questions.append(i > 0 ? "\n" : "").append(mData.get(i).getTitle());
        }
        ((TextView) rootView.findViewById(R.id.homework_detail_questions)).setText(questions);
        // A new adapter is built on every load over the shared answers list, so reloads never
        // append to an old adapter.
        answerListView.setAdapter(new HomeworkAnswerAdapter(answerListView, answers, R.layout.homework_detail_answer_item, getChildFragmentManager()));
        emptyText.setVisibility(answers.isEmpty() ? View.VISIBLE : View.GONE);
        // Role 4 counts as a student here and in onClick; every other role takes the teacher
        // branch.
        boolean student = UserInfoHelper.getUserInfo().getRole() == 4;
        // A student with type 1 gets the submit button. A non-student on pad with type 2 and at
        // least one answer gets the mark button. A non-student on a phone, with no answers, or
        // with any other type gets no button.
        if (student && mHomeworkType == TYPE_NOT_SUBMITTED) {
            actionButton.setText(R.string.submit_answer);
            actionButton.setVisibility(View.VISIBLE);
        } else if (!student && ProjectConfig.IS_PAD_PROJECT && mHomeworkType == TYPE_TO_MARK && !answers.isEmpty()) {
            actionButton.setText(R.string.homework_mark);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backView) {
            context.onBackPressed();
        } else if (v.getId() == R.id.actionbar_right_textButton) {
            // The role is read again at click time rather than taken from the last loadAnswers.
            if (UserInfoHelper.getUserInfo().getRole() == 4) {
                openAnswerEditor();
            } else {
                Bundle args = new Bundle();
                // The revisions page gets its keys "homework_answer_list" and "homework_id", which
                // differ from this fragment's own "homeworkId" argument key.
                args.putParcelableArrayList("homework_answer_list", new ArrayList<HomeworkAnswerBean>(answers));
                args.putString("homework_id", homeworkId);
                BaseFragment fragment = FragmentUtil.getFragment(FragmentUtil.HomeworkRevisionsFragmentString);
                fragment.setArguments(args);
                fragment.ShowSubfragment(getSplitFragment(), false);
            }
        }
    }

    /**
     * On pad the editor opens as a sub-fragment in the split layout; on phone it starts as a
     * separate activity through its intent action. Both receive the id under "homeworkId".
     */
    private void openAnswerEditor() {
        if (ProjectConfig.IS_PAD_PROJECT) {
            Bundle args = new Bundle();
            args.putString("homeworkId", homeworkId);
            BaseFragment fragment = FragmentUtil.getFragment(FragmentUtil.HomeworkSubmitAnswerFragmentString);
            fragment.setArguments(args);
            fragment.ShowSubfragment(getSplitFragment(), false);
        } else {
            Intent intent = new Intent(IntentString.HomeworkSubmitAnswersActivityString);
            intent.putExtra("homeworkId", homeworkId);
            startActivity(intent);
        }
    }
}
