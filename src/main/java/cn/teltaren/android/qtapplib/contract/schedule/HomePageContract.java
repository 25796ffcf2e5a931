/*
 * Pairs a Presenter, driven through the host's lifecycle by start, resume, pause and destroy, with
 * a View2 that receives the subjects, the grades, the selected grade's name and the error state.
 */
package cn.teltaren.android.qtapplib.contract.schedule;

import android.support.v4.app.Fragment;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;

import java.util.List;

/** Contract of the course home by subject: a grade picker and one course page per subject. */
public interface HomePageContract {

    interface Presenter {
        void start();

        void resume();

        void pause();

        void destroy();

        List<SubjectBean> getSubjects();

        void onSubjectsChanged(List<SubjectBean> beans);

        void selectGrade(int position);

        Fragment getSubjectFragment(int position);

        void reload();
    }

    interface View2 {
        /**
         * The view is handed its presenter, so the two hold references to each other.
         */
        void setPresenter(Presenter presenter);

        void showErrorView(boolean show);

        void showSubjects(List<SubjectBean> subjects);

        void showSelectedGrade(String gradeName);

        void showGrades(List<GradeBean> grades);
    }
}
