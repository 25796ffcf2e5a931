/*
 * Connects a WebView page to native image features: camera capture, picking several images,
 * compressing and uploading them one at a time, and downloading an image to the device. Uploads
 * run as a chain: uploadNext shows a progress message, compressAndUpload posts the shared
 * compressTask to the thread pool, resultHandler receives the compressed file and starts an
 * Uploader, and uploadHandler records the returned URL, advances uploadIndex and loops.
 * pendingPaths, uploadIndex, uploadedUrls and compressedFile are shared across these steps, and
 * uploadImages resets them for each new batch. When a batch ends, notifyUploadDone sends the
 * collected URLs to the page as a JSON array through resultCallback.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WebImageBridge {
	public static final String SCHEME = "qfdapp://";
	/**
	 * Request codes given to startActivityForResult; the picked images or camera result come back
	 * to the activity's onActivityResult tagged with them.
	 */
	public final static int REQUEST_PICK = 0;
	public final static int REQUEST_CAMERA = 1;

	private Activity activity;
	private WebView webView;

	/**
	 * Set from outside; cancel and notifyUploadDone call back into the page only through these
	 * bridges.
	 */
	private WebViewBridge cancelCallback;
	private WebViewBridge resultCallback;
	private Handler progressHandler;

	/**
	 * Compressed copy of the image being uploaded, written by compressTask and deleted by
	 * uploadHandler once that upload ends, if it lies under the account cache image directory.
	 */
	private File compressedFile;

	private static final int MSG_UPLOAD = 1;
	private static final int MSG_COMPRESS_FAILED = 2;
	private static final int MSG_DOWNLOAD_OK = 3;
	private static final int MSG_DOWNLOAD_FAILED = 4;
	private static final int MSG_SAVE_FAILED = 5;

	/**
	 * uploadIndex points into pendingPaths, and uploadedUrls grows in the same order as uploads
	 * succeed.
	 */
	private List<String> pendingPaths = new ArrayList<String>();
	private List<String> uploadedUrls = new ArrayList<String>();

	public WebImageBridge(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public void setProgressHandler(Handler handler) {
		this.progressHandler = handler;
	}

	public void startRequest(String method) {

		// Each call builds a fresh WebViewBridge that shares this object and the current progress
		// handler, so setProgressHandler must come before the request to take effect.
		WebViewBridge newBridge = new WebViewBridge(activity, webView, this);
		newBridge.setHandler(progressHandler);
		newBridge.dispatchJsCall(method);
	}

	public void openCamera() {
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no app can handle image capture, so the toast branch
		// avoids an ActivityNotFoundException.
		if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
			File imageFile = FileUtil.createTmpFile(activity);
			// With EXTRA_OUTPUT set, the camera app writes the full image to this temp file
			// instead of returning a thumbnail.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(imageFile));
			activity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
		} else {
			Toast.makeText(activity, AppResources.StringIds.msg_no_camera,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void pickImages(int maxCount) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);
		intent.putExtra("max_select_count",
				maxCount);
		// select mode: 0 single, 1 multiple
		if (maxCount == 1) {
			intent.putExtra("select_count_mode",
					0);
		} else {
			intent.putExtra("select_count_mode",
					1);
		}
		MultiImageSelectorActivity.CameraState = 2;
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	public void uploadImages(List<String> paths) {
		// The paths are copied so later changes to the caller's list don't affect the running
		// batch; the index and URL list start over.
		pendingPaths.clear();
		pendingPaths.addAll(paths);
		uploadIndex = 0;
		uploadedUrls.clear();
		uploadNext(pendingPaths);
	}

	private void uploadNext(List<String> paths) {
		// An empty batch goes straight to notifyUploadDone, which sends "[]" when resultCallback
		// is set.
		if (paths.size() > 0 && uploadIndex < paths.size()) {
			if (progressHandler != null) {
				Message msg = progressHandler.obtainMessage();
				// show progress dialog
				msg.what = 1002;

				Bundle bundle = new Bundle();
				bundle.putString("title", "提示");
				// The counter is one-based for display: uploadIndex 0 shows the first image.
				bundle.putString("content", "上传第" + (uploadIndex + 1) + "张图片中...");
				msg.setData(bundle);
				progressHandler.sendMessage(msg);
			}
			// Only one image is in flight at a time; the next one is started from uploadHandler
			// after this upload replies.
			compressAndUpload(paths.get(uploadIndex));
			return;
		} else {
			notifyUploadDone();
		}
	}

	public void compressAndUpload(String path) {
		File f = new File(path);
		// A missing file ends the batch here: uploadIndex is not advanced, the dialog is hidden
		// and the page gets the URLs uploaded so far.
		if (!f.exists()) {
			Toast.makeText(activity, "图片文件不存在", Toast.LENGTH_SHORT)
					.show();
			if (progressHandler != null) {
				progressHandler
						.sendEmptyMessage(1003);
			}
			notifyUploadDone();
			return;
		}

		// compressTask is a single shared instance whose parameter is overwritten per call; the
		// one-at-a-time chain keeps only one compression pending.
		compressTask.setParameter(f);
		ThreadPoolManager.postShortTask(compressTask);
	}

	HttpHandler uploadHandler = new HttpHandler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;

			HandlerPara para = (HandlerPara) msg.obj;

			switch (what) {

			// This branch reads an UploadFileResp.FileEntity from the result and is the only place
			// that increments uploadIndex.
			case 3:

				// Only files under the account cache image directory are deleted, so a file
				// returned from outside it is left on disk.
				if (compressedFile != null
						&& compressedFile.getAbsolutePath().indexOf(
								FileUtil.getAccountCacheImageDir()) != -1) {
					compressedFile.delete();
					compressedFile = null;
				}

				UploadFileResp.FileEntity entity = (UploadFileResp.FileEntity) para
						.getResultObj();

				uploadedUrls.add(entity.getFileUrl());

				uploadIndex++;

				// Trace with three paths: after the third success uploadIndex is 3, the test
				// fails, the dialog is hidden and all three URLs go to the page.
				if (pendingPaths.size() > 0
						&& uploadIndex < pendingPaths.size()) {
					uploadNext(pendingPaths);
				} else {
					if (progressHandler != null) {
						// hide progress dialog
						progressHandler
								.sendEmptyMessage(1003);
					}
					notifyUploadDone();
				}

				break;

			// This branch stops the batch without advancing: it hides the dialog, removes the
			// compressed copy and shows the server message, and it does not call notifyUploadDone.
			case 2: {
				if (progressHandler != null) {
					progressHandler
							.sendEmptyMessage(1003);
				}
				// Check for delete cache file
				if (compressedFile != null
						&& compressedFile.getAbsolutePath().indexOf(
								FileUtil.getAccountCacheImageDir()) != -1) {
					compressedFile.delete();
					compressedFile = null;
				}
				ToastUtils.toastLong(activity, "上传文件失败："+para.getMsg());
			}
				break;
			default:
				break;
			}
		}

	};

	private int uploadIndex = 0;
	/**
	 * Runs on a pool thread; it only stores the result in compressedFile and posts back to
	 * resultHandler, so the upload itself starts on resultHandler's thread.
	 */
	private ThreadPoolTask compressTask = new ThreadPoolTask(
			"compressImageFileTask") {

		@Override
		public void doTask(Object parameter) {
			File file = ImageUtil.compressImageFile((File) parameter,
					1048576);

			if (file == null) {
				// compress file failed
				Message msg = resultHandler.obtainMessage(MSG_COMPRESS_FAILED);
				msg.obj = parameter;
				resultHandler.sendMessage(msg);
			} else {

				compressedFile = file;

				Message msg = resultHandler.obtainMessage(MSG_UPLOAD);
				msg.obj = file;
				resultHandler.sendMessage(msg);
			}

		}
	};

	/**
	 * Built with the no-argument constructor, this handler is bound to the Looper of the thread
	 * that constructs this object, and pool tasks report back to it.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPLOAD: // 压缩成功，上传文件

				// Uploads the compressed file for the current user; the reply arrives in
				// uploadHandler.
				new Uploader(uploadHandler, UserInfoHelper.getUserInfo()
						.getUid(), (File) msg.obj, "", "qfd_image")
						.startUpload();

				break;

			// A compression failure hides the dialog and stops the batch with a toast naming the
			// source file.
			case MSG_COMPRESS_FAILED:
				if (progressHandler != null) {
					progressHandler
							.sendEmptyMessage(1003);
				}
				Toast.makeText(
						activity,
						"compress ImageFile:"
								+ ((File) msg.obj).getAbsolutePath()
								+ "Failed!", Toast.LENGTH_SHORT).show();
				break;

			case MSG_DOWNLOAD_OK:
				if (progressHandler != null) {
					progressHandler
							.sendEmptyMessage(1003);
				}
				ToastUtils.toastLong(activity, "下载成功，图片保存在:" + msg.obj);
				break;

			case MSG_DOWNLOAD_FAILED:
				if (progressHandler != null) {
					progressHandler
							.sendEmptyMessage(1003);
				}
				ToastUtils.toastLong(activity, "图片下载失败！");
				break;

			case MSG_SAVE_FAILED:
				if (progressHandler != null) {
					progressHandler
							.sendEmptyMessage(1003);
				}
				ToastUtils.toastLong(activity, "图片保存失败，请检查存储空间是否异常");
				break;
			}
		}
	};

	@TargetApi(19)
	private void notifyUploadDone() {
		// The URLs are copied into a String array because the array-taking JSONArray constructor,
		// which needs API 19 as the annotation declares, expects an array object.
		String[] value = new String[uploadedUrls.size()];
		for (int i = 0; i < value.length; i++) {
			value[i] = uploadedUrls.get(i);
		}
		JSONArray array = null;
		// That constructor throws JSONException only when its argument is not an array; if it
		// does, the error is reported and the page is not called.
		try {
			array = new JSONArray(value);
		} catch (JSONException e) {
			e.printStackTrace();
			ReportHelper.reportCaughtException(new Exception("JSONArray Err:"
					+ e.toString()), ReportHelper.getEventIdNine());

			return;
		}

		if (array != null && resultCallback != null) {
			resultCallback.invokeJs(array.toString());
		}
	}

	public void cancel() {
		// Requires setCancelCallback to have been called first; the page receives an empty string.
		cancelCallback.invokeJs("");
	}

	/**
	 * Shows a progress message, then fetches and saves the image on a pool thread; resultHandler
	 * hides the dialog and toasts the outcome.
	 */
	public void downloadImage(final String url) {

		if (progressHandler != null) {
			Message msg = progressHandler.obtainMessage();
			msg.what = 1002;

			Bundle bundle = new Bundle();
			bundle.putString("title", "提示");
			bundle.putString("content", "图片下载中...");
			msg.setData(bundle);
			progressHandler.sendMessage(msg);
		}

		ThreadPoolTask downLoadTask = new ThreadPoolTask("downLoadImage") {

			@Override
			public void doTask(Object parameter) {

				String fileName = FileUtil.getPicFileName(url);
				// When no name can be derived from the URL, it falls back to qfd_ followed by the
				// current time in milliseconds, and .jpg is appended below.
				if (fileName == null || fileName.equals("")) {
					fileName = "qfd_" + System.currentTimeMillis();
				}
				Bitmap bitmap = null;
				String path = "";
				// URL and network errors and save errors are posted as different messages, so the
				// user sees whether downloading or saving failed.
				try {
					bitmap = BitmapFactory.decodeStream(new URL(url)
							.openStream());
					path = FileUtil.getSystemCameraPath(activity) + fileName
							+ ".jpg";
				} catch (Exception e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
					return;
				}
				try {
					ImageUtil.saveBitmapAsFile(bitmap, path);
					Message msg = resultHandler
							.obtainMessage(MSG_DOWNLOAD_OK);
					// The saved path goes back in msg.obj so the success toast can show where the
					// image went.
					msg.obj = path;
					resultHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(MSG_SAVE_FAILED);
					return;
				}
			}
		};

		ThreadPoolManager.getInstance().postShortTask(downLoadTask);
	}

	public WebViewBridge getCancelCallback() {
		return cancelCallback;
	}

	public void setCancelCallback(WebViewBridge cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	public WebViewBridge getResultCallback() {
		return resultCallback;
	}

	public void setResultCallback(WebViewBridge resultCallback) {
		this.resultCallback = resultCallback;
	}
}
