/*
 * Static helpers that build a request, enqueue it with a BaseCallBackContext bound to the caller's
 * context interface, and report the outcome through an ApiCallBackInterface. Each success handler
 * runs the base handling first. A missing business payload counts as failure and shows a
 * parse-failure toast; otherwise the payload is forwarded. getLevel also writes the new level into
 * the stored user info.
 */
package cn.teltaren.android.qtapplib.http.api;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.baseData.CommonGradeAndSubjectResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.LevelResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class BaseDataApilImpl {
	
	/**
	 * 获取用户等级
	 * @param context
	 * @param contextImp
	 * @param listener
	 */
	public static void getLevel(final Context context, BaseContextInterface contextImp, final ApiCallBackInterface listener){
		// An empty BaseReq, wrapped with the project's request style.
		BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
		// The token goes to UserInfoApi.getLevel as a separate argument, apart from the body.
		Call<ResponseT<LevelResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getLevel(UserInfoHelper.getToken(), request);
		// Passing the call lets the base class register it with contextImp; no reqData is kept
		// here.
		call.enqueue(new BaseCallBackContext<LevelResp,ResponseT<LevelResp>>(context,contextImp,call) {
			@Override
			public void onSucceed(ResponseT<LevelResp> data, Retrofit retrofit) {
				// This runs before the null check, so the alert toast and the call removal happen
				// even for an empty payload.
				super.onSucceed(data, retrofit);
				if(data.getBizData()==null){
					Toast.makeText(context, AppResources.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
					// listener is optional, and each path here checks it before use.
					if(listener!=null){
						listener.onFail();
					}
					return;
				}
				// Copy the new level onto the cached user info and persist it.
				UserInfoBean bean = UserInfoHelper.getUserInfo();
				bean.setLevel(data.getBizData().getLevel());
				AppPreferences.getInstance().setUserInfoOnce(bean);
				if(listener!=null){
					listener.onSuccess(data.getBizData());
				}
			}
			@Override
			public void onCodeError(String code, String msg) {
				// super keeps the base error handling and releases the call before the listener is
				// told.
				super.onCodeError(code, msg);
				if(listener!=null){
					listener.onFail();
				}
			}
		});
	}
	
	/**
	 * 获取常用年级科目 (选择年级科目通用)
	 * @param context
	 * @param contextImpl
	 * @param listener
	 */
	public static void getCommonGradeAndSubject(final Context context, BaseContextInterface contextImpl, final ApiCallBackInterface listener){
		BaseReq req = new BaseReq();
		BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<CommonGradeAndSubjectResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getCommonGradeAndSubject(request);
		// Unlike getLevel, req is handed over as reqData.
		call.enqueue(new BaseCallBackContext<CommonGradeAndSubjectResp, ResponseT<CommonGradeAndSubjectResp>>(context, contextImpl, call, req) {
			@Override
			public void onSucceed(ResponseT<CommonGradeAndSubjectResp> data, Retrofit retrofit) {
				super.onSucceed(data, retrofit);
				if(data.getBizData()==null){
					Toast.makeText(context, AppResources.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
					if(listener!=null){
						listener.onFail();
					}
					return;
				}
				if(listener!=null){
					listener.onSuccess(data.getBizData());
				}
			}
			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				if(listener!=null){
					listener.onFail();
				}
			}
		});
	}
}
