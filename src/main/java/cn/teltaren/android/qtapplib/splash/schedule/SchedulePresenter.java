/*
 * Drives the schedule home page: a grade picker grouped by school section and a row of subject
 * tabs, each backed by a course list fragment. start restores the saved section and grade, keeps
 * only section 2 or 3, and then loads base data through BaseDataLoader. The loader's success
 * callback builds the grade list and shows the section's subjects. needRefresh records, per tab
 * position, whether the next fragment should reload. Every tab is marked again on a section
 * change, or on a course list refresh broadcast received between start and destroy.
 */
package cn.teltaren.android.qtapplib.splash.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.contract.schedule.HomePageContract;
import cn.teltaren.android.qtapplib.chatnotice.BaseDataLoader;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Description
 * <p/>
 *     课表
 */
public class SchedulePresenter implements HomePageContract.Presenter {
    private HomePageContract.View2 view;
    private Context context;
    private BaseContextInterface contextInterface;
    private BaseDataLoader dataLoader;
    /**
     * The section and grade currently chosen, persisted in AccountPreferences when a grade is
     * picked. Grade 0 stands for a section's summary row.
     */
    private long selectedSectionId;
    private long selectedGradeId;
    private List<SectionMixBean> sectionMixes;
    /**
     * Keyed by tab position. A missing key reads as true, so the first fragment for a tab always
     * asks to refresh.
     */
    private SparseBooleanArray needRefresh = new SparseBooleanArray();
    /**
     * The same instance is handed to the view each time, and buildSubjectList refills it in place.
     */
    private ArrayList<SubjectBean> subjectList = new ArrayList<>();
    private List<GradeBean> gradeList = new ArrayList<>();
    private HomePageModel model;
    private ResultListener listener = new ResultListener() {
        @Override
        public void onSuccess() {
            // Section data is only available after the loader reports success, so the grade list
            // and tabs are built here.
            sectionMixes = dataLoader.getSectionMixes();
            buildGradeList();
            showSection(selectedSectionId);
        }

        @Override
        public void onFail() {
            // Any load failure shows the error view, and reload retries the load.
            view.showErrorView(true);
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The broadcast only marks tabs; each fragment picks this up the next time
            // getSubjectFragment is called for it.
            if (BroadCastUtil.REFRESH_STU_COURSE_LIST.equals(action)) {
                markSubjectsForRefresh();
            }
        }
    };


    public SchedulePresenter(HomePageContract.View2 view, BaseContextInterface contextInterface,Context context, HomePageModel model) {
        this.view = view;
        // The view is linked to this presenter during construction, before start.
        this.view.setPresenter(this);
        this.context = context;
        this.contextInterface = contextInterface;
        this.model = model;
    }

    @Override
    public void start() {
        selectedSectionId = AccountPreferences.getInstance().getSlectSectionId();
        selectedGradeId = AccountPreferences.getInstance().getSlectGradeId();
        // 只接受学段 2 和 3,其余情况回落到学段 3
        if (selectedSectionId != 2L && selectedSectionId != 3L) {
            selectedSectionId = 3L;
            // The saved grade is dropped together with the section, which leaves section 3's
            // summary row selected.
            selectedGradeId = 0;
        }
        dataLoader = new BaseDataLoader(context,contextInterface, listener);
        // Results arrive through listener, not as a return value.
        dataLoader.loadLocalData(0L);
        // The receiver stays registered until destroy.
        registerReceiver();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        unregisterReceiver();
    }

    @Override
    public List<SubjectBean> getSubjects() {
        return dataLoader.getSubjectsBySection(selectedSectionId);
    }

    @Override
    public void onSubjectsChanged(List<SubjectBean> beans) {
        // Null is ignored. The new selection is shown and saved through dataLoader, but the tabs
        // are not marked for refresh.
        if (beans != null) {
            buildSubjectList(beans);
            view.showSubjects(subjectList);
            dataLoader.updateSubjects(beans, selectedSectionId);
        }
    }

