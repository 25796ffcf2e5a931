/*
 * Splits the appointment form into a Presenter that loads ads, subjects and grades and submits a
 * booking, and a View2 that receives each result or an error.
 */
package cn.teltaren.android.qtapplib.contract.appointment;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;

import java.util.List;

/** Contract of the appointment form: ads, grade and subject choices, and the booking itself. */
public interface AppointmentContract {

    interface Presenter {
        void loadAds();

        void loadSubjectsAndGrades();

        /**
         * All four arguments are plain strings, including the grade and subject ids; the contract
         * itself places no check on them.
         */
        void submitAppointment(String studentName, String phone, String gradeId, String subjectId);
    }

    interface View2 {
        void showAds(List<AdBean> ads);

        void onAppointmentSuccess(AppointmentResp response);

        void showSubjectsAndGrades(List<SubjectBean> subjects, List<GradeBean> grades);

        /**
         * Which request failed (the presenter's ERROR_* codes) and the server's message, which the
         * request callback has already shown; views that show more override this.
         */
        default void showError(int type, String msg) {
        }
    }
}
