/*
 * Declares the Retrofit HTTP endpoints for class schedules, small-class and series courses,
 * comments, teachers, rankings, orders, payments and class replay videos. Each method posts to a
 * path that is resolved against the base URL of the Retrofit instance that builds this interface.
 * It sends the caller's access token as the access_token query parameter and a BaseRequestT
 * wrapper carrying a typed request as the JSON body. Each method returns an unexecuted Call whose
 * reply is converted into a ResponseT holding the declared response type, and nothing goes over
 * the network until the caller executes or enqueues that Call. The interface holds no state, so
 * its methods can be called in any order.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.BannerReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatisticsReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CommentListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseCommentAddReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseManagerListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderDetailReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CoursewaresReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.DynamicKeyReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.EditCourseReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.MyCourseListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.PayQrCodeReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ScheduleListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.SketchIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.SyncPlaybackUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherFollowReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherInfoIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TopicdetailReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayCountReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.VideoReplayReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.WxPayReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.BannerResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClasstimeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CommentResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursePayDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseTopicsResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursewaresResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.DynamicKeyResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.GetPlayInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.LessoningResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.PriceResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ScheduleListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SeriesCourseDirectoryResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SubjectWitchIconResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicCourseListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TopicdetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.VideoReplayResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.WxPayResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Some paths are bound more than once. findStudentSchedule and findScheduleByCalendar post the
 * same request type to the same path and expect the same response type. getTopicCourse and
 * getCourseTopics both post to rest/course/topics but send different request types and convert the
 * reply into TopicCourseListResp or CourseTopicsResp, so a change to that reply affects both. Many
 * request types are shared. CourseIdReq, SketchIdReq and BaseReq are each used by four methods,
 * CourserOrderDetailReq by three order calls, and PayQrCodeReq by both the QR code and wallet
 * payments, so changing one of these types changes every call that uses it.
 */
public interface ScheduleApi {
    /**
     * 学生端获取课表列表
     */
    @POST("rest/schedule/findStudentSchedule?")
    Call<ResponseT<ScheduleListResp>> findStudentSchedule(@Query("access_token") String token, @Body final BaseRequestT<ScheduleListReq> req);

    /**
     * 教师获取课表列表
     */
    @POST("rest/schedule/findTeacherSchedule?")
    Call<ResponseT<ScheduleListResp>> findTeacherSchedule(@Query("access_token") String token, @Body final BaseRequestT<ScheduleListReq> req);

    /**
     * 获取日历课表列表
     */
    @POST("rest/schedule/findStudentSchedule?")
    Call<ResponseT<ScheduleListResp>> findScheduleByCalendar(@Query("access_token") String token, @Body final BaseRequestT<ScheduleListReq> req);

    /**
     * 更新上下课状态
     */
    @POST("rest/course/classStatus?")
    Call<ResponseT<BaseResp>> updateClassStatus(@Query("access_token") String token, @Body final BaseRequestT<ClassStatusReq> req);

    /**
     * 获取小班课轮播图列表
     */
    @POST("rest/course/adlist?")
    Call<ResponseT<BannerResp>> getAdList(@Query("access_token") String token, @Body final BaseRequestT<BannerReq> req);

    /**
     * 获取课程列表
     */
    @POST("rest/course/hot?")
    Call<ResponseT<SketchListResp>> getHotCourseList(@Query("access_token") String token, @Body final BaseRequestT<OTMScheduleReq> req);

    /**
     * 获取我的课程列表
     */
    @POST("rest/course/my?")
    Call<ResponseT<OTMScheduleResp>> getMyCourseList(@Query("access_token") String token, @Body final BaseRequestT<MyCourseListReq> req);

    /**
     * 获取课程详情
     */
    @POST("rest/course/detail?")
    Call<ResponseT<OTMScheduleDetailDto>> getOTMDetail(@Query("access_token") String token, @Body final BaseRequestT<CourseIntroduceReq> req);

    /**
     * 添加课程
     */
    @POST("rest/course/add?")
    Call<ResponseT<CourseResp>> addOTMcourse(@Query("access_token") String token, @Body final BaseRequestT<EditCourseReq> req);

    /**
     * 获取课程的资料
     */
    @POST("rest/course/coursewares?")
    Call<ResponseT<CoursewaresResp>> getCoursewares(@Query("access_token") String token, @Body final BaseRequestT<CoursewaresReq> req);

