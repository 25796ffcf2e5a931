/*
 * Declares a Retrofit service for the user account backend: registration, password and
 * verification-code login, guest and third-party login, balance and recharge, profile edits, logs,
 * feedback and following. Each method only describes an HTTP POST; calling it returns an
 * unexecuted Call that the caller must execute or enqueue, and the reply body is decoded into
 * ResponseT wrapping the listed response type. Request bodies are sent in a RequestT envelope,
 * except the phone lookup and server time calls, which use BaseRequestT. Calls needing a signed-in
 * user pass the token as an access_token query parameter.
 */
package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.balance.GoldLogsReq;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.request.balance.ReChargeReq;
import cn.teltaren.android.qtapplib.http.api.request.balance.ReChargeStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.focusTea.FocusTeaReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.CompleteUserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.JoinClassroomReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.LevelReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ResetPwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.StudentRegistReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.SuggestReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdLoginReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.GoldLogsResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.focusTea.FocusTeaResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.FuntionIntroResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.JoinClassroomResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.thinkjoy.common.protocol.RequestT;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Paths are relative, so each is resolved against the base URL of whichever Retrofit instance
 * creates this interface; one interface can therefore serve different hosts.
 */
public interface UserInfoApi {
    /**
     * Implicitly public, static and final as an interface field. None of the endpoint paths below
     * start with it, so it has no effect on where these calls go.
     */
    String USER_INFO = "/uic/account";

    //注册
    @POST("rest/user/register")
    Call<ResponseT<BaseResp>> studentRegist(@Body RequestT<StudentRegistReq> requestT);

    //登录
    @POST("rest/user/login")
    Call<ResponseT<UserInfoResp>> login(@Body RequestT<UserInfoReq> requestT);

    /**
     * Ends the session named by access_token; the body is the plain BaseReq envelope, so the token
     * in the query string is the only data specific to this call.
     */
    @POST("rest/user/safeout?")
    Call<ResponseT<BaseResp>> logout(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);

    //获取余额
    @POST("rest/user/balance")
    Call<ResponseT<MyBalanceResp>> getMyBalance(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);


    //充值
    @POST("rest/pay/recharge")
    Call<ResponseT<ReChargeResp>> recharge(@Query("access_token") String access_token, @Body RequestT<ReChargeReq> requestT);

    //获取充值状态
    @POST("rest/user/payStatus")
    Call<ResponseT<ReChargeStatusResp>> getReChargeStatus(@Query("access_token") String access_token, @Body RequestT<ReChargeStatusReq> requestT);

    //补全个人信息
    @POST("rest/user/completeUserInfo")
    Call<ResponseT<BaseResp>> completeUserInfo(@Query("access_token") String access_token, @Body RequestT<CompleteUserInfoReq> requestT);

    //按手机号查询账号是否存在
    @POST("rest/user/getAccountByPhone")
    Call<ResponseT<PhoneBean>> isExist(@Body BaseRequestT<PhoneReq> requestT);

    //修改个人信息
    @POST("rest/user/changeProfile")
    Call<ResponseT<BaseResp>> changeProfile(@Query("access_token") String access_token, @Body RequestT<ProfileReq> requestT);

    //系统时间
    @POST("rest/system/time")
    Call<ResponseT<ServerTime>> getTime(@Body BaseRequestT<BaseReq> requestT);

    //游客登录
    @POST("rest/user/loginByUid")
    Call<ResponseT<BaseResp>> loginAnonymous(@Body RequestT<UserInfoAnonymousReq> requestT);

    //修改密码
    @POST("rest/user/changePwd")
    Call<ResponseT<BaseResp>> changePwd(@Query("access_token") String access_token, @Body RequestT<ChangePwdReq> requestT);

    //重置密码
    @POST("rest/user/findPwd")
    Call<ResponseT<BaseResp>> resetPassword(@Body RequestT<ResetPwdReq> requestT);

    //发送验证码
    @POST("rest/user/getVerifyCode")
    Call<ResponseT<VerifyCodeResp>> getVerifyCode(@Body RequestT<VerifyCodeReq> requestT);

    //验证码登录
    @POST("rest/user/verifyLogin")
    Call<ResponseT<UserInfoResp>> verifyLogin(@Body RequestT<UserInfoReq> requestT);

    //获取充值记录
    @POST("rest/user/payLogs")
    Call<ResponseT<PayLogsResp>> getPayLogs(@Query("access_token") String access_token, @Body RequestT<PayLogsReq> requestT);

    //获取金币使用记录
    @POST("rest/user/coinsPayLogs")
    Call<ResponseT<GoldLogsResp>> coinsPayLogs(@Query("access_token") String access_token, @Body RequestT<GoldLogsReq> requestT);

    /**
     * Fetches the signed-in user's details with only the token and a BaseReq envelope, so the
     * server picks the user from access_token alone.
     */
    @POST("rest/user/detail")
    Call<ResponseT<UserDetailResp>> userDetail(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);

    /**
     * Same pattern as the detail call, with a BaseReq body and the user known from the token, but
     * the reply is decoded as StudyInfoResp.
     */
    @POST("rest/user/studyInfo")
    Call<ResponseT<StudyInfoResp>> studyInfo(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);

    /**
     * Reads SysServiceResp for the token's user; like logout, the path ends in a question mark
     * ahead of the access_token parameter Retrofit appends.
     */
    @POST("rest/user/sysService?")
    Call<ResponseT<SysServiceResp>> sysService(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);

    /**
     * Returns FuntionIntroResp; the request carries nothing beyond the token and the common
     * envelope.
     */
    @POST("rest/user/intro")
    Call<ResponseT<FuntionIntroResp>> intro(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);

    /**
     * Sends a SuggestReq and expects only a BaseResp, so success or failure is all a caller can
     * read back.
     */
    @POST("rest/user/suggest")
    Call<ResponseT<BaseResp>> suggest(@Query("access_token") String access_token, @Body RequestT<SuggestReq> requestT);

    //等级
    @POST("rest/user/getLevel")
    Call<ResponseT<LevelResp>> getLevel(@Query("access_token") String access_token, @Body RequestT<BaseReq> requestT);

    /**
     * Unlike the other signed-in calls near it, this one takes no access_token, so whatever
     * identifies the user or classroom must travel inside JoinClassroomReq.
     */
    @POST("rest/user/joinClassroom")
    Call<ResponseT<JoinClassroomResp>>joinClassroom(@Body RequestT<JoinClassroomReq>requestT);

    //第三方登录
    @POST("rest/user/3rdLogin")
    Call<ResponseT<UserInfoResp>> thirdLogin(@Body RequestT<ThirdLoginReq>requestT);

    //第三方绑定手机
    @POST("rest/user/bindPhone")
    Call<ResponseT<ThirdBindPhoneResp>> bindPhone(@Query("access_token")String accessToken, @Body RequestT<ThirdBindPhoneReq>requestT );



    /**
     * Sends a FocusTeaReq with the user's token and decodes the reply as FocusTeaResp.
     */
    @POST("rest/user/teafollow")
    Call<ResponseT<FocusTeaResp>> teafollow(@Query("access_token") String access_token, @Body RequestT<FocusTeaReq> requestT);

}
