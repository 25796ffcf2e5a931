/*
 * Presenter for the appointment screen. It requests an ad list, submits an appointment form and
 * loads grades and subjects, each asynchronously, and hands every result to the view. Failures
 * reach view.showError tagged with one of three error codes, so a single view method can tell
 * which request failed. A successful appointment also broadcasts a refresh of the course list.
 */
package cn.teltaren.android.qtapplib.splash.appointment;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.contract.appointment.AppointmentContract;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AppointmentReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Retrofit;

/**
 * Description
 * <p>预约-Presenter</p>
 */

public class CourseAppointmentPresenter implements AppointmentContract.Presenter{
    /**
     * Codes passed as the first argument of showError: 0 for ads, 1 for the appointment, 2 for
     * grades and subjects.
     */
    public static final int
            ERROR_AD_LIST = 0,//广告
            ERROR_APPOINTMENT = 1,//预约
            ERROR_GRADE_SUBJECT = 2;//年级和科目


    /**
     * The view receives all results. context is handed to the network callbacks, and baseContext
     * to the grade and subject loader.
     */
    private AppointmentContract.View2 view;
    private Context context;
    private BaseContextInterface baseContext;

    public CourseAppointmentPresenter(AppointmentContract.View2 view, Context context, BaseContextInterface baseContext) {
        this.view = view;
        this.context = context;
        this.baseContext = baseContext;
    }

    @Override
    public void loadAds() {
        AdListReq req = new AdListReq();

        // Type 2 is the ad type requested here; the splash presenter asks for type 3.
        req.setType(2);
        BaseRequestT<AdListReq> tBaseRequestT = new BaseRequestT<AdListReq>(ProjectConfig.REQUEST_STYLE, req);
        BaseApiService.getService()
                .getApiImp(BaseDataApi.class).getAdList(tBaseRequestT).enqueue(new BaseCallBack<ResponseT<AdListResp>>(context) {

            @Override
            public void onSucceed(ResponseT<AdListResp> t, Retrofit retrofit) {
                // A null response or null bizData reports nothing to the view. Only a null item
                // list is shown as an error, while an empty list still reaches showAds.
                if (t != null) {
                    AdListResp bizData = t.getBizData();
                    if (bizData != null) {
                        List<AdBean> list = bizData.getItems();
                        if (list != null) {
                            view.showAds(list);
                        } else {
                            view.showError(ERROR_AD_LIST,"数据为空");
                        }
                    }
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                // The base callback's handling runs first, then the view gets the server message.
                super.onCodeError(code, msg);
                view.showError(ERROR_AD_LIST,msg);
            }
        });
    }

    @Override
    public void submitAppointment(String studentName, String phone, String gradeId, String subjectId) {
        AppointmentReq req = new AppointmentReq();
        req.setGradeId(gradeId);
        req.setPhone(phone);
        req.setStudentName(studentName);
        req.setSubjectId(subjectId);
        BaseRequestT<AppointmentReq> tBaseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        BaseApiService.getService()
                .getApiImp(Course1V1Api.class).appointment(UserInfoHelper.getToken(),tBaseRequestT).enqueue(new BaseCallBack<ResponseT<AppointmentResp>>(context) {

            @Override
            public void onSucceed(ResponseT<AppointmentResp> t, Retrofit retrofit) {
                // The view is told first, even when bizData is null, and only then is the course
                // list refresh broadcast.
                if (t != null) {
                    AppointmentResp data = t.getBizData();
                    view.onAppointmentSuccess(data);
                    //同时发送广播,通知我的课程列表刷新
                    BroadCastUtil.sendRereshMyCourseListBroadCast();
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                view.showError(ERROR_APPOINTMENT,msg);
            }
        });
    }




    @Override
    public void loadSubjectsAndGrades() {
        BaseDataApilImpl.getCommonGradeAndSubject(context, baseContext, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object baseResp) {

                // The callback's argument is cast without a type check, so it must be a
                // CommonGradeAndSubjectResp or null.
                CommonGradeAndSubjectResp resp = (CommonGradeAndSubjectResp) baseResp;
                if (resp != null){
                    List<GradeBean> gradeBeans = resp.getGrades();

                    List<SubjectBean> subjectBeans = resp.getSubjects();

                    // Both lists must be present. If either list is null, or resp is null, the
                    // view receives neither list and no error.
                    if (gradeBeans != null && subjectBeans != null) {
                        view.showSubjectsAndGrades(subjectBeans, gradeBeans);
                    }
                }


            }

            @Override
            public void onFail() {

                // No message is available on this path, so showError gets null.
                view.showError(ERROR_GRADE_SUBJECT, null);

            }
        });
    }

}
