/*
 * Drives a test screen whose buttons each fire one schedule-related request against ScheduleApi
 * and report the outcome through toasts, logs, a local database or an image view. onCreateView
 * wires every button to onClick, which picks the request method by view id. Each request method
 * follows the same sequence: fill a request bean, wrap it in BaseRequestT with
 * ProjectConfig.REQUEST_STYLE, obtain the ScheduleApi proxy from BaseApiService, pass the user's
 * token and enqueue a BaseCallBackContext. Most of them show a progress dialog before enqueueing
 * and hide it in both onSucceed and onCodeError, and a null bizData is reported with the
 * parse-failure string.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.bean.schedule.ScheduleBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ClassRoomIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.PayQrCodeReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.ScheduleListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.SyncPlaybackUrlReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ClassRoomIdResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.GetPlayInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.ScheduleListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.ui.template.PageTemplate;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qkx.R;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 测试页面
 */
public class TestScheduleFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Tag passed to DebugUtils in the download-video and play-info callbacks.
	 */
	private static String logTag = TestScheduleFragment.class.getName();
	/**
	 * Page template that holds the title bar; it is set in onCreateView and read by
	 * onActivityCreated, so those two callbacks must run in that order.
	 */
	private PageTemplate titleBar = null;
	private EditText startTimeEdit;
	private EditText endTimeEdit;
	private EditText classroomIdEdit;
	/**
	 * Target view for the pay QR code image that fetchPayQrCode writes to a temp file.
	 */
	private ImageView payQrCodeView;
	/**
	 * Course id source for downloadVideo2, syncPlaybackUrl2 and queryPlayInfo; its text is read
	 * as-is at click time, so an empty field sends an empty course id.
	 */
	private EditText courseIdEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		titleBar = PageTemplate.create(getBaseActivity(), inflater, container);
		// The content is inflated with attachToRoot false and handed to the template, which places
		// it; the method returns the template's root, not this view, so the title bar wraps the
		// content.
		View view = inflater.inflate(R.layout.test_schedule_fragment, container, false);
		titleBar.setContent(view);
		// Every button routes to this fragment's onClick, which dispatches on the view id.
		view.findViewById(R.id.get_schedule_teacher).setOnClickListener(this);
		view.findViewById(R.id.get_schedule_stu).setOnClickListener(this);
		view.findViewById(R.id.get_schedule_by_time).setOnClickListener(this);
		view.findViewById(R.id.save_classroom_id).setOnClickListener(this);
		view.findViewById(R.id.get_classroom_id).setOnClickListener(this);
		view.findViewById(R.id.payCourseByWallet).setOnClickListener(this);
		view.findViewById(R.id.getPayQrcode).setOnClickListener(this);
		view.findViewById(R.id.getOrderStatus).setOnClickListener(this);
		view.findViewById(R.id.download_video).setOnClickListener(this);
		view.findViewById(R.id.syncPlaybackUrl).setOnClickListener(this);
		view.findViewById(R.id.getPlayInfo).setOnClickListener(this);
		startTimeEdit = (EditText) view.findViewById(R.id.start_time);
		endTimeEdit = (EditText) view.findViewById(R.id.end_time);
		classroomIdEdit = (EditText) view.findViewById(R.id.classroom_id_edit_text);
		payQrCodeView = (ImageView) view.findViewById(R.id.pay_qr_code);
		courseIdEdit = (EditText) view.findViewById(R.id.course_id_edit_text);
		return titleBar.getRootView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// titleBar was created in onCreateView, which runs before this callback.
		titleBar.setTitleText("测试页", null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each branch starts at most one request; an id with no branch does nothing.
		int vid = v.getId();
		if(vid == R.id.get_schedule_teacher) {
			queryTeacherSchedule(UserInfoHelper.getToken());
		} else if(vid == R.id.get_schedule_stu) {
			queryHotCourseList();
		} else if(vid == R.id.get_schedule_by_time) {
			// this button has no action
		} else if (vid == R.id.save_classroom_id) {
			saveClassRoomId2(classroomIdEdit.getText().toString());
		} else if (vid == R.id.get_classroom_id) {
			fetchClassRoomId();
		} else if (vid == R.id.payCourseByWallet) {
			payCourseByWallet2();
		} else if (vid == R.id.getPayQrcode) {
			fetchPayQrCode();
		} else if (vid == R.id.getOrderStatus) {
			queryOrderStatus();
		} else if (vid == R.id.download_video) {
			downloadVideo2();
		} else if (vid == R.id.syncPlaybackUrl) {
			syncPlaybackUrl2();
		} else if (vid == R.id.getPlayInfo) {
			queryPlayInfo();
		}
	}

	private void queryHotCourseList() {
		// Fetches the first page of up to 20 hot courses and, when the response carries a list,
		// hands it to saveCourseList; unlike the other requests, no progress dialog is shown
		// before the call.
		OTMScheduleReq req = new OTMScheduleReq();
		req.setPageNo(1);
		req.setPageSize(20);
		req.setIsDync(2);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getHotCourseList(UserInfoHelper.getToken(), baseRequestT);
		// The callback gets this fragment and the call; each onSucceed runs super first and only
		// then reads getBizData.
		call.enqueue(new BaseCallBackContext<SketchListResp, ResponseT<SketchListResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<SketchListResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				SketchListResp resp = tResponseT.getBizData();
				// A missing body or a missing item list counts as a parse failure, and only a
				// toast is shown.
				if (resp == null || resp.getItems() == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					final List<SketchBean> sketchList = resp.getItems();
					saveCourseList(sketchList);
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	private void saveCourseList(final List<SketchBean> sketchList) {
		// The insert is handed to ThreadPoolManager as a named short task instead of running
		// inside the network callback; the list is captured by reference, so callers must not
		// change it afterwards.
		ThreadPoolManager.getInstance().postShortTask(new ThreadPoolTask("saveCourseListTask") {
			@Override
			public void doTask(Object data) {
				CourseDbHelper dbHelper = new CourseDbHelper();
				dbHelper.insertSketchList(sketchList);
			}
		});
	}

	private void queryTeacherSchedule(String token) {
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
		// Without stored user info, no request is made and no dialog is shown, so the click does
		// nothing.
		if (userInfoBean == null) {
			return;
		}
		ScheduleListReq scheduleListReq = new ScheduleListReq();
		// Asks for page 1 with 10 entries for the current user's uid and role.
		scheduleListReq.setPageNo(1l);
		scheduleListReq.setPageSize(10l);
		scheduleListReq.setUid(userInfoBean.getUid());
		scheduleListReq.setRole(userInfoBean.getRole());
		scheduleListReq.setComplete(1);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, scheduleListReq);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).findTeacherSchedule(token, baseRequestT);
		// The dialog is shown just before enqueueing, and both onSucceed and onCodeError hide it.
		showProgessDialog(R.string.common_note, R.string.common_loading);
		call.enqueue(new BaseCallBackContext<ScheduleListResp, ResponseT<ScheduleListResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<ScheduleListResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				ScheduleListResp resp = tResponseT.getBizData();
				if (resp == null || resp.getItems() == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					// Each entry is logged before the whole list is written through BundleDbHelper
					// under the ScheduleBean class.
					for (ScheduleBean bean : resp.getItems()) {
						DebugUtils.printLogE("test", bean.toString());
					}
					new BundleDbHelper().insertData(ScheduleBean.class, resp.getItems());
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	private void saveClassRoomId2(String textViewContent) {
		ClassRoomIdReq req = new ClassRoomIdReq();
		// The course id is fixed here and is not read from any input field.
		req.setCourseId("37");
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).saveClassRoomId(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<BaseResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	/**
	 * Asks for the classroom id of the fixed course and shows it in a long toast.
	 */
	private void fetchClassRoomId() {
		ClassRoomIdReq req = new ClassRoomIdReq();
		req.setCourseId("37");
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getClassRoomId(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<ClassRoomIdResp, ResponseT<ClassRoomIdResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<ClassRoomIdResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				ClassRoomIdResp bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.toastLong(getContext(), "ClassRoomId:" + bizData.getClassroomId());
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	/**
	 * Pays for the fixed sketch from the wallet and toasts the server's result string.
	 */
	public void payCourseByWallet2() {
		PayQrCodeReq req = new PayQrCodeReq();
		req.setSketchId("36");
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).payCourseByWallet(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<BaseResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				BaseResp bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.toastLong(getContext(), "result:" + bizData.getResult());
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	/**
	 * Requests a pay QR code for the same fixed sketch that payCourseByWallet2 uses; the result
	 * string is decoded as Base64 image bytes.
	 */
	public void fetchPayQrCode() {
		PayQrCodeReq req = new PayQrCodeReq();
		req.setSketchId("36");
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getPayQrcode(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<ReChargeResp, ResponseT<ReChargeResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<ReChargeResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				// The ReChargeResp is read through its BaseResp type, because only getResult is
				// needed.
				BaseResp bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.toastLong(getContext(), "result:" + bizData.getResult());
					String cacheFilePath = FileUtil.getAppTempDir();
					// If the temp folder cannot be made, the method toasts and returns before any
					// file is written or shown.
					if (!FileUtil.checkAndMakeDir(cacheFilePath)) {
						ToastUtils.toastShort(getContext(), "创建文件夹：" + cacheFilePath + "失败！");
						return;
					}
					FileOutputStream fileOutputStream = null;
					try {
						// The file name is appended with no separator added here, and each call
						// overwrites the same pay.png.
						fileOutputStream = new FileOutputStream(cacheFilePath + "pay.png");
						// Base64.DEFAULT decoding throws IllegalArgumentException on malformed
						// input, and the catch below swallows it.
						byte[] downloadedBuffer = Base64.decode(bizData.getResult(), Base64.DEFAULT);
						for(int i = 0; i < downloadedBuffer.length; ++i) {
							if(downloadedBuffer[i] < 0) {
								downloadedBuffer[i] = (byte) (downloadedBuffer[i] + 256);
							}
						}
						fileOutputStream.write(downloadedBuffer);
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether or not the write succeeded, because the catch only prints the
					// trace; the path is wrapped as a file URI so the image loader reads it from
					// disk.
					ImageLoaderTools.displayImage(ImageDownloader.Scheme.FILE.wrap(cacheFilePath + "pay.png"), payQrCodeView);
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	/**
	 * Checks the status of a fixed order once per click; the request is not repeated.
	 */
	public void queryOrderStatus() {
		CourserOrderStatusReq req = new CourserOrderStatusReq();
		req.setOrderId("36");
		req.setOrderType(2);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getOrderStatus(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<ReChargeStatusResp, ResponseT<ReChargeStatusResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<ReChargeStatusResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				ReChargeStatusResp bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					// Only the result "12" counts as paid; any other value, null included, gives
					// the in-progress toast, so "10" shows 支付中：10.
					if ("12".equals(bizData.getResult())) {
						ToastUtils.toastLong(getContext(), "支付完成！");
					} else {
						ToastUtils.toastLong(getContext(), "支付中：" + bizData.getResult());
					}
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	/**
	 * Sends the typed course id and shows the returned bean's toString in both the log and a long
	 * toast.
	 */
	private void downloadVideo2() {
		CourseIdReq req = new CourseIdReq();
		req.setCourseId(courseIdEdit.getText().toString());
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).downloadVideo(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<DownloadVideoBean, ResponseT<DownloadVideoBean>>(this, call) {
			@Override
			public void onSucceed(ResponseT<DownloadVideoBean> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				DownloadVideoBean bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					DebugUtils.printLogE(logTag, bizData.toString());
					ToastUtils.toastLong(getContext(), bizData.toString());
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	private void syncPlaybackUrl2() {
		SyncPlaybackUrlReq req = new SyncPlaybackUrlReq();
		req.setCourseId(courseIdEdit.getText().toString());
		List<CourseReplayInfoBean> infoList = new ArrayList<CourseReplayInfoBean>();
		// Builds six entries whose pageId and type both run from 1 to 6 (i = 0 gives 1, i = 5
		// gives 6); every entry has the same size and URL.
		for (int i = 0; i < 6; i++) {
			CourseReplayInfoBean infoBean = new CourseReplayInfoBean();
			infoBean.setSize(7210010L);
			infoBean.setPageId(i + 1);
			infoBean.setType(i + 1);
			infoBean.setUrl("http://storage.example/20160930150737.nEedE9MjWd.jpg");
			infoList.add(infoBean);
		}
		req.setCourseDataUrl(infoList);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).syncPlaybackUrl(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<BaseResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				// On success only a null body produces feedback; a non-null body just closes the
				// dialog.
				BaseResp bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}

	/**
	 * Fetches play info for the typed course id and logs the course name, then each replay entry;
	 * on success nothing appears on screen.
	 */
	private void queryPlayInfo() {
		CourseIdReq req = new CourseIdReq();
		req.setCourseId(courseIdEdit.getText().toString());
		showProgessDialog(R.string.common_note, R.string.common_loading);
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(ScheduleApi.class).getPlayInfo(UserInfoHelper.getToken(), baseRequestT);
		call.enqueue(new BaseCallBackContext<GetPlayInfoResp, ResponseT<GetPlayInfoResp>>(this, call) {
			@Override
			public void onSucceed(ResponseT<GetPlayInfoResp> tResponseT, Retrofit retrofit) {
				super.onSucceed(tResponseT, retrofit);
				hidenProgessDialog();
				GetPlayInfoResp bizData = tResponseT.getBizData();
				if (bizData == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					DebugUtils.printLogE(logTag, bizData.getCourseName());
					// The replay list may be absent, so it is checked before iterating.
					if (bizData.getCourseDataUrl() != null) {
						for (CourseReplayInfoBean infoBean : bizData.getCourseDataUrl()) {
							DebugUtils.printLogE(logTag, infoBean.toString());
						}
					}
				}
			}

			@Override
			public void onCodeError(String code, String msg) {
				super.onCodeError(code, msg);
				hidenProgessDialog();
			}
		});
	}
}