    @Override
    public void selectGrade(int position) {
        GradeBean gradeBean = gradeList.get(position);
        try {
            // A non-numeric id leaves the previous grade id in place; summary rows parse to 0.
            selectedGradeId = Long.parseLong(gradeBean.getId());
        } catch (Throwable throwable) {
        }
        view.showSelectedGrade(gradeBean.getName());
        AccountPreferences.getInstance().setSlectGradeId(selectedGradeId);

        DebugUtils.printLogE("dev","gradeId:"+selectedGradeId);
        // Only a grade from another section switches section and rebuilds the tabs, while the
        // broadcast below is sent either way. Example: picking section 2's summary row while in
        // section 3 sets grade 0 and section 2, and reloads section 2's subjects.
        if (selectedSectionId != gradeBean.getSectionId()) {
            selectedSectionId = gradeBean.getSectionId();
            AccountPreferences.getInstance().setSlectSectionId(selectedSectionId);
            showSection(selectedSectionId);
        }
        BroadCastUtil.sendRereshAllStuCourseListBroadCast(selectedSectionId,selectedGradeId);
        model.logPageExit(gradeBean.getName());
    }

    @Override
    public Fragment getSubjectFragment(int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("sectionId", selectedSectionId);
        bundle.putLong("gradeId", selectedGradeId);
        // Position 0 is the synthetic recommended entry, so its subjectId is 0.
        bundle.putLong("subjectId", subjectList.get(position).getId());
        // Reads and then clears the flag. The first fragment for position 1 gets true, and later
        // ones get false until markSubjectsForRefresh sets it again.
        boolean refresh = needRefresh.get(position, true);
        needRefresh.put(position, false);
        bundle.putBoolean("isNeedRefresh", refresh);
        Fragment fragment = null;
        // The fragment class is looked up by name, and ProjectConfig.IS_PAD_PROJECT picks the pad
        // or phone class.
        if (ProjectConfig.IS_PAD_PROJECT) {
            fragment = FragmentUtil.getFragment("cn.teltaren.qfd.course.fragment.SubjectCourseListFragment");
        } else {
            fragment = FragmentUtil.getFragment("cn.teltaren.qfdapp.coursephone.fragment.PhoneSubjectCourseListFragment");
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void reload() {
        dataLoader.loadLocalData(0L);
    }

    /**
     * Public so that callers can switch section. Every tab is marked for refresh before the view
     * is updated.
     */
    public void showSection(long sectionId) {
        selectedSectionId = sectionId;
        List<SubjectBean> subjectBeens = dataLoader.getSubjectsBySection(sectionId);
        buildSubjectList(subjectBeens);
        markSubjectsForRefresh();
        view.showSubjects(subjectList);
    }

    /**
     * A null list leaves the tabs unchanged. Otherwise tab 0 is always a synthetic recommended
     * entry with id 0, followed by the checked subjects in their given order.
     */
    private void buildSubjectList(List<SubjectBean> beans) {
        if (beans != null) {
            subjectList.clear();
            SubjectBean subjectBean = new SubjectBean();
            subjectBean.setName(context.getResources().getString(AppResources.StringIds.home_page_course_recommend));
            subjectBean.setId(0L);
            subjectList.add(subjectBean);
            if (beans != null) {
                for (SubjectBean bean : beans) {
                    if (bean.isChecked()) {
                        subjectList.add(bean);
                    }
                }
            }
        }
    }



    private void buildGradeList() {
        gradeList.clear();
        // Each section contributes a summary row with id "0" and that section's id, followed by
        // its own grades, so picking the summary row gives grade 0 for that section.
        for (SectionMixBean sectionMixBean : sectionMixes) {
            GradeBean gradeBean = new GradeBean();
            gradeBean.setName(sectionMixBean.getSectionName() + "全部");
            gradeBean.setSectionId(sectionMixBean.getSectionId());
            gradeBean.setId("0");
            gradeList.add(gradeBean);
            gradeList.addAll(sectionMixBean.getGrades());
        }

        // A row is selected only when both the grade id, compared as text, and the section id
        // match. For example, grade 0 in section 3 selects section 3's summary row and not section
        // 2's.
        for (GradeBean gradeBean : gradeList) {
            gradeBean.setIsSelected(false);
            if (String.valueOf(selectedGradeId).equals(gradeBean.getId()) && selectedSectionId == gradeBean.getSectionId()) {
                gradeBean.setIsSelected(true);
            }
        }

        view.showGrades(gradeList);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastUtil.REFRESH_STU_COURSE_LIST);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    private void markSubjectsForRefresh() {
        // Only positions within the current tab count are set; keys beyond it keep whatever they
        // held.
        if (subjectList != null && !subjectList.isEmpty()) {
            int size = subjectList.size();
            for (int i = 0; i < size; i++) {
                needRefresh.put(i, true);
            }
        }
    }
}
