/*
 * Base Retrofit callback that sorts each response into success or an error code, and renews the
 * session when the server reports an expired token. onResponse passes a body whose rtnCode is
 * SUCCESS to the subclass's onSucceed. Any other rtnCode, a missing body or a non-2xx status, and
 * the transport failures handled in onFailure all go to onCodeError, which shows a toast or stays
 * silent depending on the code. A CODE_ERROR_TOKEN code starts a chain guarded by a static flag:
 * fetch the server time, log in anonymously with the stored user's token, then save the new access
 * token. The request payload is kept as JSON text so error reports can include it.
 */
package cn.teltaren.android.qtapplib.http;

import android.app.Service;
import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseCallBack<T extends ResponseT> implements Callback<T> {
    public static final String NATIVE_ERROR_CANCEL = "ERROR_CANCEL";
    public static final String NATIVE_ERROR_CLOSED = "ERROR_CLOSED";
    public static final String NATIVE_ERROR_JSON = "ERROR_JSON";
    public static final String NATIVE_ERROR_ILLEGALARGUMENT = "ERROR_ILLEGALARGUMENT";
    public static final String NATIVE_ERROR_NETFAIL = "6800001";
    public static final String NATIVE_ERROR_TIMEOUT = "6800002";
    public static final String NATIVE_ERROR_UNKNOW = "6900001";
    public static final String CODE_ERROR_TOKEN = "0000008";
    /**
     * reqString stays empty when no request data is given, and the reports below then carry an
     * empty reqData.
     */
    private Object reqData;
    private String reqString = "";
    //标记匿名登陆标志
    private static boolean isLoginAnonymous = false;
    private String mSystemCurrTime = "";
    /**
     * Callbacks built from a Service leave context null, so the missing-body branch of onResponse,
     * all of onFailure, and the error toast do nothing for them.
     */
    public Context   context;
    public Service mService;

    public  BaseCallBack(Context context){
        this(context, null);
    }

    public  BaseCallBack(Service service){
        this(service, null);
    }

    public  BaseCallBack(Context context, Object reqData){
        this.context = context;
        this.reqData = reqData;
        if(reqData != null) {
            this.reqString = JSON.toJSONString(reqData);
        }
    }

    public  BaseCallBack( Service service, Object reqData){
        this.mService = service;
        this.reqData = reqData;
        if(reqData != null) {
            this.reqString = JSON.toJSONString(reqData);
        }
    }

    public void setReqData(Object reqData) {
        this.reqData = reqData;
        if(reqData != null) {
            this.reqString = JSON.toJSONString(reqData);
        }
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Success needs a non-null parsed body and a 2xx status. The server's rtnCode is then
        // checked on its own, so a 200 reply that carries an error code still reaches onCodeError.
        if (response.body() != null && response.isSuccess()) {
            if (RtnCodeEnum.SUCCESS.getValue().equals(response.body().getRtnCode())) {
                onSucceed(response.body(), retrofit);
            } else {
                // 对0000008异常做特殊处理，不上报后台
                if (!CODE_ERROR_TOKEN.equals(response.body().getRtnCode())) {
                    // The report includes the request JSON so the failing call can be matched to
                    // its payload.
                    Throwable throwable = new Exception("rtnCode:" + response.body().getRtnCode()
                            + " " + response.body().getMsg() + "\n reqData:" + reqString);
                    ReportHelper.reportCaughtException(throwable, ReportHelper.codeErrorType());
                }
                onCodeError(response.body().getRtnCode(), response.body().getMsg());
            }
        } else {
            if (context != null) {
                // The HTTP status, for example 500, is formatted into the message, and the error
                // is passed on as NATIVE_ERROR_UNKNOW.
                String statusText = context.getString(R.string.http_status_code_error, response.code());
                Throwable throwable = new Exception("Response body null or "
                        + statusText + "\n reqData:" + reqString);
                ReportHelper.reportCaughtException(throwable, ReportHelper.requestErrorType());
                onCodeError(NATIVE_ERROR_UNKNOW, "Response body null or "
                        + statusText);

            }
        }
    }

    public abstract void onSucceed(T bean, Retrofit retrofit);

    public void onCodeError(String errorCode, String errorMsg) {
        // Subclasses that override this should call super to keep the toast and renewal behaviour,
        // as the inner callbacks below do.
        switch (errorCode) {
            case CODE_ERROR_TOKEN:
                // Only a token error that finds the flag false starts renewal; later ones while it
                // is set fall through with no toast.
                if (!isLoginAnonymous) {
                    isLoginAnonymous = true;
                    getServerTime();/*获取服务器当前时间*/
                }
                break;
            default:
                if (NATIVE_ERROR_CANCEL.equals(errorCode)
                        || NATIVE_ERROR_CLOSED.equals(errorCode)) {
                    // 请求被取消或连接被关闭，不提示
                } else if (!ProjectConfig.DEBUG_MODE
                        && NATIVE_ERROR_JSON.equals(errorCode)) {
                    /* 类型转换Json数据解析异常, 正式环境不提示 */
                } else if (!ProjectConfig.DEBUG_MODE
                        && NATIVE_ERROR_ILLEGALARGUMENT.equals(errorCode)) {
                    /* 类型转换Json数据访问异常， 正式环境不提示 */
                } else {
                    // The toast shows whatever message the caller passed: the server's msg, a
                    // localized network text, or a throwable's raw message.
                    if (context != null) {
                        ToastUtils.toastLong(context, errorMsg);
                    }

                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (context != null) {
            DebugUtils.printLogE("BaseCallBack", t.toString() + "\n" + t.getCause());
            // SocketTimeoutException is itself an IOException, so it is tested before the
            // cancellation branch below.
            if (t instanceof SocketTimeoutException) {
                onCodeError(NATIVE_ERROR_TIMEOUT, context.getString(R.string.network_timeout_connected));
            } else if (t instanceof IOException
                    && (t.getMessage() != null && t.getMessage().equalsIgnoreCase("Canceled")
                    || (t.getCause() != null && t.getCause() instanceof EOFException))) {
                // A message of "Canceled" and a cause of EOFException are both treated as a
                // cancelled call, which onCodeError keeps silent.
                onCodeError(NATIVE_ERROR_CANCEL, t.getMessage());
            } else if (t instanceof SocketException
                    && t.getMessage() != null
                    && t.getMessage().equalsIgnoreCase("Socket closed")) {
                onCodeError(NATIVE_ERROR_CLOSED, t.getMessage());
            } else if (t instanceof JsonSyntaxException) {
                // JSON and illegal-argument errors are reported with the request payload; in
                // release builds onCodeError then shows nothing for them.
                ReportHelper.reportCaughtException(t, ReportHelper.requestErrorType());
                ReportHelper.logDebug("Request", reqString);
                onCodeError(NATIVE_ERROR_JSON, t.getMessage());
            } else if (t instanceof IllegalArgumentException) {
                ReportHelper.reportCaughtException(t, ReportHelper.requestErrorType());
                ReportHelper.logDebug("Request", reqString);
                onCodeError(NATIVE_ERROR_ILLEGALARGUMENT, t.getMessage());
            } else {
                // Both build types report the failure. Debug builds toast the raw exception
                // message, and release builds toast the localized no-network text.
                if (ProjectConfig.DEBUG_MODE) {
                    ReportHelper.reportCaughtException(t, ReportHelper.requestErrorType());
                    ReportHelper.logDebug("Request", reqString);
                    onCodeError(NATIVE_ERROR_NETFAIL, t.getMessage());
                } else {
                    ReportHelper.reportCaughtException(t, ReportHelper.requestErrorType());
                    ReportHelper.logDebug("Request", reqString);
                    onCodeError(NATIVE_ERROR_NETFAIL, context.getString(R.string.network_not_connected));
                }
            }
        }
    }

    //获取服务器当前时间
    private void getServerTime() {
        BaseReq baseReq = new BaseReq();
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, baseReq);
        Call<ResponseT<ServerTime>> userInfo = BaseApiService.getService().getApiImp(
                UserInfoApi.class).getTime(baseRequestT);
        // The conditional has type Context, so the Context constructor runs, and the inner
        // callback gets a non-null context whenever either the outer context or mService was set.
        userInfo.enqueue(new BaseCallBack<ResponseT<ServerTime>>(context != null ? context : mService) {
            @Override
            public void onSucceed(ResponseT<ServerTime> bean, Retrofit retrofit) {
                ServerTime serverTime = bean.getBizData();
                // A missing payload ends the chain; clearing the flag lets a later token error try
                // again.
                if (serverTime == null) {
                    if (context != null) {
                        Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    }
                    isLoginAnonymous = false;
                    return;
                }
                // Private members are not inherited, so mSystemCurrTime and loginAnonymous here
                // refer to the enclosing callback. The time is stored on that callback, and
                // loginAnonymous reads it from there.
                mSystemCurrTime = serverTime.getSystemCurrTime();
                loginAnonymous();
            }

            @Override
            public void onCodeError(String errorCode, String errorMsg) {
                // super runs while the flag is still true, so a token error from this call does
                // not start a second renewal; the flag is cleared only afterwards.
                super.onCodeError(errorCode, errorMsg);
                isLoginAnonymous = false;
            }

        });
    }

    //调用匿名登陆接口
    private void loginAnonymous() {

        final UserInfoResp mUserInfoItems = AppPreferences.getInstance().getUserInfoItems();
        // With no stored user list there are no credentials to renew with, so the chain stops and
        // the case is reported.
        if (mUserInfoItems == null) {
            isLoginAnonymous = false;
            Throwable throwable = new Throwable("匿名登录时获取用户信息列表为空！");
            ReportHelper.reportCaughtException(throwable, ReportHelper.loginErrorType());
            return;
        }
        // The stored selected index picks the user whose uid, token and role are sent. Appending
        // "" turns the token into a String.
        final UserInfoBean userInfoBean = mUserInfoItems.getItems().get(
                AppPreferences.getInstance().getSelectedUserIndex());
        UserInfoAnonymousReq anonymousReq = new UserInfoAnonymousReq(userInfoBean.getUid(), userInfoBean.getValidToken() + "", userInfoBean.getRole(), mSystemCurrTime);
        BaseRequestT<UserInfoAnonymousReq> userInfoAnonymousReqBaseRequestT = new BaseRequestT<UserInfoAnonymousReq>(ProjectConfig.REQUEST_STYLE, anonymousReq);
        Call<ResponseT<BaseResp>> anonymousLoginCall = BaseApiService.getService().getApiImp(
                UserInfoApi.class).loginAnonymous(userInfoAnonymousReqBaseRequestT);
        anonymousLoginCall.enqueue(new BaseCallBack<ResponseT<BaseResp>>(context != null ? context : mService) {

            @Override
            public void onSucceed(ResponseT<BaseResp> bean, Retrofit retrofit) {
                BaseResp anonymousResp = bean.getBizData();
                if (anonymousResp == null) {
                    if (context != null) {
                        Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    }
                    isLoginAnonymous = false;
                    return;
                }
                // The returned result becomes the selected user's access token. The whole list is
                // then persisted, and that user is set as the current user.
                String validToken = anonymousResp.getResult();
                userInfoBean.setAccess_token(validToken);
                AppPreferences.getInstance().setUserInfoItems(mUserInfoItems);
                UserInfoHelper.setUserInfo(userInfoBean);

                //刷新LoginFacade
                if (AppPreferences.getInstance().getIsLoginComplete() && !TeachingConstant.IS_IN_CLASS
                        && !LoginFacade.isReady()) {
                    // The login facade is verified again only when login had completed, no class
                    // is in progress and the facade is not ready.
                    LoginFacade.verify(null, context);
                }

                // The foreground UI is sent a refresh broadcast after the new token is stored.
                BroadCastUtil.sendRereshForgroundUIBroadCast();

                isLoginAnonymous = false;
            }

            @Override
            public void onCodeError(String errorCode,
                                    String errorMsg) {
                // As in getServerTime, super runs before the flag is cleared, so a token error
                // here is not renewed again.
                super.onCodeError(errorCode, errorMsg);
                isLoginAnonymous = false;
                BaseActivity activity = BaseActivity.getCurrentActivity();
                if (activity != null) {
                    // A message equal to the fixed account/password error text shows the
                    // password-changed hint, and any other error shows the token-invalid hint.
                    // Either dialog appears only when an activity is current.
                    if (errorMsg != null && errorMsg.equals("账号/密码错误")) {
                        AlertDialogUtil.showTokenInvalidDialog(activity, R.string.password_change_hint);
                    } else {
                        AlertDialogUtil.showTokenInvalidDialog(activity, R.string.token_invalid_hint);
                    }
                }

            }

        });
    }
}
