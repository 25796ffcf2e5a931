package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.meetting.ChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendChatNoticeReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.SendQuizResultReq;
import cn.teltaren.android.qtapplib.http.api.request.meetting.UploadChatMuteReq;
import cn.teltaren.android.qtapplib.http.api.response.meetting.ChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.SendChatNoticeResp;
import cn.teltaren.android.qtapplib.http.api.response.meetting.UploadChatMuteResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 上课api配置
 */
public interface MeettingApi {

    /**
     * 教室公告
     */
    @POST("rest/course/meetingNotice?")
    Call<ResponseT<ChatNoticeResp>> getMeetingNotice(
            @Query(value = "access_token") String access_token, @Body BaseRequestT<ChatNoticeReq> req);

    /**
     * 发送教室公告
     */
    @POST("rest/course/sendMeetingNotice?")
    Call<ResponseT<SendChatNoticeResp>> sendMeetingNotice(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<SendChatNoticeReq> req);

    /**
     * 下发考试测验
     */
    @POST("rest/course/postTest?")
    Call<ResponseT<UploadChatMuteResp>> postTest(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<SendQuizReq> req);

    /**
     * 屏蔽/取消屏蔽发言
     */
    @POST("rest/course/disableSendMsg?")
    Call<ResponseT<UploadChatMuteResp>> disableSendMsg(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<UploadChatMuteReq> req);

    /**
     * 上报考试或测验结果
     */
    @POST("rest/course/reportTest?")
    Call<ResponseT<UploadChatMuteResp>> postTestResult(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<SendQuizResultReq> req);
}