    /**
     * 获取我的状态
     */
    @POST("rest/course/status?")
    Call<ResponseT<CourseStatusResp>> getMyCourseStatus(@Query("access_token") String token, @Body final BaseRequestT<CourseIdReq> req);

    /**
     * 获取学生端小班课学科列表
     */
    @POST("rest/course/subjects?")
    Call<ResponseT<SubjectWitchIconResp>> getSubjectForStu(@Query("access_token") String token, @Body final BaseRequestT<BaseDataReq> req);


    /**
     * 获取学生端小班课获取获取最优惠价格
     */
    @POST("rest/course/priceList?")
    Call<ResponseT<PriceResp>> getPriceList(@Query("access_token") String token, @Body final BaseRequestT<BaseReq> req);

    /**
     * 表白老师
     */
    @POST("rest/course/comment?")
    Call<ResponseT<BaseResp>> addComment(@Query("access_token") String token, @Body final BaseRequestT<CourseCommentAddReq> req);

    /**
     * 查询评论
     */
    @POST("rest/course/commentList?")
    Call<ResponseT<CommentResp>> getCommentList(@Query("access_token") String token, @Body final BaseRequestT<CommentListReq> req);

    /**
     * 查看排行榜
     */
    @POST("rest/course/notice?")
    Call<ResponseT<CourseNoticeResp>> getCourseNotice(@Query("access_token") String token, @Body final BaseRequestT<BaseReq> req);

    /**
     * 获取老师信息
     */
    @POST("rest/course/teacherInfo?")
    Call<ResponseT<TeacherInfoResp>> teacherInfo(@Query("access_token") String token, @Body final BaseRequestT<TeacherInfoIdReq> req);

    /**
     * 关注老师
     */
    @POST("rest/course/teacherFollow?")
    Call<ResponseT<TeacherFollowResp>> teacherFollow(@Query("access_token") String token, @Body final BaseRequestT<TeacherFollowReq> req);

    /**
     * 获取我的主题班课列表
     */
    @POST("rest/course/topics?")
    Call<ResponseT<TopicCourseListResp>> getTopicCourse(@Query("access_token") String token, @Body final BaseRequestT<OTMScheduleReq> req);


    /**
     * 获取我的主题班课列表
     */
    @POST("rest/course/topics?")
    Call<ResponseT<CourseTopicsResp>> getCourseTopics(@Query("access_token") String token, @Body final BaseRequestT<BaseReq> req);

    /**
     * 我的老师
     */
    @POST("rest/course/teaList?")
    Call<ResponseT<OTMScheduleResp>> getOTMTeaList(@Query("access_token") String token, @Body final BaseRequestT<CourseManagerListReq> req);

    /**
     * 获取正在上课的课程
     */
    @POST("rest/course/lessoning?")
    Call<ResponseT<LessoningResp>> lessoning(@Query("access_token") String token, @Body final BaseRequestT<BaseReq> req);

    /**
     * 获取打赏二维码
     */
    @POST("rest/pay/qrcode?")
    Call<ResponseT<ReChargeResp>> getPayQrcode(@Query("access_token") String token, @Body final BaseRequestT<PayQrCodeReq> req);

    /**
     * 获取微信Appid
     */
    @POST("rest/course/wxpay?")
    Call<ResponseT<WxPayResp>> wxpay(@Query("access_token") String token, @Body final BaseRequestT<WxPayReq> req);

    /**
     * 获取打赏的订单状态
     */
    @POST("rest/course/payStatus?")
    Call<ResponseT<ReChargeStatusResp>> getOrderStatus(@Query("access_token") String token, @Body final BaseRequestT<CourserOrderStatusReq> req);

    /**
     * 老师获取课表列表
     */
    @POST("rest/course/classtime?")
    Call<ResponseT<ClasstimeResp>> getClasstime(@Query("access_token") String token, @Body final BaseRequestT<CourseIdReq> req);

    /**
     * 显示/隐藏排行榜
     */
    @POST("rest/course/classStatistics?")
    Call<ResponseT<BaseResp>> updateClassStatistics(@Query("access_token") String token, @Body final BaseRequestT<ClassStatisticsReq> req);

    /**
     * 更新讯飞获取的课堂回看的地址
     */
    @POST("rest/course/syncPlaybackUrl?")
    Call<ResponseT<BaseResp>> syncPlaybackUrl(@Query("access_token") String token, @Body final BaseRequestT<SyncPlaybackUrlReq> req);

    /**
     * 查询课堂的回看地址
     */
    @POST("rest/course/queryClassroom?")
    Call<ResponseT<ClassRoomIdResp>> getClassRoomId(@Query("access_token") String token, @Body final BaseRequestT<ClassRoomIdReq> req);

