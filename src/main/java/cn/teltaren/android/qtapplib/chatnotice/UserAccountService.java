/*
 * Runs the account-related network flows for fragment screens: verification codes, code or
 * password login, password reset, phone checks, student registration, school lookup, joining a
 * classroom and help URLs. The verify-code and login flows take two steps. They first fetch the
 * server time with getTime, and only inside that call's success callback do they build the real
 * request with the returned time. Results reach callers through AccountCallback, and the
 * verify-code flow also reports through a Handler as message codes. A progress dialog is opened
 * before the first request and hidden on each exit path. The only shared state is schoolCall, the
 * pending school-name search, which is cancelled before each new search.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.HelpUrlReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolByNameReq;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.JoinClassroomReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ResetPwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.StudentRegistReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.HelpUrlResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.JoinClassroomResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.model.StatisticsLogger;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Keeps no per-call state except schoolCall, so one instance can serve several flows, each
 * reporting through its own fragment and callback.
 */
public class UserAccountService {
	
    /**
     * Values for the type argument of requestVerifyCode; sendVerifyCodeRequest forwards 0 to 2
     * unchanged and compares against 2 to pick handler messages.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_RESET_PASSWORD = 2;
    
    
    /**
     * Has the same value 1 as TYPE_LOGIN, so requestVerifyCode treats the two alike and sends type
     * "1" for either.
     */
    public static final int TYPE_REGISTER = 1;
    
    
    /**
     * Handler what-codes sent by the verify-code flow; the handler can also receive TYPE_LOGIN (1)
     * from sendVerifyCodeRequest, so receivers must tell 1, 100 and 200 apart.
     */
    public static final int MSG_CONTINUE = 100;
    public static final int MSG_FAILURE = 200;
    
    /**
     * Prefixes for the level-99 log entries written when the server-time step or the verify-code
     * step of requestVerifyCode fails; the error code and message are appended to them.
     */
    public static final String ERROR_TAG_TIME_FETCH = "获取验证码前获取服务器时间onCodeError";
    public static final String ERROR_TAG_CODE_FETCH = "获取验证码onCodeError";

	/**
	 * Result channel for every flow. onSucceed gets a payload that depends on the flow (a response
	 * bean, a URL string, the isExist value or null), so callers must cast by flow; onFail is
	 * always called with null in this class.
	 */
	public interface AccountCallback{
		void onSucceed(Object result);
		void onFail(Object result);
	}
	
