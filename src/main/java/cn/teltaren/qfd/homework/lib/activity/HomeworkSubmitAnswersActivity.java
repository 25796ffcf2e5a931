/*
 * Hosts the homework answer-editing screen. onCreate sets up the shared action bar with a cancel
 * label and a submit button, then puts a HomeworkSubmitAnswerFragment carrying the homeworkId
 * extra into the content area. The cancel label, the submit button and the system back key are all
 * forwarded to that fragment, so the fragment owns what cancelling and submitting actually do.
 */
package cn.teltaren.qfd.homework.lib.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.fragment.HomeworkSubmitAnswerFragment;

/**
 * 提交作业编辑答案页面
 */
public class HomeworkSubmitAnswersActivity extends BaseActivity implements View.OnClickListener {

    private TextView backTitleView;
    private TextView rightTextButton;

    /**
     * Fragment that receives every cancel, back and submit action from this screen; a new instance
     * is built on each onCreate.
     */
    private HomeworkSubmitAnswerFragment answerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homework_submit_answer_activity);
        findViewById(R.id.back_arrow).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(getResources().getText(R.string.submit_answer_title));
        title.setVisibility(View.VISIBLE);
        backTitleView = (TextView) findViewById(R.id.back_title);
        backTitleView.setText(getResources().getText(R.string.cancle));
        backTitleView.setVisibility(View.VISIBLE);
        rightTextButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        rightTextButton.setText(getResources().getText(R.string.submit_answer));
        rightTextButton.setVisibility(View.VISIBLE);
        // This activity is the listener for both action-bar buttons; onClick tells them apart by
        // view id.
        backTitleView.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);
        answerFragment = new HomeworkSubmitAnswerFragment();
        Bundle args = new Bundle();
        // A missing homeworkId extra becomes an empty string, so the fragment always finds the key
        // in its arguments.
        String homeworkId = getIntent().hasExtra("homeworkId") ? getIntent().getStringExtra("homeworkId") : "";
        args.putString("homeworkId", homeworkId);
        answerFragment.setArguments(args);

        //将fragment添加到布局上
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add: each onCreate builds a new fragment, and it takes the place of
        // whatever the container already holds.
        transaction.replace(R.id.homework_content, answerFragment);
        //提交FragmentTransaction
        transaction.commit();

    }


    @Override
    public void onClick(View v) {
        // The cancel label and the back key both end in handleBackPressed, so dismissal is decided
        // in one place.
        if (R.id.back_title == v.getId()) {
            if (answerFragment != null)
                answerFragment.handleBackPressed();
        } else if (R.id.actionbar_right_textButton == v.getId()) {
            // 提交作业
            if(answerFragment!=null)
                answerFragment.handleSubmitClick();

        }
    }

    /**
     * super is not called, so the activity does not finish on its own; closing is left to the
     * fragment's handleBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (answerFragment != null)
            answerFragment.handleBackPressed();
    }
}