    /**
     * 保存讯飞的回看地址
     */
    @POST("rest/course/saveClassroom?")
    Call<ResponseT<BaseResp>> saveClassRoomId(@Query("access_token") String token, @Body final BaseRequestT<ClassRoomIdReq> req);

    /**
     * 获取系列课列表
     */
    @POST("rest/course/stuListDync?")
    Call<ResponseT<SketchListResp>> getCourseDyncList(@Query("access_token") String token, @Body final BaseRequestT<CourseDyncListReq> req);

    /**
     * 获取系列课列表
     */
    @POST("rest/course/stuList?")
    Call<ResponseT<SketchListResp>> getOTMStuList(@Query("access_token") String token, @Body final BaseRequestT<OTMScheduleReq> req);

    /**
     * 上架课程
     */
    @POST("rest/course/publish?")
    Call<ResponseT<BaseResp>> publishOTMcourse(@Query("access_token") String token, @Body final BaseRequestT<SketchIdReq> req);

    /**
     * 下架课程
     */
    @POST("rest/course/unpublish?")
    Call<ResponseT<BaseResp>> unpublishOTMcourse(@Query("access_token") String token, @Body final BaseRequestT<SketchIdReq> req);

    /**
     * 删除课程
     */
    @POST("rest/course/delete?")
    Call<ResponseT<BaseResp>> delOTMcourse(@Query("access_token") String token, @Body final BaseRequestT<SketchIdReq> req);

    /**
     * 获取系列课目录
     */
    @POST("rest/course/directory?")
    Call<ResponseT<SeriesCourseDirectoryResp>> getSeriesCourseDirectory(@Query("access_token") String token, @Body final BaseRequestT<SketchIdReq> req);

    /**
     * 主题课程详情
     */
    @POST("rest/course/topicdetail?")
    Call<ResponseT<TopicdetailResp>> getTopicdetail(@Query("access_token") String token, @Body final BaseRequestT<TopicdetailReq> req);

    /**
     * 获取系列课订单的列表
     */
    @POST("rest/order/list?")
    Call<ResponseT<CourseOrderListResp>> courseOrderList(@Query("access_token") String token, @Body final BaseRequestT<CourserOrderReq> req);

    /**
     * 获取系列课订单的详情
     */
    @POST("rest/order/detail?")
    Call<ResponseT<CourseOrderDetailResp>> courseOrderDetail(@Query("access_token") String token, @Body final BaseRequestT<CourserOrderDetailReq> req);

    /**
     * 取消系列课订单
     */
    @POST("rest/order/cancel?")
    Call<ResponseT<CancelOrderResp>> cancelOrder(@Query("access_token") String token, @Body final BaseRequestT<CourserOrderDetailReq> req);

    /**
     * 获取系列课订单的支付详情
     */
    @POST("rest/order/payDetail?")
    Call<ResponseT<CoursePayDetailResp>> coursePayDetail(@Query("access_token") String token, @Body final BaseRequestT<CourserOrderDetailReq> req);

    /**
     * 回看次数统计
     */
    @POST("rest/course/videoReplayCount?")
    Call<ResponseT<BaseResp>> videoReplayCount(@Query("access_token") String token, @Body final BaseRequestT<VideoReplayCountReq> req);

    /**
     * 下载视频
     */
    @POST("rest/course/downloadVideo?")
    Call<ResponseT<DownloadVideoBean>> downloadVideo(@Query("access_token") String token, @Body final BaseRequestT<CourseIdReq> req);

    /**
     * 获取动态流时候要的某些字段
     */
    @POST("rest/course/getdynamickey?")
    Call<ResponseT<DynamicKeyResp>> getdynamickey(@Query("access_token") String token, @Body final BaseRequestT<DynamicKeyReq> req);

    /**
     * 钱包支付
     */
    @POST("rest/course/payByWallet?")
    Call<ResponseT<BaseResp>> payCourseByWallet(@Query("access_token") String token, @Body final BaseRequestT<PayQrCodeReq> req);

    /**
     * 获取回看地址列表
     */
    @POST("rest/course/videoReplay?")
    Call<ResponseT<VideoReplayResp>> videoReplay(@Query("access_token") String token, @Body final BaseRequestT<VideoReplayReq> req);
    /**
     * 获取播放信息
     */
    @POST("rest/course/getPlayInfo?")
    Call<ResponseT<GetPlayInfoResp>> getPlayInfo(@Query("access_token") String token, @Body final BaseRequestT<CourseIdReq> req);
}
