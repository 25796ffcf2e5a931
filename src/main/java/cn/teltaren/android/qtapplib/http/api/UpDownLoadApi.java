/*
 * Declares Retrofit endpoints for moving files: two multipart uploads that send each map entry as
 * a named part, one without and one with an access token, a call that posts video details as a
 * wrapped request body, and a streamed download from a caller-given URL.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.upDownload.UploadVideoInfoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.thinkjoy.common.protocol.ResponseT;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.Streaming;
import retrofit.http.Url;

public interface UpDownLoadApi {
    // 上传文件接口
    @Multipart
    @POST("rest/v1/uploadFile")
    Call<ResponseT<UploadFileResp>> uploadVideo(@PartMap Map<String, RequestBody> map);

    // 上传文件接口
    @Multipart
    @POST("rest/upload/course")
    Call<ResponseT<UploadFileResp>> uploadVideo2(@Query("access_token") String token, @PartMap Map<String, RequestBody> map);

    // 上传文件信息接口
    @POST("rest/upload/video?")
    Call<ResponseT<BaseResp>> uploadVideoInfo(@Query("access_token") String token, @Body final BaseRequestT<UploadVideoInfoReq> req);

    //下载文件
    @Streaming
    @GET
    @Headers({"Content-Type: charset=binary"})
    Call<ResponseBody> downloadFile(@Url String url);
}
