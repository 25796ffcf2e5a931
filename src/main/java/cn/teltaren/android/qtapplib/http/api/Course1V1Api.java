/*
 * Retrofit declarations for one-to-one course endpoints: calendars, course and map lists, details,
 * reminders, courseware sync, appointments and evaluations. Each returns an unexecuted Call of a
 * ResponseT envelope. Most pass the caller's token as the access_token query parameter and wrap
 * the body in BaseRequestT.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AppointmentReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CalanderReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Course1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseDetailReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdAllReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.CourseStayReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.PostEvaluateReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Sketch1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.SyncPicUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.ViewChangeStatusReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Course1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseListByMonthResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares1V1Resp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluteResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.SyncPicUrlResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.ViewChangeStatusResp;
import cn.thinkjoy.common.protocol.RequestT;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Of the 17 methods, getCourseDetail is the only one sent without access_token.
 * getViewChangeStatus is the only one whose body is a RequestT rather than a BaseRequestT.
 * getSketch1V1List and adminAll both return Sketch1V1ListResp, and getSketchDetailList and
 * getCourseStayList both return Course1V1ListResp. Callers therefore tell these results apart by
 * the endpoint they called, not by type. Each path except courseDetail and adminAll ends in a
 * question mark.
 */
public interface Course1V1Api {

    /**
     * 课程日历/月
     * @param token
     * @param calanderReq
     * @return
     */
    @POST("rest/course/calander?")
    Call<ResponseT<CourseListByMonthResp>> calander(@Query(value = "access_token") String token, @Body BaseRequestT<CalanderReq> calanderReq);

    /**
     * 获取课程列表 缺省所有课程'stage': '1:预约，2：配置图谱，3：已上课，4：已取消，5：课后服务'
     * @param token
     * @param sketch1v1ListReq
     * @return
     */
    @POST("rest/course/all?")
    Call<ResponseT<Sketch1V1ListResp>> getSketch1V1List(@Query(value = "access_token") String token, @Body BaseRequestT<Sketch1v1ListReq> sketch1v1ListReq);

    /**
     * 获取课程详情
     * @param token
     * @param sketchIdReq
     * @return
     */
    @POST("rest/course/detail?")
    Call<ResponseT<Sketch1V1DetailResp>> getSketch1V1Detail(@Query( value = "access_token") String token, @Body BaseRequestT<SketchIdReq> sketchIdReq);

    /**
     * 上课提醒
     * @param token
     * @param sketchIdReq
     * @return
     */
    @POST("rest/course/remind?")
    Call<ResponseT<BaseResp>> remind(@Query(value = "access_token") String token, @Body BaseRequestT<SketchIdReq> sketchIdReq);

    /**
     * 图谱资源信息
     * @param token
     * @param courseIdReq
     * @return
     */
    @POST("rest/course/coursewares?")
    Call<ResponseT<Coursewares1V1Resp>> coursewares(@Query( value = "access_token") String token, @Body BaseRequestT<CourseIdReq> courseIdReq);

    /**
     * 提交资源同步信息
     * @param token
     * @param syncPicUrlReq
     * @return
     */
    @POST("rest/course/sync?")
    Call<ResponseT<SyncPicUrlResp>> syncPicUrl(@Query( value = "access_token") String token, @Body BaseRequestT<SyncPicUrlReq> syncPicUrlReq);

    /**
     * 获取强制预约课程详情
     * @param courseDetailReq
     * @return
     */
    @POST("rest/course/courseDetail")
    Call<ResponseT<CourseDetailResp>> getCourseDetail(@Body BaseRequestT<CourseDetailReq> courseDetailReq);

    /**
     * 获取预约信息
     * @param token
     * @param baseReq
     * @return
     */
    @POST("rest/course/appointment?")
    Call<ResponseT<AppointmentResp>> appointment(@Query(value = "access_token") String token, @Body BaseRequestT<AppointmentReq> baseReq);


    /**
     * 预约拦截
     * @param token
     * @param baseReq
     * @return
     */
    @POST("rest/course/isAppointment?")
    Call<ResponseT<IsAppointmentResp>> isAppointment(@Query(value = "access_token") String token, @Body BaseRequestT<BaseReq> baseReq);

    /**
     * 获取所有上课老师评价
     * @param token
     * @param courseIdReq
     * @return
     */
    @POST("rest/course/getEvaluateByTeacher?")
    Call<ResponseT<EvaluteResp>> getEvaluateByTeacher(@Query(value = "access_token") String token, @Body BaseRequestT<CourseIdReq> courseIdReq);
    /**
     * 通过课程id获取关联学生列表
     * @param token
     * @param courseIdReq
     * @return
     */
    @POST("rest/course/getEvaluateByStudent?")
    Call<ResponseT<EvaluateByStudentResp>> getEvaluateByStudent(@Query(value = "access_token") String token, @Body BaseRequestT<CourseIdReq> courseIdReq);

    /**
     * 按教材版本、年级、科目、期数获取课程
     * @param token
     * @param course1v1ListReq
     * @return
     */
    @POST("rest/course/detailList?")
    Call<ResponseT<Course1V1ListResp>> getSketchDetailList(@Query(value = "access_token") String token, @Body BaseRequestT<Course1v1ListReq> course1v1ListReq);

    /**
     * 按教材版本、年级、科目、期数获取预留课程
     * @param token
     * @param course1v1ListReq
     * @return
     */
    @POST("rest/course/stay?")
    Call<ResponseT<Course1V1ListResp>> getCourseStayList(@Query(value = "access_token") String token, @Body BaseRequestT<CourseStayReq> course1v1ListReq);

    /**
     * 提交用户评价
     * @param token
     * @param course1v1Req
     * @return
     */
    @POST("rest/course/postEvaluate?")
    Call<ResponseT<BaseResp>> postEvaluate(@Query(value = "access_token") String token, @Body BaseRequestT<PostEvaluateReq> course1v1Req);

    /**
     * 获取课程评价内容
     * @param token
     * @param baseReq
     * @return
     */
    @POST("rest/course/getEvaluateInfo?")
    Call<ResponseT<EvaluateInfoResp>> getEvaluateInfo(@Query(value = "access_token") String token, @Body BaseRequestT<BaseReq> baseReq);

    /**
     * 获取视图状态接口
     * @param token
     * @param viewChangeStatusReqRequestT
     * @return
     */
    @POST("rest/course/viewChangeStatus?")
    Call<ResponseT<ViewChangeStatusResp>> getViewChangeStatus(@Query(value = "access_token") String token, @Body RequestT<ViewChangeStatusReq> viewChangeStatusReqRequestT);

    /**
     * 获取所有图谱列表 缺省所有图谱 adminAll
     * @param token
     * @param sketchIdReq
     * @return
     */
    @POST("rest/course/adminAll")
    Call<ResponseT<Sketch1V1ListResp>> adminAll(@Query(value = "access_token") String token, @Body BaseRequestT<CourseIdAllReq> sketchIdReq);
}