	/**
	 * Starts the two-step verify-code flow: fetch server time, then call sendVerifyCodeRequest
	 * with it. Outcomes go both to the optional Handler as what-codes and to the optional
	 * callback.
	 */
	public void requestVerifyCode(final BaseFragment fragment, final String phone, final Handler handler, final int type, final AccountCallback callback){
		// A phone that is not exactly 11 characters stops here with a toast, and neither the
		// handler nor the callback is notified. The length check dereferences phone, so a null
		// phone throws.
		if(phone.length() != 11){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.number_format_error));
			return;
		}
		BaseReq baseReq = new BaseReq();
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, baseReq);
        final Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(requestT);
        // The dialog opened here stays up through the chained verify-code request and is hidden by
        // whichever callback ends the flow.
        if(null != fragment)
        	fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading, false);
        call.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<ServerTime> responseData, Retrofit response) {
            	super.onSucceed(responseData, response);
            	// An empty body or missing biz data ends the flow with a toast and a hidden
            	// dialog, but the handler and callback hear nothing, so callers waiting on them
            	// get no reply in this case.
            	if(null == responseData){
            		ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
        			if (null != fragment)
        				fragment.hidenProgessDialog();
            		return;
            	}
            	ServerTime accountTime = responseData.getBizData();
                if (null == accountTime) {
                    ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
        			if (null != fragment)
        				fragment.hidenProgessDialog();
                    return;
                }
            	// The second request is built only here, with the server's time, so it always
            	// follows a successful time fetch.
            	sendVerifyCodeRequest(fragment, phone, accountTime.getSystemCurrTime(), handler, type, callback);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	// Failure of the time step notifies every listener: the dialog is hidden,
            	// MSG_FAILURE goes to the handler and onFail(null) to the callback, then a
            	// level-99 log records the error details.
            	super.onCodeError(errorCode, errorMsg);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if(null != handler)
            		handler.sendEmptyMessage(MSG_FAILURE);
            	if(null != callback)
            		callback.onFail(null);
            	StatisticsLogger.getInstance().logInfo(99, ERROR_TAG_TIME_FETCH + "_errorCode" + errorCode + "_msg" + errorMsg);
            }
        });
	}

	/**
	 * Second step of requestVerifyCode, where time is the server time from the first step. It
	 * opens no dialog of its own and relies on the one already showing.
	 */
	private void sendVerifyCodeRequest(final BaseFragment fragment, final String phone, String time, final Handler handler, final int type, final AccountCallback callback){
		VerifyCodeReq accountRequest = new VerifyCodeReq(phone, time);
		// Types 0 to 2 are sent as their number, and anything larger is sent as "0". For example,
		// type 2 becomes "2" and type 7 becomes "0"; a negative type passes the test and is sent
		// as is, such as "-1".
		if(TYPE_RESET_PASSWORD >= type)
			accountRequest.setType(type + "");
		else
			accountRequest.setType("0");
		BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, accountRequest);
        final Call<ResponseT<VerifyCodeResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getVerifyCode(requestT);
        call.enqueue(new BaseCallBackContext<VerifyCodeResp, ResponseT<VerifyCodeResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<VerifyCodeResp> rspInfo, Retrofit retrofitResponse) {
            	super.onSucceed(rspInfo, retrofitResponse);
            	// The dialog is hidden before the body is examined, so every success path closes
            	// it.
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	
            	if(null != rspInfo){
            		VerifyCodeResp resp = rspInfo.getBizData();
            		if(null != resp){
                		// The handler message depends on phoneExist and on whether type is 2. If
                		// phoneExist is 0, type 2 gives MSG_CONTINUE and any other type gives
                		// MSG_FAILURE. If it is 1, type 2 gives TYPE_LOGIN and any other type
                		// gives MSG_CONTINUE. Any other phoneExist value sends no message.
                		if(resp.getPhoneExist() == 0){
                			if(null != handler)
                				handler.sendEmptyMessage(2 == type ? MSG_CONTINUE : MSG_FAILURE);
                		} else if(resp.getPhoneExist() == 1){
                			if(null != handler)
                				handler.sendEmptyMessage(2 == type ? TYPE_LOGIN : MSG_CONTINUE);
                		}
                		// The callback gets the VerifyCodeResp whatever phoneExist is; with a null
                		// body or null biz data, neither the callback nor the handler is called.
                		if(null != callback)
                			callback.onSucceed(resp);
                	}
            	}
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	// Same cleanup as the time-step failure, but the callback is told before the
            	// dialog is hidden and the log uses the code-fetch tag.
            	super.onCodeError(errorCode, errorMsg);
            	if(null != callback)
            		callback.onFail(null);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if(null != handler)
            		handler.sendEmptyMessage(MSG_FAILURE);
            	StatisticsLogger.getInstance().logInfo(99, ERROR_TAG_CODE_FETCH + "_errorCode" + errorCode + "_msg" + errorMsg);
            }
        });
	}
	
	/**
	 * Validates phone and code, fetches server time, then hands off to requestVerifyLogin.
	 * Validation failures only show a toast and return, without calling the callback.
	 */
	public void checkVerifyCode(final BaseFragment fragment, final String phone, final String verifyCode, final AccountCallback callback){
		if(phone.length() != 11){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.number_format_error));
			return;
		}
		// The code must be exactly 6 characters; for example, "12345" is rejected with the format
		// message.
		if(verifyCode.length() != 6){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.verifycode_format_error));
			return;
		}
		if(TextUtils.isEmpty(verifyCode)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.verifycode_null_error));
			return;
		}
		final BaseReq baseReq = new BaseReq();
        final BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, baseReq);
        final Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(requestT);
        if(null != fragment)
        	fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading, false);
        call.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<ServerTime> responseData, Retrofit response) {
            	super.onSucceed(responseData, response);
            	if(null == responseData){
            		ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
        			if (null != fragment)
        				fragment.hidenProgessDialog();
            		return;
            	}
            	ServerTime accountTime = responseData.getBizData();
                if (null == accountTime) {
                    ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
        			if (null != fragment)
        				fragment.hidenProgessDialog();
                    return;
                }
            	// requestVerifyLogin shows the dialog again and hides it when it completes.
            	requestVerifyLogin(fragment, phone, verifyCode, accountTime.getSystemCurrTime(), callback);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	// Unlike requestVerifyCode, a failure here is not logged and there is no handler
            	// to notify.
            	super.onCodeError(errorCode, errorMsg);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if(null != callback)
            		callback.onFail(null);
            }
        });
	}
	
	/**
	 * Second step of checkVerifyCode. It logs in with phone, code and server time, and opens role
	 * selection when the response holds at least one role item.
	 */
	private void requestVerifyLogin(final BaseFragment fragment, final String phone, final String verifyCode, String time, final AccountCallback callback){
        UserInfoReq accountRequest = new UserInfoReq(phone, verifyCode, time);
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, accountRequest);
        final Call<ResponseT<UserInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).verifyLogin(requestT);
        if(null != fragment)
        	fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading, false);
        call.enqueue(new BaseCallBackContext<UserInfoResp, ResponseT<UserInfoResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<UserInfoResp> userInfoResponse, Retrofit response) {
            	super.onSucceed(userInfoResponse, response);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	// The body, its biz data and the items list must all be non-null; otherwise a
            	// parse-failure toast is shown and the callback is not called.
            	if (null != userInfoResponse && userInfoResponse.getBizData() != null
            			&& userInfoResponse.getBizData().items != null) {
            		// An empty items list leaves no role to choose, so only a toast is shown and
            		// the callback is skipped.
            		if (userInfoResponse.getBizData().items.size() <= 0) {
                        ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.login_get_role_fail));
            		} else {
                        // The callback fires before saveAccountAndShowRoles, which is given an
                        // empty password, so code logins save no credentials.
                        if(null != callback)
                        	callback.onSucceed((Object)(userInfoResponse.getBizData()));
                		saveAccountAndShowRoles(fragment, phone, "", userInfoResponse.getBizData());
            		}
            	} else {
    	               ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
            	}
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            	if(null != callback)
            		callback.onFail(null);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            }
        });
	}
	
	/**
	 * Password login: validates the phone and password, fetches server time, then calls
	 * requestLogin. registerStudentWithName also calls it to sign in right after registering.
	 */
	public void loginByPassword(final BaseFragment fragment, final String phone, final String password, final AccountCallback callback){
		// Checks run in order: phone length, password pattern, then password emptiness. The first
		// failure shows its toast and returns without calling the callback.
		if(phone.length() != 11){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.number_format_error));
			return;
		}
		if(!StringUtils.isPassworldMatcher(password)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.passworld_illustrate));
			return;
		}
		if(TextUtils.isEmpty(password)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.passworld_null_error));
			return;
		}
		BaseReq baseReq = new BaseReq();
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, baseReq);
        final Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(requestT);
        // requestLogin opens no dialog of its own, so this one must stay up until requestLogin's
        // callbacks hide it.
        if(null != fragment)
        	fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading, false);
        call.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<ServerTime> responseData, Retrofit response) {
            	super.onSucceed(responseData, response);
            	if(null == responseData){
            		ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
        			if (null != fragment)
        				fragment.hidenProgessDialog();
            		return;
            	}
            	ServerTime accountTime = responseData.getBizData();
                if (null == accountTime) {
                    ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
        			if (null != fragment)
        				fragment.hidenProgessDialog();
                    return;
                }
            	requestLogin(fragment, phone, password, accountTime.getSystemCurrTime(), callback);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if(null != callback)
            		callback.onFail(null);
            }
        });
	}
	
	/**
	 * Second step of loginByPassword. On success the callback gets the UserInfoResp, and the real
	 * password is passed on, so saveAccountAndShowRoles stores phone and password in
	 * AppPreferences before the role dialog opens.
	 */
	private void requestLogin(final BaseFragment fragment, final String phone, final String password, String time, final AccountCallback callback){
        UserInfoReq accountRequest = new UserInfoReq(phone, password, time);
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, accountRequest);
        final Call<ResponseT<UserInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).login(requestT);
        call.enqueue(new BaseCallBackContext<UserInfoResp, ResponseT<UserInfoResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<UserInfoResp> userInfoResponse, Retrofit response) {
            	super.onSucceed(userInfoResponse, response);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if (null != userInfoResponse && userInfoResponse.getBizData() != null
            			&& userInfoResponse.getBizData().items != null) {
            		// Same role-item rule as requestVerifyLogin: zero items shows a toast and
            		// skips the callback.
            		if (userInfoResponse.getBizData().items.size() <= 0) {
                        ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.login_get_role_fail));
            		} else {
                        if(null != callback)
                        	callback.onSucceed((Object)(userInfoResponse.getBizData()));
                		saveAccountAndShowRoles(fragment, phone, password, userInfoResponse.getBizData());
            		}
            	} else {
    	               ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
            	}
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            	if(null != callback)
            		callback.onFail(null);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            }
        });
	}
	
	/**
	 * Resets a password with a single request, without the server-time step the login flows use.
	 * Only the passwords are validated; phone and code are sent to the server as given.
	 */
	public void resetPassword2(final BaseFragment fragment, final String phone, final String verifyCode, final String password, final String confirmPassword, final AccountCallback callback){
		// Equality is checked first, so mismatched passwords report the mismatch even if both also
		// fail the pattern. A null password throws here.
		if(!password.equals(confirmPassword)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.twice_passworld_varying));
			return;
		}
		if(!StringUtils.isPassworldMatcher(password) || !StringUtils.isPassworldMatcher(confirmPassword)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.passworld_illustrate));
			return;
		}
		ResetPwdReq resetPwdReq = new ResetPwdReq();
		resetPwdReq.setPhone(phone);
		resetPwdReq.setVerifyCode(verifyCode);
        resetPwdReq.setPassword(password);
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, resetPwdReq);
        final Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).resetPassword(requestT);
        // Uses the two-argument showProgessDialog, whereas the time-based flows pass false as a
        // third argument.
        if(null != fragment)
        	fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<BaseResp> rspInfo, Retrofit retrofitResponse) {
            	super.onSucceed(rspInfo, retrofitResponse);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if(null == rspInfo){
                    ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
                } else{
                	// If the reset account is the one saved in AppPreferences, its stored password
                	// is cleared so the old password is not reused for the saved login.
                	if(phone.equals(AppPreferences.getInstance().getAccountId()))
                		AppPreferences.getInstance().setPassWorld("");
                	if(null != callback)
                		callback.onSucceed(null);
                }
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            	if(null != callback)
            		callback.onFail(null);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            }
        });
	}
	
	/**
	 * Asks the server whether phone is registered for the given role and passes phoneBean.isExist
	 * to the callback. No phone validation is done here.
	 */
	public void checkPhoneExists(final BaseFragment fragment, final String phone, String role, final AccountCallback callback){
		PhoneReq accountRequest = new PhoneReq(phone, role);
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, accountRequest);
        final Call<ResponseT<PhoneBean>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).isExist(requestT);
        if(null != fragment)
        	fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading, false);
        call.enqueue(new BaseCallBackContext<PhoneBean, ResponseT<PhoneBean>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<PhoneBean> rspInfo, Retrofit retrofitResponse) {
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	// A null body or null biz data only shows a toast; the callback is not called in
            	// either case.
            	if(null == rspInfo){
                    ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
                } else{
                	PhoneBean phoneBean = rspInfo.getBizData();
                	if(null == phoneBean){
                        ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
                	}else{
	                	if(null != callback)
	                		callback.onSucceed(phoneBean.isExist);
                	}
                }
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            	if(null != callback)
            		callback.onFail(null);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            }
        });
	}
	
	/**
	 * Sends a student registration request carrying the verification code, then reports
	 * onSucceed(null) or onFail(null), logging either result to StatisticsLogger.
	 */
	public void registerStudent(final BaseFragment fragment, final String phone, final String password, 
			final String username, final String schoolCode, final String verifyCode,
			final String gradeId, final String areaCode, final String sex, final String birthday,
			final AccountCallback callback){
		StudentRegistReq registReq = new StudentRegistReq();
        registReq.setVerifyCode(verifyCode);
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, registReq);
        final Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).studentRegist(requestT);
        if(null != fragment)
            fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<BaseResp> responseData, Retrofit response) {
            	super.onSucceed(responseData, response);
            	StatisticsLogger.getInstance().logRegisterSuccess(1, "");
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	if(null != callback)
            		callback.onSucceed(null);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
        		// The failure is logged at level 99 with the server's code and message before the
        		// listeners are told.
        		StatisticsLogger.getInstance().logRegisterError(99, "errorCode" + errorCode + "_msg" + errorMsg);
            	if(null != callback)
            		callback.onFail(null);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            }
        });
	}
	
	/**
	 * Validates name, phone, code and password, then registers the student. On success it logs in
	 * with the same phone and password, so the callback receives the login result, not a
	 * registration result.
	 */
	public void registerStudentWithName(final BaseFragment fragment, final String phone, final String password, 
			final String username, final String verifyCode, final AccountCallback callback){
		//屏蔽敏感词
		if(StringUtils.isContainSensitive(fragment.getContext(), username)){return;}
		// Name rules apply in order: not empty, more than one character, then the real-name
		// pattern. A one-character name is rejected, while two characters pass the length rule.
		if(TextUtils.isEmpty(username)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.username_null_error));
			return;
		} else if(1 >= username.length()){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.username_length_error));
			return;
		} else if(!StringUtils.isRealNameMatcher(username)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.username_format_error));
			return;
		}
		// Phone and code are first checked for emptiness, then for exact lengths of 11 and 6.
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.phone_verifycode_error));
			return;
		}
		if(phone.length() != 11){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.number_format_error));
			return;
		}
		if(verifyCode.length() != 6){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.verifycode_format_error));
			return;
		}
		// loginByPassword checks the same pattern later, so a password accepted here also passes
		// the login validation that follows registration.
		if(!StringUtils.isPassworldMatcher(password)){
			ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.passworld_illustrate));
			return;
		}
		StudentRegistReq registReq = new StudentRegistReq();
        registReq.setPhone(phone);
        registReq.setPassword(password);
        registReq.setUsername(username);
        registReq.setVerifyCode(verifyCode);
        // The school code is sent empty, so this variant registers without a school.
        registReq.setSchoolCode("");
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, registReq);
        final Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).studentRegist(requestT);
        if(null != fragment)
            fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<BaseResp> responseData, Retrofit response) {
            	super.onSucceed(responseData, response);
            	StatisticsLogger.getInstance().logRegisterSuccess(1, "");
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            	// The dialog is hidden and then reopened at once by loginByPassword; the callback
            	// is handed on, so the caller hears only how the login turned out.
            	loginByPassword(fragment, phone, password, callback);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	// The callback gets no onFail here: a failed registration is only logged and the
            	// dialog hidden.
            	super.onCodeError(errorCode, errorMsg);
        		StatisticsLogger.getInstance().logRegisterError(99, "errorCode" + errorCode + "_msg" + errorMsg);
            	if(null != fragment)
        			fragment.hidenProgessDialog();
            }
        });
	}
	
	/**
	 * The latest school-by-name call, kept so that cancelSchoolSearch and the next search can
	 * cancel it. It is assigned on a thread-pool thread.
	 */
	private Call<ResponseT<SchoolResp>> schoolCall;
	/**
	 * Builds and sends the request on the thread pool via postLongTask. The grade id comes from
	 * the UserRegisterInfo singleton rather than from a parameter.
	 */
	public void	searchSchoolByName(final BaseFragment fragment, final String name, final int pageNo, final int pageSize, final AccountCallback callback){
		ThreadPoolManager.postLongTask(new ThreadPoolTask("getSchoolByName") {
			
			@Override
			public void doTask(Object msg) {
				SchoolByNameReq schoolReq = new SchoolByNameReq();
				schoolReq.setSchoolName(name);
				schoolReq.setPageNo(pageNo);
				schoolReq.setPageSize(pageSize);
				schoolReq.setGradeId(UserRegisterInfo.getInstance().getRegisterGradeId());
				BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, schoolReq);
				// Cancels the previous search before replacing schoolCall, so at most one name
				// search is pending. The new call is stored before enqueue, so a later cancel can
				// reach it.
				cancelSchoolSearch();
				schoolCall = BaseApiService.getService().getApiImp(BaseDataApi.class).getSchoolByName(requestT);
				schoolCall.enqueue(new BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>>(fragment, schoolCall) {
					
					@Override
					public void onSucceed(ResponseT<SchoolResp> schoolResp, Retrofit retrofitResponse) {
						super.onSucceed(schoolResp, retrofitResponse);
						// This method opens no dialog itself, but hides one on every outcome in
						// case the caller opened it.
						if(null != fragment)
							fragment.hidenProgessDialog();
						// Every outcome is logged with logSchoolSearch: level 1 with a reason text
						// for a missing body or items, level 1 with an empty text on success, and
						// level 99 on error.
						if(null == schoolResp){
							StatisticsLogger.getInstance().logSchoolSearch(1, "null == responseData");
				            ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
				        } else {
			            	SchoolResp resp = schoolResp.getBizData();
			            	if(null == resp || null == resp.items){
								StatisticsLogger.getInstance().logSchoolSearch(1, "responseData.getBizData() == null || responseData.getBizData().items == null");
					            ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
			            	} else {
			            		StatisticsLogger.getInstance().logSchoolSearch(1, "");
								if(null != callback)
									callback.onSucceed(schoolResp.getBizData());
							}
				        }
					}
					
					@Override
					public void onCodeError(String errorCode, String errorMsg) {
						super.onCodeError(errorCode, errorMsg);
						StatisticsLogger.getInstance().logSchoolSearch(99, "errorCode" + errorCode + "_msg" + errorMsg);
						if(null != callback)
							callback.onFail(null);
						if(null != fragment)
							fragment.hidenProgessDialog();
					}
				});
			}
		});
	}
	
	/**
	 * Pages schools by area and grade. Unlike searchSchoolByName, this call is not stored in
	 * schoolCall, so cancelSchoolSearch does not affect it.
	 */
	public void	listSchoolsByArea(final BaseFragment fragment, String gradeId, String areaCode, final int pageNo, int pageSize, final AccountCallback callback){
		SchoolReq schoolReq = new SchoolReq();
		schoolReq.setAreaCode(areaCode);
		schoolReq.setGradeId(gradeId);
		schoolReq.setPageNo(pageNo);
		schoolReq.setPageSize(pageSize);
		BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, schoolReq);
		final Call<ResponseT<SchoolResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getSchoolByAreaCode(requestT);
		// Only the first page shows a dialog: pageNo 1 blocks the screen, while pageNo 2 loads
		// without one. The callbacks call hidenProgessDialog in both cases.
		if(1 == pageNo && null != fragment)
			fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading);
		call.enqueue(new BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>>(fragment, call) {
			
			@Override
			public void onSucceed(ResponseT<SchoolResp> schoolResp, Retrofit retrofitResponse) {
				super.onSucceed(schoolResp, retrofitResponse);
				if(null != fragment)
					fragment.hidenProgessDialog();
	        	if(null == schoolResp){
					StatisticsLogger.getInstance().logSchoolList(1, "null == responseData");
		            ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
		        } else {
	            	SchoolResp resp = schoolResp.getBizData();
	            	// Missing biz data or a missing items list counts as a parse failure, but an
	            	// empty, non-null items list still reaches the callback.
	            	if(null == resp || null == resp.items){
	            		StatisticsLogger.getInstance().logSchoolList(1, "responseData.getBizData() == null || responseData.getBizData().items == null");
			            ToastUtils.showShortToast(fragment.getBaseActivity(), fragment.getString(AppResources.StringIds.xml_parser_failed));
	            	} else {
	            		StatisticsLogger.getInstance().logSchoolList(1, "");
						if(null != callback)
							callback.onSucceed(resp);
					}
		        }
			}
			
			@Override
			public void onCodeError(String errorCode, String errorMsg) {
				super.onCodeError(errorCode, errorMsg);
				StatisticsLogger.getInstance().logSchoolList(99, "errorCode" + errorCode + "_msg" + errorMsg);
				if(null != fragment)
					fragment.hidenProgessDialog();
				if(null != callback)
					callback.onFail(null);
			}
		});
	}
	
	/**
	 * Does nothing before the first search; after that, it cancels the last stored call even if it
	 * has already finished.
	 */
	public void cancelSchoolSearch(){
		if(null != schoolCall)
			schoolCall.cancel();
	}
	
	/**
	 * Credentials are saved only for a non-empty password, so the code-login path, which passes
	 * "", leaves AppPreferences unchanged. Registration info is then cleared and the role chooser
	 * opened with the login response.
	 */
	public void saveAccountAndShowRoles(BaseFragment fragment, String accountId, String password, UserInfoResp data){
		if(!TextUtils.isEmpty(password)){
			AppPreferences.getInstance().setAccountId(accountId);
			AppPreferences.getInstance().setPassWorld(password);
		}
		UserRegisterInfo.getInstance().cleanUserRegisterInfo();
	    new ChooseRoleAlertDialog(fragment, data).showDialog();
	}
	
	/**
	 * Joins a classroom by invite code with no dialog and no input checks. The callback gets the
	 * JoinClassroomResp biz data on success and is not called on error.
	 */
	public void joinClassroom2(final BaseFragment fragment, final String inviteCode, final AccountCallback callback){
		JoinClassroomReq joinClassroom = new JoinClassroomReq();
        joinClassroom.setInviteCode(inviteCode);
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, joinClassroom);
        final Call<ResponseT<JoinClassroomResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).joinClassroom(requestT);
        call.enqueue(new BaseCallBackContext<JoinClassroomResp, ResponseT<JoinClassroomResp>>(fragment, call) {

            @Override
            public void onSucceed(ResponseT<JoinClassroomResp> schoolResp, Retrofit retrofitResponse) {
            	super.onSucceed(schoolResp, retrofitResponse);
            	JoinClassroomResp resp =schoolResp.getBizData();
        		if(null != callback)
        			callback.onSucceed(resp);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            }
        });
	}
	
	/**
	 * Fetches a help URL for the given type through a Context-based callback, so no fragment or
	 * dialog is involved. The callback gets the URL string, and errors are handled only by
	 * BaseCallBack's onCodeError.
	 */
	public void fetchHelpUrl(final Context context, int type, final AccountCallback callback){
		HelpUrlReq req = new HelpUrlReq();
		req.setType(type);
		BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
		BaseApiService.getService().getApiImp(BaseDataApi.class)
		.getHelpUrl(requestT)
        .enqueue(new BaseCallBack<ResponseT<HelpUrlResp>>(context) {
            @Override
            public void onSucceed(ResponseT<HelpUrlResp> responseT, Retrofit response) {
            	String url = responseT.getBizData().getUrl();
            	if(null != callback)
            		callback.onSucceed(url);
            }
            
            @Override
            public void onCodeError(String errorCode, String errorMsg) {
            	super.onCodeError(errorCode, errorMsg);
            }
        });
	}
}
