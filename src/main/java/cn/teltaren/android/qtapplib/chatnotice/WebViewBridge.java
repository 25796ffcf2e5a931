package cn.teltaren.android.qtapplib.chatnotice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.webkit.WebView;

import cn.teltaren.android.qtapplib.bean.AppInfoBeanForWebView;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBeanForWebView;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {
	private Activity activity;
	private WebView webView;
	private WebImageBridge listener;
	private Handler handler;

	/**
	 * Both start empty, and a command without "callback" or "callbackPara" leaves the previous
	 * value in place rather than clearing it.
	 */
	private String callbackName = "";
	private String callbackParam = "";

	public WebViewBridge(Activity activity, WebView webView, WebImageBridge listener)
	{
		this.activity = activity;
		this.webView = webView;
		this.listener = listener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void dispatchJsCall(String url)
	{
		if (url != null && url.contains("qfdapp://")) {
			int prefixIndex = "qfdapp://".length();
			String content = url.substring(prefixIndex);

			// Flag 0 is Base64.DEFAULT; the bytes are then turned into text with the platform
			// default charset.
			byte[] cc = Base64.decode(content.getBytes(), 0);

			content = new String(cc);

			DebugUtils.printLogE("WebViewInterface", "content:" + content);

			try {
				JSONObject jsObject = new JSONObject(content);
				// A missing "key" throws JSONException, which ends in the toast and report in the
				// catch block below.
				String key = jsObject.getString("key");
				
				JSONObject params = null;
				if(!jsObject.isNull("params")) {
					// The params value is read as text and parsed again into its own JSONObject.
					params = new JSONObject(jsObject.getString("params"));
				}
				
				if(!jsObject.isNull("callback")) {
					callbackName = jsObject.getString("callback");
				}
				if(!jsObject.isNull("callbackPara")) {
					callbackParam = jsObject.getString("callbackPara");
				}

				DebugUtils.printLogE("WebViewInterface", "key:" + key);

				if (key != null) {
					if (key.equals("camera")) {
						DebugUtils.printLogE("WebViewInterface", "camera!!!");
						// The listener gets this bridge before the action starts, so it can later
						// call reportSuccess or reportFailure.
						listener.setResultCallback(this);
						listener.openCamera();
					}
					else if (key.equals("photoUpload")) {
						listener.setResultCallback(this);
						listener.pickImages(9);
					}
					else if (key.equals("photoSave")) {
						String imageUrl = null;
						if(params != null) {
							// A params object without "url" throws JSONException; an empty URL
							// skips the download.
							imageUrl = params.getString("url");
						}
						if(!StringUtils.isEmpty(imageUrl)) {
							listener.downloadImage(imageUrl);
						}
					}
					else if (key.equals("alert")) {
						if(params != null) {
							// Both fields are required here through getString, whereas the "toast"
							// key below uses optString and shows "" for a missing one.
							String title = params.getString("title");
							String msg = params.getString("msg");
							AlertDialogUtil.showAlertDialog(activity, title, msg, "确定", null);
						}
					}
					else if (key.equals("nav")) {
						// Text and icon default to "" when params or the field is absent, so the
						// bundle always carries both keys.
						String text = "";
						if(params != null && !params.isNull("text")) {
							text = params.getString("text");
						}
						String icon = "";
						if(params != null && !params.isNull("icon")) {
							icon = params.getString("icon");
						}
						
						listener.setCancelCallback(this);
						
						// Without a handler nothing is sent, though the cancel callback is still
						// registered above.
						if(handler != null) {
							Message msg = handler.obtainMessage();
							// 1001 is the code the handler receives, with the current callbackName
							// in the bundle.
							msg.what = 1001;
							Bundle bundle = new Bundle();
							bundle.putString("text", text);
							bundle.putString("icon", icon);
							bundle.putString("callbackName", callbackName);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					}
					else if(key.equals("share")) {
						
					}
					else if(key.equals("closeWebview")) {
						activity.finish();
					}
					else if(key.equals("goToCourseView")) {

						// "version" is read from the top-level command, not params; a missing one
						// throws JSONException and a non-number throws NumberFormatException, both
						// caught below. Version 2 or higher reads "Id" and "Type" and accepts
						// types 1 to 4, while older versions read "courseId" and "courseType" and
						// accept only 1 and 2. For example, version "1" with courseType 3 shows
						// "CourseType err:3".
						int version = Integer.parseInt(jsObject.getString("version"));
						if (version >= 2){
							if(params != null) {
								String sketchId = params.getString("Id");
								int courseType = params.getInt("Type");
								if (courseType == 2){
									QFDIntentUtil.startCourseIntroduceSeriesActivity(activity,sketchId,courseType);
								}else if(courseType == 1){
									QFDIntentUtil.startCourseIntroduceActivity(activity,sketchId,courseType);
								}else if(courseType == 3){
									QFDIntentUtil.startTeacherHomePageActivity(activity, sketchId);
								}else if(courseType == 4){
									QFDIntentUtil.startTopicCourseDetailActivity(activity, sketchId);
								}else{
									ToastUtils.toastShort(activity, "CourseType err:" + courseType );
								}
							}
						}else{
							if(params != null) {
								String sketchId = params.getString("courseId");
								int courseType = params.getInt("courseType");
								if (courseType == 2){
									QFDIntentUtil.startCourseIntroduceSeriesActivity(activity,sketchId,courseType);
								}else if(courseType == 1){
									QFDIntentUtil.startCourseIntroduceActivity(activity,sketchId,courseType);
								}else{
									ToastUtils.toastShort(activity, "CourseType err:" + courseType );
								}
							}
						}

					}
					else if(key.equals("getCurrentUserInfo")) {
						// The access token goes only to pages of the app's own server.
						if (isOwnServerPage()) {
							sendUserInfo();
						}
					}else if(key.equals("toast")){
						if(params != null){
							String title = params.optString("title");
							String msg = params.optString("msg");
							AlertDialogUtil.showAlertDialog(activity, title, msg, "确定", null);
						}
					}else if(key.equals("getAppInfo")){
						sendAppInfo();
					}else if(key.equals("openWebView")){
						if(params != null){
							String urlNew = params.optString("url");
							openWebPage(urlNew);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.toastShort(activity, "WebView Code err:" + content);
                ReportHelper.reportCaughtException(e, ReportHelper.getEventIdNine());
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ToastUtils.toastShort(activity, "WebView Code err:" + content);
			}
		}
	}

	private boolean isOwnServerPage() {
		// String.valueOf turns a null page URL into the text "null", so parsing never receives
		// null.
		Uri page = Uri.parse(String.valueOf(webView.getUrl()));
		Uri server = Uri.parse(BaseApiService.BASE_URL);
		return server.getScheme().equals(page.getScheme()) && server.getHost().equalsIgnoreCase(String.valueOf(page.getHost()))
				&& server.getPort() == page.getPort();
	}

	private void sendUserInfo() {
		UserInfoBeanForWebView uiBean = new UserInfoBeanForWebView();
		uiBean.setUid(UserInfoHelper.getUserInfo().getUid());
		uiBean.setRole(UserInfoHelper.getUserInfo().getRole());
		// The school name is used when present, otherwise the user's name.
		String diplayName = (StringUtils.isEmpty(UserInfoHelper.getUserInfo().getSchoolName())) ? UserInfoHelper.getUserInfo().getName() : UserInfoHelper.getUserInfo().getSchoolName();
		uiBean.setDisplayName(diplayName);
		uiBean.setSchoolCode(UserInfoHelper.getUserInfo().getSchoolCode());
		uiBean.setUserPic(UserInfoHelper.getUserInfo().getHeadImg());
		uiBean.setAccess_token(UserInfoHelper.getUserInfo().getAccess_token());
		Gson gson = new Gson();
		String jsonStr_userInfo = gson.toJson(uiBean);
		invokeJs(jsonStr_userInfo);
	}

	private void sendAppInfo() {
		AppInfoBeanForWebView appInfoBeanForWebView = new AppInfoBeanForWebView();
		appInfoBeanForWebView.setAppVersion(DeviceUtils.getVersionName(activity));
		appInfoBeanForWebView.setBuildNo(DeviceUtils.getBuildNo(activity));
		appInfoBeanForWebView.setAppName(DeviceUtils.getApplicationName());
		Gson gson = new Gson();
		String jsonStr_userInfo = gson.toJson(appInfoBeanForWebView);
		invokeJs(jsonStr_userInfo);
	}


	public void invokeJs(String json) {
		if(webView != null) {
			if(StringUtils.isEmpty(callbackParam)) {
				// The JSON is placed as a literal argument: with callbackName "cb" the page runs
				// "cb({...})".
				webView.loadUrl("javascript:" + callbackName + "(" + json + ")");
			} else {
				// callbackParam is inserted as raw script text, so "'x'" gives "cb({...},'x')".
				webView.loadUrl("javascript:" + callbackName + "(" + json + "," + callbackParam + ")");
			}
			
		}
	}
    
    /**
     * Calls the callback with 1 and the flag, e.g. flag 3 gives "cb(1,3)", plus callbackParam when
     * set; a non-blank url is shown only as toast text.
     */
    public void reportSuccess(String url, int reportFlag) {
        if(webView != null) {
            if(StringUtils.isEmpty(callbackParam)) {
                webView.loadUrl("javascript:" + callbackName + "(1"+","+String.valueOf(reportFlag)+")");
            } else {
                webView.loadUrl("javascript:" + callbackName + "(1," +String.valueOf(reportFlag)+ ","+ callbackParam + ")");
            }
        }
        if(url != null && url.trim().length()>0){
        	ToastUtils.showLongToast(activity, url);
        }
    }
    
    /**
     * Mirrors reportSuccess but passes 0 as the first argument, e.g. "cb(0,3)".
     */
    public void reportFailure(String url, int reportFlag) {
        if(webView != null) {
            if(StringUtils.isEmpty(callbackParam)) {
                webView.loadUrl("javascript:" + callbackName + "(0"+","+String.valueOf(reportFlag)+")");
            } else {
                webView.loadUrl("javascript:" + callbackName + "(0," +String.valueOf(reportFlag)+ "," + callbackParam + ")");
            }
        }
        if(url != null && url.trim().length()>0){
        	ToastUtils.showLongToast(activity, url);
        }
    }

	/**
	 * Opens BaseWebViewActivity with the address under the extra "url"; when the command lacked a
	 * url, optString has supplied "".
	 */
	private void openWebPage(String urlNew) {
		Intent intent = new Intent(activity, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url",urlNew);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
