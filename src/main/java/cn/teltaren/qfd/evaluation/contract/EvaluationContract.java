/*
 * Declares the callbacks EvaluationPresenterImpl uses to hand loaded evaluations, post results and
 * failures back to a screen.
 */
package cn.teltaren.qfd.evaluation.contract;

import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;

/**
 * Contract for the evaluation screens: what EvaluationPresenterImpl reports back to them.
 */
public interface EvaluationContract {

    interface View2 {
        /** The tag template a teacher fills in. */
        void onEvaluationInfoLoaded(EvaluateInfoResp info);

        /** Both ratings of a course: the student's and the teacher's (null when not given yet). */
        void onEvaluationLoaded(EvaluateByStudent studentEvaluation, EvaluateByTeacher teacherEvaluation);

        /** The student's own rating of a course. */
        void onStudentEvaluationLoaded(EvaluateByStudent evaluation);

        /**
         * Called after a successful post, with the submit_success text already resolved to a
         * string.
         */
        void onPostSucceeded(String message);

        /**
         * code is the server error code as an int. It is -1 when the code is missing or not a
         * number, so "E01" arrives as -1.
         */
        void onEvaluateFailed(int code, String message);
    }
}
