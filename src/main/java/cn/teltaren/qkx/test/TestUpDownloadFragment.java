/*
 * Drives a manual screen for three network actions: uploading a local video file through an
 * Uploader, starting APKDownloadService with a typed URL and file name, and posting a course video
 * status through a Retrofit call. An upload outlives the screen because each Uploader is stored in
 * the UploaderHelper singleton under a key built from user id, role and schedule id. onResume
 * looks that Uploader up again and reattaches uploadHandler, and onPause detaches it. Progress,
 * failure and success arrive as messages on uploadHandler, which updates the bar and calls
 * refreshUploadState; that method drops the Uploader from the singleton once it reaches a final
 * state.
 */
package cn.teltaren.qkx.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UpDownLoadApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.upDownload.UploadVideoInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.upDownload.UploadVideoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.http.upDownLoad.UploaderHelper;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qkx.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;

import retrofit.Call;
import retrofit.Retrofit;

public class TestUpDownloadFragment extends BaseFragment implements View.OnClickListener{

	private static String TAG = TestUpDownloadFragment.class.getName();
	private EditText videoPathEdit;
	private EditText scheduleIdEdit;
	private ProgressBar uploadProgressBar;
	private TextView uploadStatusText;
	private EditText downloadUrlEdit;
	private EditText downloadNameEdit;
	/**
	 * Key of the current Uploader in UploaderHelper, built as uid_role_scheduleId; for example uid
	 * 7, role 2 and schedule text 15 give 7_2_15. It is rebuilt in onResume and startUpload, and
	 * uploadHandler uses it to find the Uploader again.
	 */
	private String uploadKey;
	/**
	 * Null when no upload is known for the key, or after refreshUploadState has seen a final
	 * state; startUpload then creates a new one.
	 */
	private Uploader uploader;
	private EditText courseIdEdit;
	private EditText videoStatusEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.test_up_download_fragment,container,false);
		view.findViewById(R.id.upload_video_bt).setOnClickListener(this);
		view.findViewById(R.id.download_bt).setOnClickListener(this);
		view.findViewById(R.id.upload_video_status_bt).setOnClickListener(this);
		videoPathEdit = (EditText) view.findViewById(R.id.video_path);
		scheduleIdEdit = (EditText) view.findViewById(R.id.schedule_id);
		uploadProgressBar = (ProgressBar) view.findViewById(R.id.upload_progress_bar);
		uploadStatusText = (TextView) view.findViewById(R.id.upload_status);
		downloadUrlEdit = (EditText) view.findViewById(R.id.download_url);
		downloadNameEdit = (EditText) view.findViewById(R.id.download_name);
		courseIdEdit = (EditText) view.findViewById(R.id.course_id_text);
		videoStatusEdit = (EditText) view.findViewById(R.id.video_upload_status);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 检查全局变量中是否已有此界面对应的Uploader，有则重新绑定Handler
		if(UserInfoHelper.getUserInfo() != null) {
			// The key must match the one startUpload built, so the schedule id text at resume time
			// decides which stored Uploader, if any, is picked up again.
			uploadKey = UserInfoHelper.getUserInfo().getUid() + "_" +  UserInfoHelper.getUserInfo().getRole()
					+ "_" + scheduleIdEdit.getText().toString();
			// 找到此课程条目对应在全局变量中的Uploader
			uploader = UploaderHelper.getInstance().getUploader(uploadKey);
			if(uploader != null) {
				// Reattaching is needed because onPause cleared the handler; refreshUploadState
				// then shows a state that may have changed while the screen was hidden.
				uploader.setHandler(uploadHandler);
				refreshUploadState();
			}
		}
	}

	/**
	 * Maps the Uploader state to the status text: 1 shows uploading, 4 done, 5 failed, and
	 * anything else a blank. States 4 and 5 also remove the Uploader from UploaderHelper and null
	 * the field, so a later tap on the upload button starts afresh and progress messages no longer
	 * find it.
	 */
	private void refreshUploadState(){
		if(uploader != null){
			if(uploader.getUploadState() == 1){
				uploadStatusText.setText("上传中");
			}else if(uploader.getUploadState() == 4){
				uploadStatusText.setText("完成");
				// 移除不再需要的Uploader
				UploaderHelper.getInstance().removeUploader(uploadKey);
				uploader = null;
			}else if(uploader.getUploadState() == 5){
				uploadStatusText.setText("失败");
				// 移除不再需要的Uploader
				UploaderHelper.getInstance().removeUploader(uploadKey);
				uploader = null;
			}else {
				uploadStatusText.setText("");
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		if(uploader != null){
			// Detaching keeps messages sent while the fragment is paused from touching its views;
			// the Uploader itself stays in UploaderHelper and can be found again on resume.
			uploader.setHandler(null);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.upload_video_bt){
			startUpload();
		}else if(id == R.id.download_bt){
			Intent intent = new Intent(this.getBaseActivity(), APKDownloadService.class);
			intent.putExtra("downloadUrl", downloadUrlEdit.getText().toString());
			intent.putExtra("apkName", downloadNameEdit.getText().toString());
			getBaseActivity().startService(intent);
		}else if(id == R.id.upload_video_status_bt){
			// A non-numeric status stops here with a toast, and no request is sent.
			try {
				submitVideoInfo(courseIdEdit.getText().toString(),Integer.parseInt(videoStatusEdit.getText().toString()));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), "Video status err!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void startUpload(){
		// A second upload is refused only while the current one is in state 1; with no Uploader,
		// or with one in any other state, a new one replaces it.
		if(uploader == null || uploader.getUploadState() != 1) {
			// 上传逻辑
			String videoPath = videoPathEdit.getText().toString();
			String scheduleId = scheduleIdEdit.getText().toString();

			String FILE_PATH = videoPath;//需要上传的文件路径
			final String CDN_BUCKET_NAME_VALUE = "qfd_video";
			final File file = new File(FILE_PATH);
			// Both checks return before any Uploader is created, so a bad path or schedule id
			// leaves the previous upload state untouched.
			if (!file.exists()) {
				Toast.makeText(getActivity(), FILE_PATH + "File path err!", Toast.LENGTH_SHORT).show();
				return;
			}
			UploadVideoReq uploadVideoReq = new UploadVideoReq();
			uploadVideoReq.setRemark("test video");
			try {
				uploadVideoReq.setScheduleId(Long.parseLong(scheduleId));
			} catch (NumberFormatException e) {
				Toast.makeText(getActivity(), scheduleId + "Schedule id err!", Toast.LENGTH_SHORT).show();
				return;
			}
			uploadVideoReq.setVideoOrder(5);

			// The Uploader is started before it is registered, and registration under this key is
			// what lets onResume and uploadHandler find it again.
			uploadKey = UserInfoHelper.getUserInfo().getUid() + "_" + UserInfoHelper.getUserInfo().getRole()
					+ "_" + scheduleIdEdit.getText().toString();
			// 创建新的Uploader
			uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(), file, uploadKey,
					CDN_BUCKET_NAME_VALUE);
			// 启动上传
			uploader.startUpload();
			// 将新创建Uploader放置在全局变量中
			UploaderHelper.getInstance().addUpload(uploadKey, uploader);
			refreshUploadState();
		}else{
			ToastUtils.toastLong(getActivity(), "已在上传中！暂不支持暂停！");
		}
	}

	/**
	 * Sends the course id and status to the uploadVideoInfo API with the user token, showing a
	 * progress dialog until either callback hides it. Only a status of 2 also carries a fixed
	 * video URL, name and id.
	 */
	private void submitVideoInfo(String courseIds,final int status) {
		UploadVideoInfoReq uploadVideoInfoReq = new UploadVideoInfoReq();
		uploadVideoInfoReq.setCourseId(courseIds);

		// test code
		if(status == 2){
			uploadVideoInfoReq.setVideoUrl("http://video.example/34250b16-79e3-4bf1-8748-d3aac80c9f01.mp4");
			uploadVideoInfoReq.setVideoName("HOHOHOHO");
			uploadVideoInfoReq.setVideoId(1234L);
		}

		uploadVideoInfoReq.setStatus(status);
		BaseRequestT<UploadVideoInfoReq> videoInfoReq = new BaseRequestT<>(
				ProjectConfig.REQUEST_STYLE, uploadVideoInfoReq);
		Call<ResponseT<BaseResp>> UploadVideoInfoCall = BaseApiService.getService()
				.getApiImp(UpDownLoadApi.class).uploadVideoInfo(UserInfoHelper.getToken(), videoInfoReq);

		showProgessDialog(R.string.common_note, R.string.common_loading);
		UploadVideoInfoCall.enqueue(
				new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(
						TestUpDownloadFragment.this, UploadVideoInfoCall) {
					@Override
					public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
						super.onSucceed(result, retrofit);
						TestUpDownloadFragment.this.hidenProgessDialog();
						// A response with no business data is treated as a parse failure and only
						// a toast is shown; otherwise nothing further happens.
						BaseResp downFileItemResp = result.getBizData();
						if (downFileItemResp == null) {
							Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
							return;
						}
					}

					@Override
					public void onCodeError(String errorCode, String errMessage) {
						super.onCodeError(errorCode, errMessage);
						TestUpDownloadFragment.this.hidenProgessDialog();
					}
				});
	}

	/**
	 * Message codes: what 1 reports a sent chunk whose length is in the HandlerPara, 2 a failure
	 * with its message, and 3 success; other codes are ignored.
	 */
	HttpHandler uploadHandler = new HttpHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			HttpHandler.HandlerPara para = (HttpHandler.HandlerPara) msg.obj;
			switch (what) {
				case 1:
					// 已完成大小加上本次上传的长度计算进度
					Uploader uploaderLocal = UploaderHelper.getInstance().getUploader(uploadKey);
					if(uploaderLocal != null){
						// Percent is (completed size + this chunk) * 100 / file size; for example,
						// 400 done plus a 100-byte chunk of a 1000-byte file gives 50. The
						// Uploader is read from UploaderHelper, so once refreshUploadState has
						// removed it, no progress is drawn.
						long progress = uploaderLocal.getCompleteSize() + para.getLength();
						uploadProgressBar.setProgress((int) (progress * 100/ uploaderLocal.getFileSize()));
					}
					break;
				case 2:
					// 上传失败
					ToastUtils.toastLong(getActivity(), "上传文件失败：" + para.getMsg());
					// This lets refreshUploadState update the status text and, if the Uploader is
					// in a final state, release it.
					refreshUploadState();
					break;
				case 3:
					ToastUtils.toastLong(getActivity(), "上传文件成功！");
					refreshUploadState();
					break;
				default:
					break;
			}
		}

	};
}
