/*
 * Settings home page that inflates its view once in onCreate, opens a sub-page for each tapped
 * entry, tracks the pen's Bluetooth state and, in debug mode, lets a long press queue a manual
 * video upload. Sub-pages open inside the split pane from getSplitFragment, except the pen page on
 * phones, which starts an activity. When the pen service binds, the address stored in pairedPrefs
 * is reconnected, and each completed service discovery writes the device back through saveDevice,
 * so both sides share that preference. An upload goes from the dialog to a database insert, then a
 * pool task, then uploadHandler, then MergeFilesService.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.service.MergeFilesService;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseConnectPenServiceFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.lib.ui.SettingBleActivity;
import cn.teltaren.qfd.setting.lib.ui.SettingBleFragment;
import cn.robotpen.model.symbol.DeviceType;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.callback.RemoteCallback;
import cn.robotpen.pen.model.RobotDevice;

public class SettingConfigFragment extends BaseConnectPenServiceFragment implements View.OnClickListener,View.OnLongClickListener {
	private static String TAG = SettingConfigFragment.class.getName();
	private View rootView;
	private RelativeLayout accountEntry;
	private RelativeLayout limitEntry;
	private RelativeLayout clearEntry;
	private RelativeLayout aboutEntry;
	private RelativeLayout bleEntry;
	private LinearLayout exitEntry;

	private TextView cacheSizeText;
	private Handler handler;

	private SplitFragment splitFragment;
	SettingAcountManagerFragment accountFragment;
	SettingLimitManagerFragment limitFragment;
	SettingClearManagerFragment clearFragment;
	SettingAboutQFDFragment aboutFragment;
	SettingBleFragment bleFragment;

	////////////////////////////////////蓝牙
	private TextView bleStatusText;
	LinearLayout linearLayout;
    BluetoothAdapter bluetoothAdapter;
	RobotDevice lastDevice;
	/**
	 * Holds at most one entry, keyed by the device type number, because saveDevice clears it
	 * before every write.
	 */
	SharedPreferences lastPairedPrefs;
	public static final String PREF_LAST_PAIRED_DEVICE = "last_paired_device";
	public static final String KEY_ADDRESS = "address";
	/**
	 * Holds the address under KEY_ADDRESS that connectSavedDevice reconnects to when the service
	 * binds with no device connected.
	 */
	SharedPreferences pairedPrefs;
	public static final String PREF_PAIRED = "sp_paird";

	@Override
	protected IRemoteRobotServiceCallback.Stub initPenServiceCallback() {
		// Supplies the callback built by createPenCallback, whose state handler updates
		// bleStatusText and saves discovered devices.
		return createPenCallback();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built in onCreate, so this hands back that same instance on every call
		// instead of inflating again.
		return rootView;
	}


	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		// Inflating here, with no parent, lets initViews and bindListeners wire the widgets before
		// any view is requested.
		rootView = inflater.inflate(ResourceIds.LayoutIds.setting_config_fragment, null, false);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		lastPairedPrefs = getActivity().getSharedPreferences(PREF_LAST_PAIRED_DEVICE, Context.MODE_PRIVATE);
		pairedPrefs = getActivity().getSharedPreferences(PREF_PAIRED, Context.MODE_PRIVATE);
		initViews();
		bindListeners();
	}
	public void refresh() {
	}


	private void initViews() {
		LinearLayout backLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
		// The settings home is a top-level page, so its back control is hidden.
		backLayout.setVisibility(View.GONE);
		TextView actionTitle = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
		actionTitle.setText("设置");
		accountEntry = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.rl_accout);
		limitEntry = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.rl_limmit);
		clearEntry = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.rl_clear);
		aboutEntry = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.rl_about);
		exitEntry = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.ll_exit);
		cacheSizeText = (TextView) rootView.findViewById(ResourceIds.ViewIds.tv_cache_size);
		bleEntry = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.ble_enter);
		bleStatusText = (TextView) rootView.findViewById(ResourceIds.ViewIds.ble_status_text);
	}


	private void bindListeners() {
		accountEntry.setOnClickListener(this);
		limitEntry.setOnClickListener(this);
		clearEntry.setOnClickListener(this);
		aboutEntry.setOnClickListener(this);
		exitEntry.setOnClickListener(this);
		bleEntry.setOnClickListener(this);
		aboutEntry.setOnLongClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tap builds a fresh sub-fragment and replaces the field, so an earlier page instance
		// is never reused.
		if(id == ResourceIds.ViewIds.rl_accout){//账号管理
			accountFragment = new SettingAcountManagerFragment();
			accountFragment.ShowSubfragment(getSplitFragment(), accountFragment, false);
		}else if(id == ResourceIds.ViewIds.rl_limmit){//权限管理
			limitFragment = new SettingLimitManagerFragment();
			limitFragment.ShowSubfragment(getSplitFragment(), limitFragment, false);

		}else if(id == ResourceIds.ViewIds.rl_clear){//清空缓存
			clearFragment = new SettingClearManagerFragment();
			clearFragment.ShowSubfragment(getSplitFragment(), clearFragment, false);

		}else if(id == ResourceIds.ViewIds.rl_about){//关于
			aboutFragment = new SettingAboutQFDFragment();
			aboutFragment.ShowSubfragment(getSplitFragment(), aboutFragment, false);

		}else if(id == ResourceIds.ViewIds.ll_exit){//退出登录
			AlertDialogUtil.showExitDialog(getContext());

		}else if(id == ResourceIds.ViewIds.ble_enter && !ProjectConfig.IS_PAD_PROJECT){// the phone shows the pen page in an activity of its own
			startActivity(new Intent(getActivity(), SettingBleActivity.class));
		}else if(id == ResourceIds.ViewIds.ble_enter){//蓝牙笔
			bleFragment = new SettingBleFragment();
			bleFragment.ShowSubfragment(getSplitFragment(), bleFragment, false);
		}
	}



	//调试模式下长按弹出手动上传视频的对话框
	Dialog dialog;
	/**
	 * Filled from the dialog's fields on confirm and read later by startUploadTask, so they must
	 * be set before the upload is queued.
	 */
	String courseId = "";
	String courseTitle = "";
	String videoThumb = "";
	View dialogView;
	@Override
	public boolean onLongClick(View v) {
		// Outside debug mode the long press does nothing; returning false leaves the press
		// unconsumed either way, so the about entry's click handler can still run when the finger
		// lifts.
		if(ProjectConfig.DEBUG_MODE) {
			// The dialog and its view are created on first use and then reused, so typed values
			// stay in the fields on the next long press and the confirm listener is attached only
			// once.
			if (dialog == null) {
				dialog = new Dialog(getContext());
			}
			if(dialogView == null) {
				dialogView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.setting_upload_video_layout, null);
				dialog.setContentView(dialogView);
				dialogView.findViewById(ResourceIds.ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						courseId = ((EditText) dialogView.findViewById(ResourceIds.ViewIds.etCourseid)).getText().toString();
						courseTitle = ((EditText) dialogView.findViewById(ResourceIds.ViewIds.etCourseTitle)).getText().toString();
						// An empty or whitespace-only id or title stops here with a toast and
						// keeps the dialog open; nothing is written.
						if(courseId.trim().length() == 0 || courseTitle.trim().length() == 0){
							ToastUtils.toastLong(getContext(), "请填写好课程id和课程名称");
							return;
						}
						videoThumb = ((EditText) dialogView.findViewById(ResourceIds.ViewIds.etCourseVideoThumb)).getText().toString();

						UploadVideoDbHelper helper = new UploadVideoDbHelper();
						UpLoadVideoBean bean = new UpLoadVideoBean();
						try {
							bean.setCourseid(courseId);
							bean.setVideoname(courseTitle);
							bean.setVideothumburl(courseTitle);
							bean.setType(2);
							bean.setStatus(2);
							bean.setIsrepair(1);
							bean.setIsmarge(1);
							bean.setIsfinishclass(1);
							// A result of 1 sends a broadcast so the upload list can reload; any
							// other result is ignored, an exception is only logged, and the upload
							// still starts below.
							int k = helper.InsertUpLoadVideoBean(bean);
							if (k == 1) {
								BroadCastUtil.sendRereshSettingUploadListBroadCast();
							}
						} catch (Exception e) {
							DebugUtils.d("hxd", e.toString());
						}
						startUploadTask();
						dialog.dismiss();
						ToastUtils.toastLong(getContext(), "开始上传" + courseId + ":" + courseTitle + "  视频");
					}
				});
			}
			dialog.show();
		}
		return false;
	}
	private void startUploadTask(){
		// Runs after the insert above, setting the finish-class status for this course id to 0
		// before the upload is queued.
		new UploadVideoDbHelper().updateFinishClassStatus(courseId, 0);

		OTMScheduleDto dto = new OTMScheduleDto();
		dto.setCourseId(courseId);

		// Only the debug branch is reachable from onLongClick, giving the media cache dir plus
		// "debug" plus the id; for course id 42 that is <mediaDir>debug42/.
		String threadTaskDir =ProjectConfig.DEBUG_MODE ? FileUtil.getAccountCacheMediaDir() + "debug"+ courseId + "/" : FileUtil.getAccountCacheMediaDir() + courseId + "/";
		ParamteClass pc = new ParamteClass();
		pc.setFilepath(threadTaskDir);
		pc.setmCourseBean(dto);
		pc.setmVideoThumb(videoThumb);
		// One shared task instance is reused; its parameter is replaced on each call before it is
		// posted to the pool.
		uploadTask.setParameter(pc);
		ThreadPoolManager.postShortTask(uploadTask);
	}
	private ThreadPoolTask uploadTask = new ThreadPoolTask("stopRecordDoodleVideo") {
		@Override
		public void doTask(Object obj) {
			// The video path is left empty and the work is handed to uploadHandler as message 1.
			ParamteClass pc = (ParamteClass) obj;
			pc.setVideoFilePath("");

			Message message = new Message();
			message.obj = pc;
			message.what = 1;
			uploadHandler.sendMessage(message);
		}
	};
	/**
	 * Built with the no-argument constructor while the fragment is constructed, so messages run on
	 * that thread's looper; only what == 1 starts MergeFilesService, through the application
	 * context so the start does not depend on this fragment's activity.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				ParamteClass pc = (ParamteClass) msg.obj;
				DebugUtils.d("hxd", "go merger mp4");
				Intent intent = new Intent(AppGlobals.appContext, MergeFilesService.class);
				// The course DTO is cast to Parcelable to fit an intent extra; these four keys are
				// what the merge service is given.
				intent.putExtra("bean", (Parcelable) pc.getmCourseBean());
				intent.putExtra("filepath", pc.getFilepath());
				intent.putExtra("mVideoThumb", pc.getmVideoThumb());
				intent.putExtra("videoFilePath", pc.getVideoFilePath());
				AppGlobals.appContext.startService(intent);
			}
		}
	};
	
	/* ---------------------------------------------------------------------- 蓝牙笔------------------------------------------------------------------------------------------ */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// Reconnecting only after binding means robotService has had its chance to be set;
		// connectSavedDevice still checks it for null.
		connectSavedDevice();
	}

	private void connectSavedDevice() {
		if(robotService != null) {
			try {
				RobotDevice savedDevice = robotService.getConnectedDevice();
				//非P1设备显示已连接；未连接时重连上次配对的设备
				if(savedDevice != null){
					if(savedDevice.getDeviceType() != DeviceType.P1.getValue()){
						bleStatusText.setText("已连接");
					}
				}else{
					// With nothing connected, an empty stored address skips the connect call;
					// otherwise the address saved by saveDevice is reconnected.
					if (!pairedPrefs.getString(KEY_ADDRESS, "").isEmpty()) {
						String sdfs = pairedPrefs.getString(KEY_ADDRESS, "");
						robotService.connectDevice(sdfs);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the last-paired file on every call, then, only for a non-empty address, stores it
	 * under KEY_ADDRESS for reconnecting and under the device type number as the single
	 * last-paired entry; type 3 with address A leaves {"3": A}. An empty address just leaves the
	 * last-paired file empty.
	 */
	private void saveDevice(RobotDevice mRobotDevice, String s, String address){
		SharedPreferences.Editor editor = lastPairedPrefs.edit().clear();
		if(!TextUtils.isEmpty(address)) {
			pairedPrefs.edit().putString(KEY_ADDRESS, address).apply();
			editor.putString(String.valueOf(mRobotDevice.getDeviceType()), address);
		}

		// Applying once makes the clear and the new entry land as a single change.
		editor.apply();
	}
	
	protected RemoteCallback createPenCallback() {
		return new RemoteCallback(getActivity()) {

			// The remaining callbacks are required overrides that this page leaves empty.
			@Override
			public void onSyncProgress(String objectId, int progress, int total) {

			}

			@Override
			public void onPenPositionChanged(int pressure, int x, int y, int pointType, byte orientation) {

			}

			@Override
			public void onStateChanged(int state, String msg) {
				// Unlisted state numbers leave the status text unchanged.
				switch (state) {
					case 0://未连接
						bleStatusText.setText("未连接");
						break;
					case 2://已连接
						bleStatusText.setText("已连接");
						break;
					case 6://服务发现完成
						try {
							// The connected device is re-read from the service; a null device or a
							// type of 0 or less is ignored, and a P1 is neither saved nor shown as
							// connected.
							RobotDevice d = robotService.getConnectedDevice();
							if(d != null) {
								lastDevice = d;
								if (d.getDeviceType() > 0) {
									//保存已连接的非P1设备
									if(d.getDeviceType() != DeviceType.P1.getValue()){
										saveDevice(d,d.getName(), d.getAddress());
										bleStatusText.setText("已连接");
									}
								}

							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onOffLineNoteSyncFinished(String code, byte[] bytes) {

			}
			@Override
			public void onPenServiceError(String errorMessage) {

			}

			@Override
			public void onRobotKeyEvent(int keyEvent) {
			}

			@Override
			public void onOffLineNoteHeadReceived(String s) {

			}

			@Override
			public void onUpdateFirmwareProgress(int current, int total) {

			}

			@Override
			public void onUpdateFirmwareFinished() {

			}
		};
	}
}
