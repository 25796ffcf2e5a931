/*
 * Loads grade data for a screen and submits the grade chosen in a GradeSelector to the profile
 * API. fetchGradeInfo wraps a BaseDataLoader and passes its outcome to a GradeCallback.
 * submitGrade sends the selector's code and name with the user token; on a reply carrying bizData
 * it copies them into the user info from UserInfoHelper and starts the main activity in a cleared
 * task.
 */
package cn.teltaren.android.qtapplib.chatnotice.grade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.chatnotice.BaseDataLoader;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class GradePresenter {
	private BaseDataLoader requestHelper;
	private List<CourseConditionItemBean> courseConditions = new ArrayList<>();

	private GradeSelector selector;

	public GradePresenter(GradeSelector selector) {
		this.selector = selector;
	}

	public void fetchGradeInfo(Context context,
			BaseContextInterface contextInterface, final GradeCallback callback) {
		// A new loader replaces the previous one on each call.
		requestHelper = new BaseDataLoader(context, contextInterface, null);
		requestHelper.load(context, contextInterface,
				new BaseDataLoader.LoadCallback() {

					@Override
					public void onLoaded(Object response) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					}

					@Override
					public void onLoadFailed(Object response) {
						if (callback != null) {
							// Failures reach the caller with a null argument; the loader's
							// response is not passed on.
							callback.onFailure(null);
						}
					}
				});
	}

	public void submitGrade(final BaseActivity activity) {

		ProfileReq changeReq = new ProfileReq();
		changeReq.setType(8);
		changeReq.setGradeCode(selector.getGradeCode());
		changeReq.setGradeName(selector.getGradeName());

		String token = UserInfoHelper.getToken();

		BaseRequestT<ProfileReq> request = new BaseRequestT<ProfileReq>(
				ProjectConfig.REQUEST_STYLE, changeReq);

		final Call<ResponseT<BaseResp>> changecall = BaseApiService
				.getService()
				.getApiImp(UserInfoApi.class)
				.changeProfile(token, request);
		changecall.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(
				activity, changecall) {

			@Override
			public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
				super.onSucceed(response, retrofit);
				// The progress dialog is hidden both on success and on a code error.
				activity.hidenProgessDialog();
				// Only a reply carrying bizData updates the local user info and navigates;
				// otherwise the user stays on this screen.
				if (response != null && response.getBizData() != null) {

					UserInfoBean userInfo = UserInfoHelper.getUserInfo();
					// The selector is read again here, so the stored values are whatever it holds
					// when the reply arrives, not necessarily what was sent.
					userInfo.setGradeName(selector.getGradeName());
					userInfo.setGradeCode(selector.getGradeCode());

					gotoMainActivity((Activity) activity);
				}
			}

			@Override
			public void onCodeError(String errorCode, String errorMessage) {
				super.onCodeError(errorCode, errorMessage);
				activity.hidenProgessDialog();
			}
		});
	}

	public void gotoMainActivity(Activity activity) {

		Intent intent;
		// The action string picks the pad or phone main activity, which is resolved through an
		// intent filter matching that action.
		if (ProjectConfig.IS_PAD_PROJECT) {
			intent = new Intent("cn.teltaren.qkx.MainActivity");
		} else {
			intent = new Intent("cn.teltaren.qkxphone.MainActivity");
		}
		// NEW_TASK together with CLEAR_TASK removes the task's existing activities, so Back does
		// not return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Callback for fetchGradeInfo; onFailure is always given null.
	 */
	public interface GradeCallback {
		public void onSuccess(Object response);

		public void onFailure(Object response);
	}
}
