/*
 * Lets the user pick a grade and submit it. onCreate shows the list fragment and asks
 * GradePresenter for the section data, then flattens that data into one grade list for the
 * fragment. The chosen grade reaches this activity through setGradeId or setGradeCode. The submit
 * button then calls presenter.submitGrade, which can read the grade back through the GradeSelector
 * getters. gradeCode must be set before submitting; gradeName is only stored and returned.
 */
package cn.teltaren.qfd.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.chatnotice.grade.GradePresenter;
import cn.teltaren.android.qtapplib.chatnotice.grade.GradeSelector;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.fragment.LoginBindSectionDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose grade: shows the grades of every section from the base data, and submits the chosen one
 * to the profile before the main screen opens.
 */
public class LoginBindSectionDataActivity extends LoginBaseActivity implements GradeSelector, View.OnClickListener {

    /**
     * Created in onCreate before the fetch starts, so the success callback always has a fragment
     * to push grades into.
     */
    private LoginBindSectionDataFragment fragment;
    private GradePresenter presenter;
    private String gradeCode;
    private String gradeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_bind_section_data);
        TextView submitButton = (TextView) findViewById(R.id.login_bind_section_submit);
        submitButton.setOnClickListener(this);

        fragment = new LoginBindSectionDataFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.login_bind_section_content, fragment).commit();

        presenter = new GradePresenter(this);
        // The success response must be a List of SectionMixBean, because the callback casts it
        // without checking.
        presenter.fetchGradeInfo(this, this, new GradePresenter.GradeCallback() {
            @Override
            public void onSuccess(Object response) {
                List<GradeBean> grades = new ArrayList<GradeBean>();
                for (SectionMixBean sectionMix : (List<SectionMixBean>) response) {
                    for (GradeBean grade : sectionMix.getGrades()) {
                        // Each grade is stamped with its section id before flattening, so the flat
                        // list still tells sections apart. Section S1 with grades G1 and G2 plus
                        // section S2 with G3 gives [G1, G2, G3] with section ids S1, S1 and S2.
                        grade.setSectionId(sectionMix.getSectionId());
                        grades.add(grade);
                    }
                }
                fragment.showGrades(grades);
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null or empty code stops the submit with a toast, and no request is sent.
        if (TextUtils.isEmpty(gradeCode)) {
            Toast.makeText(this, R.string.login_bind_section_choose_grade, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog takes its texts from the shared AppResources string ids, not from
        // this module's R.
        showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
        presenter.submitGrade(this);
    }

    /**
     * Stores the id as the grade code, so getGradeCode returns exactly what was passed here.
     */
    public void setGradeId(String gradeId) {
        setGradeCode(gradeId);
    }

    @Override
    public String getGradeCode() {
        return gradeCode;
    }

    @Override
    public void bindActivity(BaseActivity activity) {
    }

    @Override
    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    @Override
    public String getGradeName() {
        return gradeName;
    }

    @Override
    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
