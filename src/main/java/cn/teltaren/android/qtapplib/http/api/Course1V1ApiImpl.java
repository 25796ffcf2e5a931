/*
 * Wraps five asynchronous Retrofit POST calls for one-to-one course features: reading the user's
 * level, sending a reminder for a sketch, fetching courseware, looking up a classroom id and
 * checking appointment status. Each static method builds a request body, wraps it in BaseRequestT
 * with ProjectConfig.REQUEST_STYLE, gets the service interface from BaseApiService, and passes the
 * current token from UserInfoHelper as the access_token query value. The response arrives in a
 * BaseCallBackContext subclass, which runs the superclass handler first and then calls either
 * ApiCallBackInterface.onSuccess or onFail. Only getLevel changes shared state, by saving the
 * returned level into the stored user info.
 */
package cn.teltaren.android.qtapplib.http.api;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 1v1课程相关的api
 */
public class Course1V1ApiImpl {

    /** 获取课件成功 */
    public static String GET_COURSEWARES_SUCCESSED = "获取课件url成功";

    /** 获取课件失败 */
    public static String GET_COURSEWARES_FAILED = "获取课件url失败";

    /**
     * 获取用户1v1等级
     * 
     * @param context
     * @param contextInterface
     * @param apiCallBackInterface
     */
    public static void getLevel(final Context context, BaseContextInterface contextInterface,
            final ApiCallBackInterface apiCallBackInterface) {

        // The body is an empty BaseReq with no fields of its own, so the only per-user value sent
        // is the token passed in the query.
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE,
                new BaseReq());

