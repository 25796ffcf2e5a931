package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.homework.BaseHomeworkReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.CorrectHomeworkReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.HomeworkListReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.PostiHomeworkReq;
import cn.teltaren.android.qtapplib.http.api.request.homework.UploadAnswerReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.homework.HomeworkDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.homework.HomeworkListResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 作业api
 */
public interface HomeworkApi {
    /**
     * 获取作业列表
     */
    @POST("rest/homework/list?")
    Call<ResponseT<HomeworkListResp>> getHomeworkList(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<HomeworkListReq> req);

    /**
     * 获取作业详情
     */
    @POST("rest/homework/detail?")
    Call<ResponseT<HomeworkDetailResp>> getHomeworkDetail(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<BaseHomeworkReq> req);

    /**
     * 完成作业批改
     */
    @POST("rest/homework/done?")
    Call<ResponseT<BaseResp>> correctHomeworkComplete(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<BaseHomeworkReq> req);

    /**
     * 批改作业
     */
    @POST("rest/homework/check?")
    Call<ResponseT<BaseResp>> correctHomework(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<CorrectHomeworkReq> req);

    /**
     * 上传作业答案
     */
    @POST("rest/homework/uploadAnswer?")
    Call<ResponseT<BaseResp>> uploadAnswer(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<UploadAnswerReq> req);

    /**
     * 作业批注
     */
    @POST("rest/homework/remark?")
    Call<ResponseT<BaseResp>> postilHomework(
            @Query(value = "access_token") String access_token,
            @Body BaseRequestT<PostiHomeworkReq> req);
}
