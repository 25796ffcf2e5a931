/*
 * Shows a cached splash ad with a per-second countdown, then routes to the guide, login or main
 * screen and closes the splash activity. bind stores the activity, views and listener and must be
 * called before start. Unless an ad was clicked, start displays the ad that an earlier run saved
 * in AppPreferences, or leaves at once if none is saved, and then calls fetchAdList. The result of
 * fetchAdList and its image preload only update those preferences for the next start.
 * countdownHandler drives the countdown, and both enterMainScreen and openAdPage cancel its
 * pending tick.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.AdListReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AdListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import retrofit.Call;
import retrofit.Retrofit;

public class SplashAdPresenter implements ImageLoadingListener {

	private Activity activity;
	private FrameLayout adContainer;
	private TextView skipButton;
	private ImageView adImage;
	private SplashListener listener;
	/**
	 * Seconds left on the countdown. start replaces this default with the stored duration, and
	 * each tick shows the value and then lowers it.
	 */
	private int countdown = 3;
	private String imageUrl;
	/**
	 * Set by openAdPage when an ad page is opened. After that, start skips the ad and goes
	 * straight to enterMainScreen.
	 */
	boolean adClicked = false;

	public void bind(Activity activity,
	                 FrameLayout adContainer, TextView skipButton, ImageView adImage, SplashListener listener) {
		this.activity = activity;
		this.adContainer = adContainer;
		this.skipButton = skipButton;
		this.adImage = adImage;
		this.listener = listener;
	}

	public void start() {

		if (adClicked) {
			enterMainScreen();

			activity.finish();
		} else {

			AppPreferences appPreferences = AppPreferences.getInstance();


			// The URL comes from preferences written by fetchAdList during an earlier start, so
			// the ad shown is the one fetched previously.
			imageUrl = appPreferences.getImgUrl();

			if (!TextUtils.isEmpty(imageUrl)) {

				adContainer.setVisibility(View.VISIBLE);


				ImageLoaderTools.displayImage(imageUrl, adImage);
				adImage.setEnabled(true);
				countdown = appPreferences.getDuration();
				// Only a stored value of 1 enables skipping. With any other value the skip button
				// is disabled and the countdown shows bare numbers.
				if (1 == appPreferences.getCanSkip()) {
					skipButton.setEnabled(true);
				} else {
					skipButton.setEnabled(false);
				}
				// The first tick comes after one second. With a duration of 3 the button reads 3,
				// 2 and 1 at seconds one to three, and the tick at second four finds zero and
				// calls enterMainScreen.
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				enterMainScreen();
			}

			// This runs after the cached ad is already on screen, so anything it saves takes
			// effect on the next start.
			fetchAdList();


		}


	}

	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				if (countdown == 0) {
					enterMainScreen();
				} else {
					if (skipButton.isEnabled()) {
						// Post-decrement: the current value is shown and then lowered for the next
						// tick. The prefix appears only when skipping is enabled.
						skipButton.setText("跳过 " + countdown--);

					} else {
						skipButton.setText("" + countdown--);

					}
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		}
	};


	public void enterMainScreen() {
		// Cancels any pending tick so that a skip or an outside call is not followed by a second
		// exit through the countdown.
		countdownHandler.removeMessages(1);

		// A user who has not completed login is sent by implicit action to the beginner guide or
		// the login screen. ProjectConfig.IS_PAD_PROJECT picks the pad or phone action. A
		// logged-in user goes through listener.onFinished instead.
		if (!AppPreferences.getInstance().getIsLoginComplete()) {
			Intent intent = null;
			if (ProjectConfig.IS_PAD_PROJECT) {
				if (AppPreferences.getInstance().getIsGuideShow(DeviceUtils.getVersionName(activity))) {
					intent = new Intent("cn.teltaren.qkx.welcome.BeginnerGuideActivity");
				} else {
					intent = new Intent("cn.teltaren.qkx.login.activity.LoginMainActivity");
				}

			} else {
				if (AppPreferences.getInstance().getIsGuideShow(DeviceUtils.getVersionName(activity))) {
					intent = new Intent("cn.teltaren.qkxphone.welcome.BeginnerGuideActivity");
				} else {
					intent = new Intent("cn.teltaren.qkx.login.activity.AppLoginMainActivity");
				}
			}
			activity.startActivity(intent);


		} else {
			listener.onFinished();
		}

		// The splash activity is finished on every path, including the listener path.
		activity.finish();
	}


	public void openAdPage() {
		String adUrl = AppPreferences.getInstance().getAdUrl();
		if (!TextUtils.isEmpty(adUrl)) {
			// The flag is set before launching so that a later start exits directly instead of
			// replaying the ad. With an empty ad URL nothing happens and the countdown keeps
			// running.
			adClicked = true;
			Intent intent = new Intent(activity, BaseWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", adUrl);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			// Stopping the countdown keeps it from finishing the splash while the web page is in
			// front.
			countdownHandler.removeMessages(1);
		}
	}

	public boolean isAdClicked() {
		return adClicked;
	}

	public interface SplashListener {
		void onFinished();
	}

	public void fetchAdList() {
		AdListReq req = new AdListReq();

		// Type 3 is the ad type requested here; the appointment presenter asks for type 2.
		req.setType(3);
		BaseRequestT<AdListReq> tBaseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<AdListResp>> call = BaseApiService.getService()
				.getApiImp(BaseDataApi.class).getAdList(tBaseRequestT);
		call.enqueue(new BaseCallBack<ResponseT<AdListResp>>(activity) {

			@Override
			public void onSucceed(ResponseT<AdListResp> t, Retrofit retrofit) {

				if (t != null && t.getBizData() != null) {

					AppPreferences appPreferences = AppPreferences.getInstance();
					// A missing or empty item list clears every cached ad field, so the next start
					// takes the no-ad path.
					if (t.getBizData().getItems() == null || t.getBizData().getItems().isEmpty()) {
						appPreferences.setImgUrl("");
						appPreferences.setAdUrl("");
						appPreferences.setDuration(0);
						appPreferences.setCanSkip(0);

					} else {
						// Only the first item is used.
						AdBean bean = t.getBizData().getItems().get(0);

						String newUrl = bean.getImgUrl();
						// Fields are replaced and the image preloaded only when the image URL has
						// changed. An unchanged URL leaves the cache as it was, even if other
						// fields differ.
						if (!AppPreferences.getInstance().getImgUrl().equals(newUrl)) {
							appPreferences.setImgUrl(newUrl);
							appPreferences.setAdUrl(bean.getAdUrl());
							appPreferences.setDuration(bean.getDuration());
							appPreferences.setCanSkip(bean.getCanSkip());

							// Preloads the image with this presenter as listener, so a failed or
							// cancelled load clears what was just saved.
							ImageLoaderTools.loadImage(newUrl, SplashAdPresenter.this);
						}

					}


				}

			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
			}
		});

	}

	/**
	 * Is called when image loading is started
	 *
	 * @param imageUri Image URI
	 * @param view     View for image. Can be <b>null</b>.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	/**
	 * Is called when an error was occurred during image loading
	 *
	 * @param imageUri   Image URI
	 * @param view       View for image. Can be <b>null</b>.
	 * @param failReason {@link FailReason The reason} why image
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// Clears the ad that fetchAdList saved, so the next start shows no image whose load
		// failed.
		AppPreferences  appPreferences= AppPreferences.getInstance();
		appPreferences.setImgUrl("");
		appPreferences.setAdUrl("");
		appPreferences.setDuration(0);
		appPreferences.setCanSkip(0);
	}

	/**
	 * Is called when image is loaded successfully (and displayed in View if one was specified)
	 *
	 * @param imageUri      Image URI
	 * @param view          View for image. Can be <b>null</b>.
	 * @param loadedImage   Result image Bitmap
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	/**
	 * Is called when image loading task was cancelled because View for image was reused in
	 * <a href="http://github.com/nostra13/Android-Universal-Image-Loader/wiki/Concepts#two-problems-of-listview">ListView</a> or
	 * <a href="http://github.com/nostra13/Android-Universal-Image-Loader/wiki/Concepts#two-problems-of-listview">GridView</a>.
	 *
	 * @param imageUri Image URI
	 * @param view     View for image. Can be <b>null</b>.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// Same reset as a failed load.
		AppPreferences  appPreferences= AppPreferences.getInstance();
		appPreferences.setImgUrl("");
		appPreferences.setAdUrl("");
		appPreferences.setDuration(0);
		appPreferences.setCanSkip(0);
	}
}