        // The level endpoint is declared on UserInfoApi rather than Course1V1Api, so this call
        // uses that service interface.
        Call<ResponseT<LevelResp>> levelCall = BaseApiService.getService()
                .getApiImp(UserInfoApi.class).getLevel(UserInfoHelper.getToken(), baseRequestT);
        // enqueue returns at once and the callback runs later, so getLevel gives the caller
        // nothing directly; results arrive only through apiCallBackInterface. The call object is
        // handed to the callback together with both contexts.
        levelCall.enqueue(new BaseCallBackContext<LevelResp, ResponseT<LevelResp>>(context,
                contextInterface, levelCall) {

            @Override
            public void onSucceed(ResponseT<LevelResp> bean, Retrofit retrofit) {
                // The superclass handler runs before any result is dispatched, so its handling
                // always happens before the caller is notified.
                super.onSucceed(bean, retrofit);
                // A response that parsed but has no bizData counts as a failure. A short
                // xml_parser_failed toast is shown and onFail is called, so the caller sees the
                // same outcome as for a server error code.
                if (bean.getBizData() == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                    if (apiCallBackInterface != null) {
                        apiCallBackInterface.onFail();
                    }

                } else {
                    // Loads the stored user info, overwrites only its level, and writes it back
                    // through setUserInfoOnce before the caller is told. The level value itself is
                    // then passed to onSuccess.
                    UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
                    userInfoBean.setLevel(bean.getBizData().getLevel());
                    AppPreferences.getInstance().setUserInfoOnce(userInfoBean);
                    if (apiCallBackInterface != null) {
                        apiCallBackInterface.onSuccess(bean.getBizData().getLevel());
                    }
                }

            }

            @Override
            public void onCodeError(String code, String msg) {
                // For a server error code, the caller only gets onFail; the code and message go to
                // the superclass handler and are not forwarded.
                super.onCodeError(code, msg);
                if (apiCallBackInterface != null) {
                    apiCallBackInterface.onFail();
                }
            }
        });
    }

    // 根据sketchId发送提醒
    public static void remind(final Context context, BaseContextInterface contextInterface,
            final ApiCallBackInterface apiCallBackInterface, String sketchId) {

        // The sketch id is sent as given, with no check for null or empty values.
        SketchIdReq req = new SketchIdReq();
        req.setSketchId(sketchId);
        BaseRequestT<SketchIdReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE,
                req);

        Call<ResponseT<BaseResp>> levelCall = BaseApiService.getService()
                .getApiImp(Course1V1Api.class).remind(UserInfoHelper.getToken(), baseRequestT);
        levelCall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(context,
                contextInterface, levelCall) {

            @Override
            public void onSucceed(ResponseT<BaseResp> bean, Retrofit retrofit) {
                super.onSucceed(bean, retrofit);
                // bizData is never read here, and success is reported with a null argument, so
                // callers must not expect data from remind. This path and onCodeError below call
                // the callback without a null check, so callers must pass a non-null callback.
                apiCallBackInterface.onSuccess(null);
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                apiCallBackInterface.onFail();
            }
        });
    }

    // 获取课程的课件
    public static void getCoursewares(final Activity context,
            BaseContextInterface contextInterface,
            final ApiCallBackInterface apiCallBackInterface, String courseId) {
        // A debug report event is logged before the request is built, marking that a courseware
        // URL was requested.
        ReportHelper.logDebug(ReportEvent.COURSEWARES, "请求获取课件url");
        CourseIdReq req = new CourseIdReq();
        req.setCourseId(courseId);
        BaseRequestT<CourseIdReq> basePeportReq = new BaseRequestT<CourseIdReq>(
                ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<Coursewares1V1Resp>> call = BaseApiService.getService()
                .getApiImp(Course1V1Api.class).coursewares(UserInfoHelper.getToken(), basePeportReq);
        call.enqueue(new BaseCallBackContext<Coursewares1V1Resp, ResponseT<Coursewares1V1Resp>>(
                context, contextInterface, call) {
            @Override
            public void onSucceed(ResponseT<Coursewares1V1Resp> bean, Retrofit retrofit) {
                super.onSucceed(bean, retrofit);
                // The branches mirror getLevel: missing bizData shows the toast and calls onFail.
                // Only this failure branch and onCodeError guard against a null callback.
                if (bean.getBizData() == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                    if (apiCallBackInterface != null) {
                        apiCallBackInterface.onFail();
                    }

                } else {// 获取成功
                    // The whole Coursewares1V1Resp is passed to onSuccess rather than a single
                    // field, so the caller must cast the argument back to that type.
                    apiCallBackInterface.onSuccess(bean.getBizData());
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                if (apiCallBackInterface != null) {
                    apiCallBackInterface.onFail();
                }
            }
        });
    }

    // 获取课程的上课ID（教室ID）
    public static void getClassRoomId(final Context context,
            BaseContextInterface contextInterface,
            final ApiCallBackInterface apiCallBackInterface, String courseId) {

        // The classroom id is looked up by course id through ScheduleApi, which is a different
        // service interface from the one getCoursewares uses.
        ClassRoomIdReq classRoomIdReq = new ClassRoomIdReq();
        classRoomIdReq.setCourseId(courseId);
        BaseRequestT<ClassRoomIdReq> classRoomIdReqBaseRequestT = new BaseRequestT<>(
                ProjectConfig.REQUEST_STYLE, classRoomIdReq);

        Call<ResponseT<ClassRoomIdResp>> classRoomIdRespCall = BaseApiService.getService()
                .getApiImp(ScheduleApi.class).getClassRoomId(UserInfoHelper.getToken(),
                        classRoomIdReqBaseRequestT);
        classRoomIdRespCall.enqueue(new BaseCallBackContext<ClassRoomIdResp, ResponseT<ClassRoomIdResp>>(
                context, contextInterface, classRoomIdRespCall) {
            @Override
            public void onSucceed(ResponseT<ClassRoomIdResp> bean, Retrofit retrofit) {
                super.onSucceed(bean, retrofit);
                if (bean.getBizData() == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                    if (apiCallBackInterface != null) {
                        apiCallBackInterface.onFail();
                    }

                } else {// 获取成功
                    // The whole ClassRoomIdResp goes to the caller, which must read the classroom
                    // id from it.
                    apiCallBackInterface.onSuccess(bean.getBizData());
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // No null check is made on this path, so a callback is required whenever the
                // server returns an error code.
                apiCallBackInterface.onFail();
            }
        });
    }

    /**
     * Asks whether the current user has an appointment. No id parameter is taken; the request
     * carries only the token and an empty BaseReq.
     */
    public static void isAppointment(final Context context,
            BaseContextInterface contextInterface,
            final ApiCallBackInterface apiCallBackInterface) {
        BaseReq basePeportReq = new BaseReq();
        BaseRequestT<BaseReq> isAppointmentReqBaseRequestT = new BaseRequestT<>(
                ProjectConfig.REQUEST_STYLE, basePeportReq);
        Call<ResponseT<IsAppointmentResp>> call = BaseApiService.getService()
                .getApiImp(Course1V1Api.class).isAppointment(UserInfoHelper.getToken(),
                        isAppointmentReqBaseRequestT);
        call.enqueue(new BaseCallBackContext<IsAppointmentResp, ResponseT<IsAppointmentResp>>(
                context, contextInterface, call) {
            @Override
            public void onSucceed(ResponseT<IsAppointmentResp> bean, Retrofit retrofit) {
                super.onSucceed(bean, retrofit);
                // A null bizData is treated as a parse failure, with the same toast and onFail as
                // the other methods.
                if (bean.getBizData() == null) {
                    Toast.makeText(context, AppResources.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                    if (apiCallBackInterface != null) {
                        apiCallBackInterface.onFail();
                    }

                } else {// 获取成功
                    // The IsAppointmentResp object is forwarded unchanged; reading the appointment
                    // state from it is left to the caller.
                    apiCallBackInterface.onSuccess(bean.getBizData());
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // Any error code ends in onFail with no detail, so callers cannot tell a server
                // refusal from other error codes.
                apiCallBackInterface.onFail();
            }
        });
    }

}
