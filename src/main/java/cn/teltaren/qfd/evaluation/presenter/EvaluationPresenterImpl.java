/*
 * Turns evaluation-screen actions into Course1V1Api calls and routes the replies back to an
 * EvaluationContract.View2. Each public method builds a BaseRequestT carrying the project request
 * style, enqueues it with the user's token, and relies on the inner Callback to unwrap bizData
 * into a typed onLoaded that calls the matching view method. Error codes pass through the base
 * callback first and then reach onEvaluateFailed. The loads are independent, and no call order is
 * required between them.
 */
package cn.teltaren.qfd.evaluation.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.PostEvaluateReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluteResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

/**
 * Loads the evaluation template and the ratings of a course, and posts a rating, for the
 * evaluation screens. Every result goes back to the view; failures also get the usual toast.
 */
public class EvaluationPresenterImpl {

    /**
     * The view and context are fixed at construction. The context serves both the base callback
     * and the submit_success lookup.
     */
    private final EvaluationContract.View2 view;
    private final Context context;

    public EvaluationPresenterImpl(EvaluationContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** Loads the tag template a teacher rates a student with. */
    public void loadEvaluationInfo() {
        BaseRequestT<BaseReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        api().getEvaluateInfo(UserInfoHelper.getToken(), t).enqueue(new Callback<EvaluateInfoResp>() {
            @Override
            void onLoaded(EvaluateInfoResp info) {
                view.onEvaluationInfoLoaded(info);
            }
        });
    }

    /** Loads the student's own rating of the course. */
    public void loadStudentEvaluation(String courseId) {
        // The reply's evaluate, exp and ts are copied into a new EvaluateByStudent, so the view
        // receives the same type that onEvaluationLoaded uses for the student's rating.
        api().getEvaluateByStudent(UserInfoHelper.getToken(), courseIdRequest(courseId)).enqueue(new Callback<EvaluateByStudentResp>() {
            @Override
            void onLoaded(EvaluateByStudentResp resp) {
                EvaluateByStudent evaluation = new EvaluateByStudent();
                evaluation.setEvaluate(resp.getEvaluate());
                evaluation.setExp(resp.getExp());
                evaluation.setTs(resp.getTs());
                view.onStudentEvaluationLoaded(evaluation);
            }
        });
    }

    /** Loads both ratings of the course: the one the teacher sent and the one received from the student. */
    public void loadTeacherEvaluation(String courseId) {
        api().getEvaluateByTeacher(UserInfoHelper.getToken(), courseIdRequest(courseId)).enqueue(new Callback<EvaluteResp>() {
            @Override
            void onLoaded(EvaluteResp resp) {
                // receive is passed as the student's rating and send as the teacher's, following
                // the parameter order of onEvaluationLoaded.
                view.onEvaluationLoaded(resp.getReceive(), resp.getSend());
            }
        });
    }

    /**
     * Posts a rating of the course for targetUid: a student rates the teacher (exp 1 good, 2
     * normal, 3 bad, no expItems), a teacher rates the student (tags in expItems).
     */
    public void postEvaluation(String courseId, String targetUid, String evaluate, int exp, int classroomExp,
                               int knowledgeExp, int comboExp, List<PostEvaluateReq.ExpItem> expItems) {
        // Every argument goes into the request unchanged. Nothing is checked here, so zero levels
        // are sent as given.
        PostEvaluateReq req = new PostEvaluateReq();
        req.setCourseId(courseId);
        req.setTargetUid(targetUid);
        req.setEvaluate(evaluate);
        req.setExp(exp);
        req.setClassroomExp(classroomExp);
        req.setKnowledgeExp(knowledgeExp);
        req.setComboExp(comboExp);
        req.setExpItems(expItems);
        BaseRequestT<PostEvaluateReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        api().postEvaluate(UserInfoHelper.getToken(), t).enqueue(new Callback<BaseResp>() {
            @Override
            void onLoaded(BaseResp resp) {
                // The reply body is not read; a successful post only produces the submit_success
                // text.
                view.onPostSucceeded(context.getString(EvaluationResources.string.submit_success));
            }
        });
    }

    /**
     * The API is looked up on every call rather than kept, so each request uses whatever
     * BaseApiService returns at that moment.
     */
    private static Course1V1Api api() {
        return BaseApiService.getService().getApiImp(Course1V1Api.class);
    }

    /**
     * Both course-id loads use this, so they send the same request shape.
     */
    private static BaseRequestT<CourseIdReq> courseIdRequest(String courseId) {
        CourseIdReq req = new CourseIdReq();
        req.setCourseId(courseId);
        return new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
    }

    /** Hands the reply's bizData to onLoaded, and a failure to the view with its code as a number (-1 if none). */
    private abstract class Callback<S extends BaseResp> extends BaseCallBack<ResponseT<S>> {

        /**
         * Callback is an inner class, so each callback reaches the presenter's context and view.
         */
        Callback() {
            super(EvaluationPresenterImpl.this.context);
        }

        abstract void onLoaded(S data);

        @Override
        public void onSucceed(ResponseT<S> bean, Retrofit retrofit) {
            // bizData is passed on without a null check, and the onLoaded implementations read it
            // directly.
            onLoaded(bean.getBizData());
        }

        @Override
        public void onCodeError(String errorCode, String errorMsg) {
            // The base handling runs first, and the view is told afterwards.
            super.onCodeError(errorCode, errorMsg);
            int code;
            try {
                // "1002" becomes 1002. "E01", or a null code, makes parseInt throw
                // NumberFormatException, and the code becomes -1.
                code = Integer.parseInt(errorCode);
            } catch (NumberFormatException e) {
                code = -1;
            }
            view.onEvaluateFailed(code, errorMsg);
        }
    }
}
