/*
 * Hosts the student evaluation screen by inflating its layout and adding a new
 * StudentEvaluationFragment to the rl_evaluation container. The Intent extras become the
 * fragment's arguments unchanged, so the caller supplies the course bean and detail flag the
 * fragment reads.
 */
package cn.teltaren.qfd.evaluation.phone.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.phone.fragment.StudentEvaluationFragment;

/**
 * 评价详情界面
 */
public class StudentEvaluationActivity extends BaseActivity {

    /**
     * 评价Fragment
     */
    private StudentEvaluationFragment studentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because the transaction below adds into the rl_evaluation container
        // defined by this layout.
        setContentView(EvaluationResources.layout.activity_student_evaluation);

        addEvaluationFragment();
    }

    /**
     * 将评价Fragment添加到当前Activity中
     */
    private void addEvaluationFragment() {
        studentFragment = new StudentEvaluationFragment();
        // With no extras this is null, and the fragment keeps its defaults: no course, entry form.
        Bundle bundle = getIntent().getExtras();
        studentFragment.setArguments(bundle);
        //获取Fragment管理器
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //将评价Fragment添加到当前Activity中
        transaction.add(EvaluationResources.id.rl_evaluation, studentFragment);
        // Commits even after state was saved, without throwing, though the addition may then be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

}
