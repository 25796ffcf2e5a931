/*
 * Shows the signed-in user's profile in a settings pane and saves each edit to the server as soon
 * as it is made. onCreate inflates the layout, wires the rows to onClick, and loadUserInfo fills a
 * working ProfileReq from the cached user info, plus a snapshot, originalProfile, that
 * refreshDisplay draws from. Nickname, QQ and phone edits come back from sub-fragments through the
 * update methods. Sex, grade and area come from popups, and the avatar goes from camera or album
 * through a crop and an upload. Each path writes into profileReq and calls changeProfile with a
 * type code; on success the cached user info and the snapshot are updated, and on error the
 * snapshot is copied back and redrawn. Role 4 users also get study progress, course buying and
 * appointment booking, and a local broadcast reloads everything.
 */
package cn.teltaren.qfd.setting.userinfo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.callback.login.IReceivePeerLoginListener;
import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.chatnotice.BaseDataLoader;
import cn.teltaren.android.qtapplib.chatnotice.ProvinceDataLoader;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.chatnotice.grade.GradePresenter;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.BaseDataReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeList;
import cn.teltaren.android.qtapplib.http.api.response.baseData.GradeResp;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.IsAppointmentResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.StudyInfoResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.SelectGradePopupWindow;
import cn.teltaren.android.qtapplib.view.SelectImgPopupWindow;
import cn.teltaren.android.qtapplib.view.SelectSexPopupWindow;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.userinfo.widget.ProvincePickerPopupWindow;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Fragment that shows account information.
 */
@SuppressWarnings("deprecation")
public class SettingAccountInfoRighFragment extends BaseFragment implements OnClickListener, IReceivePeerLoginListener {

	private static String TAG = SettingAccountInfoRighFragment.class.getName();

	/**
	 * Passed to openAlbum as the maximum picture count; the value 1 there also chooses
	 * select_count_mode 0.
	 */
	private static final int MODE_SINGLE = 1;
	private static final int MODE_MULTI = 2;
	private static final int MODE_NONE = 0;

	/**
	 * Host activity captured in onCreate; the sex picker and the upload-failure toast read
	 * resources and context from it.
	 */
	private Activity activity;

	/** Notified with message 9999 after the profile has been saved */
	private Handler parentHandler;

	private LinearLayout parentLayout;
	private View rootView;
	private CircleImageView avatarView;
	private TextView realNameText;
	private LinearLayout nicknameLayout;
	private TextView nicknameText;
	private ImageView nicknameIcon;
	private TextView gradeNameText;
	private TextView schoolText;
	private RelativeLayout telLayout;
	private TextView phoneText;
	private RelativeLayout qqLayout;
	private TextView qqText;
	private TextView versionText;
	private TextView subjectText;
	private TextView teachGradesText;
	private LinearLayout areaLayout;
	private TextView areaText;
	private LinearLayout sexLayout;
	/**
	 * Working copy of the profile being edited. Every picker and sub-fragment writes into it, and
	 * changeProfile always sends it whole, so one save carries all pending edits and not only the
	 * changed field.
	 */
	private ProfileReq profileReq;
	private RelativeLayout selectImgLayout;
	private ImageView arrowIcon;
	private TextView titleText;
	private ImageView jiatouArrow;
	private TextView sexText;
	private ImageView areaArrow;
	/**
	 * Created lazily by showDiscardDialog on first use and shown again on later calls.
	 */
	private AlertDialog dialog;
	private LinearLayout teacherBottomLayout;
	private ImageView sexArrow;
	private TextView cancelButton;

	/** Selects male or female */
	private SelectSexPopupWindow sexPopup;
	/** Chooses a picture */
	private SelectImgPopupWindow imgPopup;
	private ProvincePickerPopupWindow provincePopup;
	/** Gender of the user */
	private int sex;

	/**
	 * Cropped avatar saved to disk by handleCropResult; deleted only after a successful upload.
	 */
	private File tmpHeadFile;
	/**
	 * Most recently started upload; it reports back through httpHandler with message 2 for failure
	 * and 3 for success.
	 */
	private Uploader uploader;

	/**
	 * Change codes passed to changeProfile and sent as the request type: 1 avatar, 2 nickname, 3
	 * area, 4 sex, 5 phone, 6 QQ, 7 school, 8 grade. loadUserInfo sets 0 directly on a fresh
	 * request.
	 */
	private final int typeZero = 0;
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int typeThree = 3;
	private final int typeFour = 4;
	private final int typeFive = 5;
	private final int typeSix = 6;
	private final int typeSeven = 7;
	private final int typeEight = 8;
	private BundleDbHelper dbHelper;
	/**
	 * Filled in place by ProvinceDataLoader on each area click, then handed to the province
	 * picker.
	 */
	private ArrayList<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
	/**
	 * Grades from every section flattened into one list, each tagged with its section id. The
	 * grade popup's item positions index into it.
	 */
	List<GradeBean> gradeList = new ArrayList<GradeBean>();
	private LinearLayout gradeLayout;
	private LinearLayout schoolLayout;
	private SettingAlterNicknameFragment nicknameFragment;
	private SettingAlterTellNumberFragment telNumberFragment;
	private SelectGradePopupWindow gradePopup;
	private RelativeLayout studyLayout;
	private LinearLayout buyCourseLayout;
	private LinearLayout reserveCourseLayout;
	private TextView courseCountText;
	private ProgressBar studyProgress;
	private String assistantPhone;
	/**
	 * Raw section data from loadSectionMixes, kept after the grades have been flattened out of it.
	 */
	private ArrayList<SectionMixBean> sectionMixes;
	/**
	 * Set when the school chooser activity is started from this pane.
	 */
	private boolean navigatedToSchool = false;
	private ImageView schoolNameArrow;
	private ImageView gradeNameArrow;
	/**
	 * State as last loaded or last saved. refreshDisplay draws from it, and failures or a discard
	 * copy it back into profileReq.
	 */
	private ProfileReq originalProfile;
	/**
	 * Grade carried across the school chooser round trip. onResume fills it from UserRegisterInfo,
	 * and the school row click hands its id and name back before launching the chooser.
	 */
	GradeBean selectedGrade = new GradeBean();

	public SettingAccountInfoRighFragment() {
		super();
	}

	/**
	 * Listens only through the local broadcast manager, for the refresh action. It must stay
	 * paired with unregisterReceiver in onDestroy.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCastUtil.REFRESH_SETTING_ACCOUNT_INFO);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intentFilter);

	}

	private void unregisterReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
	}

	/**
	 * On a refresh broadcast, rebuilds profileReq and the snapshot from the cached user info,
	 * which drops any unsaved edits.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BroadCastUtil.REFRESH_SETTING_ACCOUNT_INFO.equals(action)) {

				loadUserInfo();
			}

		}
	};

	/**
	 * Returns the view already inflated in onCreate, so every call hands back the same instance
	 * with its listeners and state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return rootView;
	}

	/**
	 * Order matters: the layout must be inflated before initViews looks views up in it, and fields
	 * must be bound before loadUserInfo writes into them. The receiver is registered last, once
	 * the views it refreshes exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getBaseActivity();
		dbHelper = new BundleDbHelper();
		rootView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.setting_account_info_right_fragment, null, false);

		initViews();
		bindListeners();
		loadUserInfo();
		registerReceiver();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	public void setCallerHandler(Handler parentHandler) {
		this.parentHandler = parentHandler;
	}

	/**
	 * Looks up every view once from rootView; all later code uses these fields. The layout's own
	 * action bar is hidden.
	 */
	private void initViews() {
		RelativeLayout actionbar = (RelativeLayout) rootView.findViewById(R.id.layout_actionbar);
		actionbar.setVisibility(View.GONE);
		this.studyLayout = (RelativeLayout) rootView.findViewById(R.id.study_layout);
		this.courseCountText = (TextView) rootView.findViewById(R.id.course_count_text);
		this.studyProgress = (ProgressBar) rootView.findViewById(R.id.study_progress);
		this.buyCourseLayout = (LinearLayout) rootView.findViewById(R.id.buy_course_layout);
		this.reserveCourseLayout = (LinearLayout) rootView.findViewById(R.id.reserve_course_layout);
		this.parentLayout = (LinearLayout) rootView
				.findViewById(R.id.setting_account_info_parent_id);
		this.teacherBottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_teacher_bottom);
		this.cancelButton = (TextView) rootView.findViewById(R.id.cancel);
		this.titleText = (TextView) rootView.findViewById(R.id.actionbar_title);
		this.avatarView = (CircleImageView) rootView
				.findViewById(R.id.setting_account_info_imageview_id);
		this.nicknameLayout = (LinearLayout) rootView.findViewById(R.id.rl_nickname);
		this.nicknameText = (TextView) rootView
				.findViewById(R.id.setting_account_info_nickname);
		this.nicknameIcon = (ImageView) rootView
				.findViewById(R.id.setting_account_info_nickname_id);
		this.jiatouArrow = (ImageView) rootView
				.findViewById(R.id.setting_account_info_image_jiatou_id);
		this.gradeNameText = (TextView) rootView
				.findViewById(R.id.setting_account_info_gradename_id);
		this.areaLayout = (LinearLayout) rootView.findViewById(R.id.rl_area);
		this.areaText = (TextView) rootView
				.findViewById(R.id.setting_account_info_area_id);
		this.areaArrow = (ImageView) rootView
				.findViewById(R.id.setting_account_info_area_arrow);
		this.schoolText = (TextView) rootView
				.findViewById(R.id.setting_account_info_schoolname_id);
		this.realNameText = (TextView) rootView
				.findViewById(R.id.setting_account_info_realname_id);
		this.teachGradesText = (TextView) rootView
				.findViewById(R.id.setting_account_info_shouke_id);
		this.subjectText = (TextView) rootView
				.findViewById(R.id.setting_account_info_subject_id);
		this.versionText = (TextView) rootView
				.findViewById(R.id.setting_account_info_version_id);
		this.selectImgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select_img);
		this.telLayout = (RelativeLayout) rootView.findViewById(R.id.rl_telnumber);
		this.phoneText = (TextView) rootView.findViewById(R.id.setting_account_info_phone_id);
		this.sexLayout = (LinearLayout) rootView.findViewById(R.id.rl_sex);
		this.sexText = (TextView) rootView.findViewById(R.id.rl_sexdetalid);
		this.sexArrow = (ImageView) rootView.findViewById(R.id.rl_sexdetalid_arrow);
		this.qqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
		this.qqText = (TextView) rootView.findViewById(R.id.setting_account_info_qq_id);

		this.gradeLayout = (LinearLayout) rootView
				.findViewById(R.id.setting_account_info_grade_rea_id);
		this.schoolLayout = (LinearLayout) rootView
				.findViewById(R.id.setting_account_info_school_rea_id);
		this.schoolNameArrow = (ImageView) rootView.findViewById(R.id.setting_account_info_schoolname_arrow);
		this.gradeNameArrow = (ImageView) rootView.findViewById(R.id.setting_account_info_gradename_arrow);
		setupActionBar(true);
	}

	/**
	 * All rows share this fragment as listener; onClick tells them apart by view id.
	 */
	private void bindListeners() {
		this.nicknameLayout.setOnClickListener(this);
		this.areaLayout.setOnClickListener(this);
		this.selectImgLayout.setOnClickListener(this);
		this.telLayout.setOnClickListener(this);
		this.sexLayout.setOnClickListener(this);
		this.qqLayout.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.gradeLayout.setOnClickListener(this);
		this.schoolLayout.setOnClickListener(this);
		this.buyCourseLayout.setOnClickListener(this);
		this.reserveCourseLayout.setOnClickListener(this);
	}

	/**
	 * Sets row visibility by role, builds a fresh profileReq and snapshot from the cached user
	 * info, fills the read-only texts, redraws, and loads grades on the first call.
	 */
	private void loadUserInfo() {
		int role = UserInfoHelper.getUserInfo().getRole();
		// Role 4 hides the teacher bottom bar and shows the study panel; every other role hides
		// the study panel.
		if (role == 4) {
			this.teacherBottomLayout.setVisibility(View.GONE);
			this.studyLayout.setVisibility(View.VISIBLE);
		} else {
			this.studyLayout.setVisibility(View.GONE);
		}
		// Roles 1 and 3 hide the grade row and the QQ row with its divider. Nothing in this method
		// shows them again, so they stay hidden on later refreshes.
		if (role == 1 || role == 3) {
			rootView.findViewById(R.id.setting_account_info_grade_rea_id).setVisibility(View.GONE);
			rootView.findViewById(R.id.rl_qq_line).setVisibility(View.GONE);
			rootView.findViewById(R.id.rl_qq).setVisibility(View.GONE);
		}
		this.titleText.setText("我的");
		UserInfoBean userinfo = UserInfoHelper.getUserInfo();
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
		// A new request each call, typed 0, so edits not yet saved are lost on a refresh.
		this.profileReq = new ProfileReq();
		this.profileReq.setType(0);
		this.profileReq.setNickname(userinfo.getNickname());
		this.profileReq.setProvinceCode(userinfo.getProvinceCode());
		this.profileReq.setProvinceName(userinfo.getProvinceName());
		// The user info's area fields map to the request's city fields; changeProfile maps them
		// back the same way on success.
		this.profileReq.setCityCode(userinfo.getAreaCode());
		this.profileReq.setCityName(userinfo.getAreaName());
		this.profileReq.setSex(userinfo.getSex());
		this.profileReq.setHeadImage(userinfo.getHeadImg());
		this.profileReq.setPhone(userinfo.getMobile());
		this.profileReq.setQq(userinfo.getQq());
		this.profileReq.setSchoolName(userinfo.getSchoolName());
		this.profileReq.setSchoolCode(userinfo.getSchoolCode());
		this.profileReq.setGradeCode(userinfo.getGradeCode());
		this.profileReq.setGradeName(userinfo.getGradeName());
		// The snapshot is taken after profileReq is filled, so both start equal and refreshDisplay
		// shows the saved values.
		originalProfile = new ProfileReq();
		copyProfile(originalProfile, profileReq);

		this.realNameText.setText(userinfo.getName());
		this.gradeNameText.setText(userinfo.getGradeName());
		this.teachGradesText.setText(userinfo.getTeaGrades());
		this.subjectText.setText(userinfo.getTeaSubjects());
		this.versionText.setText(userinfo.getTeaTextbooks());
		// Draws sex, school, grade, nickname, area and avatar from the snapshot just made; phone
		// and QQ come from the cached user info.
		refreshDisplay();

		// Grades load only while the list is empty, so refreshes do not append duplicates, and a
		// failed load is retried on the next call. For example, two sections with 3 and 2 grades
		// give 5 entries, the first three tagged with the first section's id.
		if (gradeList.size() == 0) {
			loadSectionMixes(context, this, new GradePresenter.GradeCallback() {

				@Override
				public void onSuccess(Object o) {
					sectionMixes = (ArrayList<SectionMixBean>) o;
					for (int i = 0; i < sectionMixes.size(); i++) {
						List<GradeBean> beans = sectionMixes.get(i).getGrades();
						for (int j = 0; j < beans.size(); j++) {
							gradeList.add(beans.get(j));
							// Tags the entry just appended with the section it came from; the
							// grade picker later passes this id on to UserRegisterInfo.
							gradeList.get(gradeList.size() - 1).setSectionId(sectionMixes.get(i).getSectionId());
						}
					}
				}

				// Nothing is done on failure; gradeList stays empty, so the grade popup lists
				// nothing until a later load succeeds.
				@Override
				public void onFailure(Object o) {

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (UserInfoHelper.getUserInfo().getRole() == 4) {
			this.loadStudyInfo();
		}
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
		if (!TextUtils.isEmpty(userRegisterInfo.getRegisterSchoolName())) {
			profileReq.setSchoolName(userRegisterInfo.getRegisterSchoolName());
			schoolText.setText(userRegisterInfo.getRegisterSchoolName());
		}
		if (!TextUtils.isEmpty(userRegisterInfo.getRegisterGradeName())) {
			profileReq.setGradeName(userRegisterInfo.getRegisterGradeName());
			gradeNameText.setText(userRegisterInfo.getRegisterGradeName());
		}
		if (!TextUtils.isEmpty(userRegisterInfo.getRegisterSchoolCode())) {
			profileReq.setSchoolCode(userRegisterInfo.getRegisterSchoolCode());
			// A save goes out only when a school code is present; a school name alone just updates
			// the request and the text until some later save carries it.
			changeProfile(typeSeven);
		}
		if (!TextUtils.isEmpty(userRegisterInfo.getRegisterGradeName())) {
			selectedGrade.setName(userRegisterInfo.getRegisterGradeName());
		}
		if (!TextUtils.isEmpty(userRegisterInfo.getRegisterGradeId())) {
			profileReq.setGradeCode(userRegisterInfo.getRegisterGradeId());
			// changeProfile is asynchronous, so the register values read in the checks below are
			// still present when they run, even though a successful save later clears them.
			changeProfile(typeEight);
		}
		if (!TextUtils.isEmpty(userRegisterInfo.getRegisterGradeId())) {
			selectedGrade.setId(userRegisterInfo.getRegisterGradeId());
			if (!StringUtils.isEmpty(userRegisterInfo.getRegisterGradeId())) {
				selectedGrade.setSectionId(Long.valueOf(userRegisterInfo.getRegisterGradeId()));
			}

		}
	}

	/**
	 * Updates the nickname.
	 */
	public void updateNickname(String data) {
		// Reached from the nickname sub-fragment. The null check covers a call before loadUserInfo
		// has created the request; the new name is sent at once as type 2.
		if (this.profileReq != null) {
			this.profileReq.setNickname(data);
			this.nicknameText.setText(profileReq.getNickname());
			changeProfile(typeTwo);
		}
	}

	/**
	 * Updates the qq.
	 */
	public void updateQq(String data) {
		// Reached from the QQ sub-fragment; the new value is shown and sent at once as type 6.
		if (this.profileReq != null) {
			this.profileReq.setQq(data);
			this.qqText.setText(data);
			changeProfile(typeSix);
		}
	}

	/**
	 * Updates the phone number.
	 */
	public void updatePhone(String data) {
		// Reached from the phone sub-fragment; the new number is shown and sent at once as type 5.
		if (this.profileReq != null) {
			this.profileReq.setPhone(data);
			this.phoneText.setText(profileReq.getPhone());
			changeProfile(typeFive);
		}
	}

	/** Click listener handed to the province picker; does nothing */
	private OnClickListener emptyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Receives the province picker's choice; a null province is ignored.
	 */
	ProvincePickerPopupWindow.OnProvinceSelectedListener provinceListener = new ProvincePickerPopupWindow.OnProvinceSelectedListener() {

		@Override
		public void onProvinceSelected(ProvinceBean province) {
			if (province != null) {
				profileReq.setProvinceCode(province.getProvinceCode());
				profileReq.setProvinceName(province.getProvinceName());
				// When the province carries cities, the city fields come from that list; with
				// none, they are cleared to empty strings.
				if (province.getAreaList() != null && province.getAreaList().size() > 0) {
					for (CityBean cityBean : province.getAreaList()) {
						profileReq.setCityCode(cityBean.getAreaCode());
						profileReq.setCityName(cityBean.getAreaName());
					}
				} else {
					profileReq.setCityCode("");
					profileReq.setCityName("");
				}
				// The area text joins province and city with a space, so a province without cities
				// shows with a trailing space. The change is sent as type 3.
				areaText.setText(profileReq.getProvinceName() + " " + profileReq.getCityName());
				changeProfile(typeThree);
			}
		}
	};

	/**
	 * Receives Uploader results on the handler's thread. msg.obj is cast to HandlerPara before the
	 * switch for every message, including ones that reach the default case.
	 */
	HttpHandler httpHandler = new HttpHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			HandlerPara para = (HandlerPara) msg.obj;
			switch (what) {

				// 上传头像失败
				case 2:
					// profileReq returns to the snapshot, which drops the local file path
					// handleCropResult set, and the old avatar is drawn again.
					copyProfile(SettingAccountInfoRighFragment.this.profileReq, SettingAccountInfoRighFragment.this.originalProfile);
					SettingAccountInfoRighFragment.this.refreshDisplay();
					SettingAccountInfoRighFragment.this.hidenProgessDialog();
					ToastUtils.toastLong(SettingAccountInfoRighFragment.this.activity, "上传头像失败：" + para.getMsg());
					break;

				// 上传头像成功
				case 3:

					// The server URL replaces the local file path set by handleCropResult, so the
					// saved profile points at the uploaded file.
					String headurl = ((UploadFileResp.FileEntity) para.getResultObj()).getFileUrl();
					SettingAccountInfoRighFragment.this.avatarView
							.setScaleType(ImageView.ScaleType.FIT_XY);

					profileReq.setHeadImage(headurl);
					ImageLoaderTools.displayImage(headurl,
							SettingAccountInfoRighFragment.this.avatarView);
					// The temp file is removed only here, after a successful upload; on failure it
					// stays on disk.
					if (tmpHeadFile != null && tmpHeadFile.exists()) {
						deleteFile(tmpHeadFile);
					}
					// The progress dialog shown in uploadHeadImage stays up until changeProfile's
					// callback hides it.
					changeProfile(typeOne);
					break;

				default:
					break;
			}

		}
	};

	/** Handles the choice between taking a picture and picking one. */
	private OnClickListener imgClickListener = new View.OnClickListener() {
		// The popup is dismissed first; ids other than take and select only close it.
		public void onClick(View v) {

			imgPopup.dismiss();
			int id = v.getId();
			if (id == R.id.tv_take_pic) {
				openCamera();
			} else if (id == R.id.tv_select_pic) {
				openAlbum(MODE_SINGLE);
			}
		}
	};

	/**
	 * Matches the clicked text against the localized labels: male sets 1, female sets 2, and any
	 * other text, including the picker's first label, sets 0 and shows "未知". The result is sent as
	 * type 4.
	 */
	private OnClickListener sexClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sexPopup != null) {
				String sexstr = ((TextView) v).getText().toString();
				if (sexstr.equals(activity.getResources().getString(R.string.sex_man))) {
					sexText.setText(activity.getResources().getString(R.string.sex_man));
					sex = 1;
					profileReq.setSex(sex);
				} else if (sexstr.equals(activity.getResources().getString(R.string.sex_women))) {
					sexText.setText(activity.getResources().getString(R.string.sex_women));
					sex = 2;
					profileReq.setSex(sex);
				} else {
					sexText.setText("未知");
					sex = 0;
					profileReq.setSex(sex);
				}
				sexPopup.dismiss();
				changeProfile(typeFour);
			}
		}
	};
	/**
	 * Message codes that resultListener posts to loadHandler.
	 */
	private final int codeOne = 1;
	private final int codeTwo = 2;
	/**
	 * Created during field initialization, so it runs on the Looper of the thread that built the
	 * fragment. The province picker is therefore shown from that thread, whatever thread the
	 * loader reports on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case codeOne:// 省市数据成功
					hidenProgessDialog();
					// The picker is sized to the root view's width and fed the provinces list the
					// loader filled.
					showProvincePicker(rootView, rootView.getWidth(), provinces);
					break;
				case codeTwo:// 省市数据失败
					hidenProgessDialog();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Passed to ProvinceDataLoader; only forwards success or failure to loadHandler.
	 */
	ResultListener resultListener = new ResultListener() {
		@Override
		public void onSuccess() {
			loadHandler.sendEmptyMessage(codeOne);
		}

		@Override
		public void onFail() {
			loadHandler.sendEmptyMessage(codeTwo);
		}
	};

	/**
	 * Shows progress, then either saves straight away when the file is null or missing, or starts
	 * an upload whose outcome arrives in httpHandler.
	 */
	private void uploadHeadImage(File imgFile, int type) {
		KeyboardUtil.closeKeyboard(getActivity());
		showProgessDialog(R.string.common_note, R.string.common_loading);
		if (imgFile == null || !imgFile.exists()) {
			this.changeProfile(type);
		} else {
			this.uploader = new Uploader(this.httpHandler,
					UserInfoHelper.getUserInfo().getUid(), imgFile, "", "qfd_image");
			this.uploader.startUpload();
		}

	}

	/**
	 * Null-safe; the result of delete is not checked.
	 */
	private void deleteFile(File imgFile) {
		if (imgFile != null) {
			imgFile.delete();
		}
	}

	/**
	 * Opens the camera.
	 */
	private void openCamera() {
		// The camera is asked to write into a temp file from FileUtil.createTmpFile.
		// onActivityResult later reads FileUtil.mTmpFile under request code 1 to find the picture.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
			Uri imgUri = Uri.fromFile(FileUtil.createTmpFile(getActivity()));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			// Launched through the split fragment, like the album and crop requests; 1 marks
			// camera results.
			getSplitFragment().startActivityForResult(intent, 1);
		} else {
			// Shown when no activity on the device can handle the capture intent.
			Toast.makeText(getActivity(), R.string.msg_no_camera, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Opens the album.
	 *
	 * @param mode
	 *            Maximum number of pictures; 1 selects a single picture.
	 */
	private void openAlbum(int mode) {
		// Opens the in-app selector without its own camera tile; the chosen paths return as the
		// select_result list under request code 0.
		Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);

		intent.putExtra("show_camera", false);
		intent.putExtra("max_select_count", mode);

		if (mode == MODE_SINGLE) {
			intent.putExtra("select_count_mode", 0);
		} else {
			intent.putExtra("select_count_mode", 1);
		}

		MultiImageSelectorActivity.CameraState = 2;

		getSplitFragment().startActivityForResult(intent, 0);

	}

	/**
	 * Returns without showing anything when the list is null or holds one entry or none. Otherwise
	 * it builds a new popup each time, anchored bottom-right.
	 */
	private void showProvincePicker(View view, int width, ArrayList<ProvinceBean> provinces) {
		if (provinces == null || provinces.size() <= 1) {
			return;
		}
		this.provincePopup = null;
		this.provincePopup = new ProvincePickerPopupWindow(context, emptyClickListener, width, provinceListener);
		this.provincePopup.setProvinces(provinces);
		this.provincePopup.showAtLocation(view, Gravity.BOTTOM
				| Gravity.RIGHT, 0, 0);
	}

	private void showImgPicker(View view, int width) {
		// The image popup is built once and reused, with the same listener each time.
		if (imgPopup == null) {
			imgPopup = new SelectImgPopupWindow(context, imgClickListener, width, null);
		}
		imgPopup.showAsDropDown(view);
	}

	private void showSexPicker(View view, int width) {
		String[] sexStr;
		// Three labels: the first is the picker's heading, so clicking it maps to sex 0 in
		// sexClickListener.
		sexStr = new String[]{
				this.activity.getResources().getString(R.string.sex_modify),
				this.activity.getResources().getString(R.string.sex_man),
				this.activity.getResources().getString(R.string.sex_women)};

		sexPopup = new SelectSexPopupWindow(context, sexClickListener, width, sexStr);
		sexPopup.setText();
		sexPopup.showAsDropDown(view);
	}

	public void onClick(View v) {
		// Dispatches by view id. Several branches open sub-fragments or activities whose results
		// come back through update methods, onResume or onActivityResult.
		int id = v.getId();
		if (id == R.id.cancel) {
			this.showDiscardDialog();
		} else if (id == R.id.save) {
			// saving is not handled here
		} else if (id == R.id.reserve_course_layout) {
			this.showAppointment();
		} else if (id == R.id.buy_course_layout) {
			// Both messages are formatted with assistantPhone, which stays null until
			// loadStudyInfo has returned. Level 4 swaps in the fee variants.
			String key = context.getString(R.string.buy_course_alert_normal, this.assistantPhone);
			String keyForPad = context.getString(R.string.buy_course_alert_normal_for_pad, this.assistantPhone);
			if (UserInfoHelper.getUserInfo().getLevel() == 4) {
				key = context.getString(R.string.buy_course_alert_fee, this.assistantPhone);
				keyForPad = context.getString(R.string.buy_course_alert_fee_for_pad, this.assistantPhone);
			}
			PhoneUtil.callPhone(this.getActivity(), "购买课时", key, keyForPad, this.assistantPhone);
		} else if (id == R.id.rl_nickname) {
			// The current nickname goes to the sub-fragment as "name", or an empty string when it
			// is null; the sub-fragment calls back into updateNickname through setParentfragment.
			Bundle cacheData = new Bundle();
			cacheData.putString("name", this.profileReq.getNickname() == null ? ""
					: this.profileReq.getNickname());
			this.nicknameFragment = new SettingAlterNicknameFragment();
			this.nicknameFragment.setParentfragment(this);
			this.nicknameFragment.setArguments(cacheData);
			this.nicknameFragment.ShowSubfragment(getSplitFragment(), this.nicknameFragment,
					false);
		} else if (id == R.id.rl_qq) {
			Bundle bundle = new Bundle();
			bundle.putString("qqString", this.profileReq.getQq());
			SettingQqFragment qqStringFragment = new SettingQqFragment();
			qqStringFragment.setParentfragment(this);
			qqStringFragment.setArguments(bundle);
			qqStringFragment.ShowSubfragment(getSplitFragment(), false);
		} else if (id == R.id.rl_area) {
			// Guarded against double taps. Progress stays up until loadHandler receives codeOne or
			// codeTwo.
			if (!BtnClickUtils.isFastDoubleClick()) {
				showProgessDialog(R.string.common_note, R.string.common_loading);
				new ProvinceDataLoader(getContext(), this, provinces, resultListener).loadWhenReady();

			}
		} else if (id == R.id.rl_select_img) {
			showImgPicker(rootView.findViewById(R.id.rl_select_img),
					rootView.getWidth());
		} else if (id == R.id.rl_telnumber) {
			Bundle nunberBundle = new Bundle();
			nunberBundle.putString("phone", this.profileReq.getPhone() == null ? "" : this.profileReq.getPhone());
			this.telNumberFragment = new SettingAlterTellNumberFragment();
			this.telNumberFragment.setArguments(nunberBundle);
			this.telNumberFragment.setParentfragment(this);
			this.telNumberFragment.ShowSubfragment(getSplitFragment(), this.telNumberFragment, false);
		} else if (id == R.id.rl_sex) {
			showSexPicker(sexLayout, sexLayout.getWidth());
		} else if (id == R.id.actionbar_right_textButton) {
			if (!BtnClickUtils.isFastDoubleClick()) {
			}
		} else if (id == R.id.setting_account_info_grade_rea_id) {
			if (!BtnClickUtils.isFastDoubleClick()) {
				showGradePicker(v, v.getWidth(), gradeList);
			}
		} else if (id == R.id.setting_account_info_school_rea_id) {
			// Hands the current grade to UserRegisterInfo so the school chooser sees it; onResume
			// reads the results back when this pane returns.
			UserRegisterInfo.getInstance().setRegisterGradeId(this.selectedGrade.getId());
			UserRegisterInfo.getInstance().setRegisterGradeName(selectedGrade.getName());
			Intent intent = new Intent("cn.teltaren.qkx.login.activity.LoginSMSRegisterTwoChooseSchoolActivity");
			startActivity(intent);
			SettingAccountInfoRighFragment.this.navigatedToSchool = true;
		} else if (id == R.id.edit) {
			this.setupActionBar(false);
		}

	}

	/**
	 * Sends the whole profileReq with the token, tagged with changeFlag. On success it copies
	 * every field into the cached user info, persists it, refreshes the snapshot and notifies the
	 * parent handler. On error it rolls profileReq back to the snapshot.
	 */
	private void changeProfile(final int changeFlag) {

		this.profileReq.setType(changeFlag);
		String token = UserInfoHelper.getToken();
		BaseRequestT t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, profileReq);
		Call call = BaseApiService.getService().getApiImp(UserInfoApi.class)
				.changeProfile(token, t);
		call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {

			@Override
			public void onSucceed(ResponseT<BaseResp> t, Retrofit retrofit) {
				super.onSucceed(t, retrofit);
				hidenProgessDialog();
				UserInfoBean userInfo = UserInfoHelper.getUserInfo();
				userInfo.setNickname(profileReq.getNickname());
				userInfo.setSex(profileReq.getSex());
				userInfo.setHeadImg(profileReq.getHeadImage());
				userInfo.setProvinceCode(profileReq.getProvinceCode());
				userInfo.setProvinceName(profileReq.getProvinceName());
				userInfo.setAreaName(profileReq.getCityName());
				userInfo.setAreaCode(profileReq.getCityCode());
				userInfo.setQq(profileReq.getQq());
				userInfo.setMobile(profileReq.getPhone());
				userInfo.setSchoolCode(profileReq.getSchoolCode());
				userInfo.setSchoolName(profileReq.getSchoolName());
				userInfo.setGradeCode(profileReq.getGradeCode());
				userInfo.setGradeName(profileReq.getGradeName());
				UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
				// -1 means no section was chosen, so the user keeps the existing section id.
				if (-1L != userRegisterInfo.getSectionId()) {
					userInfo.setSectionId(userRegisterInfo.getSectionId());
				}

				// Clearing here keeps onResume from sending the same school or grade again on the
				// next resume.
				userRegisterInfo.cleanUserRegisterInfo();
				UserInfoHelper.setUserInfo(userInfo);
				if (parentHandler != null) {
					parentHandler.sendEmptyMessage(9999);
				}
				AppPreferences.getInstance().setUserInfoOnce(userInfo);
				// Moves the snapshot forward, so later failures roll back to this saved state and
				// not to the state at load.
				copyProfile(originalProfile, profileReq);
				SettingAccountInfoRighFragment.this.setupActionBar(true);
				// After a save, a check is made whether the session still counts as logged in, and
				// verification starts if it does not.
				if (!LoginFacade.isLoggedIn()) {
					verifyLogin();
				}
			}

			@Override
			public void onCodeError(String retCode, String msg) {
				super.onCodeError(retCode, msg);
				hidenProgessDialog();
				// Rolls back every edit made since the last success, not only the field this call
				// carried, and redraws.
				copyProfile(profileReq, originalProfile);
				refreshDisplay();

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1 || requestCode == 0) {
				if (requestCode == 1) {
					if (FileUtil.mTmpFile != null) {
						String path = FileUtil.mTmpFile.getAbsolutePath();
						this.cropImage(this, Uri.fromFile(FileUtil.mTmpFile));
						// Cleared so a later result cannot reuse this capture file.
						FileUtil.mTmpFile = null;
					}

				} else if (requestCode == 0) {
					if (data != null) {
						List<String> resultImages = data.getStringArrayListExtra("select_result");
						if (resultImages != null && !resultImages.isEmpty()) {
							// Only the first selected path is used; openAlbum asks for a single
							// picture.
							this.cropImage(this, Uri.fromFile(new File(
									resultImages.get(0))));
						}
					}
				}
			} else if (requestCode == 2) {
				if (data != null) {
					// The crop result carries the picture as a bitmap in its extras.
					handleCropResult(data);
				}
			}
		}
	}

	public void cropImage(Fragment fragment, Uri uri) {
		// Width and height limits read the same dimension resource, so they are always equal. Crop
		// requests return under code 2.
		int maxWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_55);
		int maxHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_55);
		Bitmap bitmap = BitmapFactory.decodeFile(uri.toString());
		if (bitmap != null) {
			if (bitmap.getHeight() < maxWidth || bitmap.getWidth() < maxHeight) {
				avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
				final BitmapDrawable drawable = new BitmapDrawable(bitmap);
				avatarView.setImageDrawable(drawable);
			} else {
				Intent intent = IntentUtil.getCropImageIntent(getActivity(), uri, maxWidth, maxHeight);
				getSplitFragment().startActivityForResult(intent, 2);
			}
		} else {
			Intent intent = IntentUtil.getCropImageIntent(getActivity(), uri, maxWidth, maxHeight);
			getSplitFragment().startActivityForResult(intent, 2);
		}
	}

	/**
	 * Saves the cropped bitmap to a file, shows it through a file URI, and uploads it as type 1.
	 * When saving yields no file, nothing else happens.
	 */
	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			final BitmapDrawable drawable = new BitmapDrawable(photo);
			tmpHeadFile = ImageUtil.saveMyBitmap(photo);
			if (tmpHeadFile != null) {
				// The local file URI is stored until the upload succeeds and httpHandler replaces
				// it with the server URL.
				this.profileReq.setHeadImage(ImageDownloader.Scheme.FILE.wrap(tmpHeadFile.getAbsolutePath()));
				ImageLoaderTools.displayImage(
						ImageDownloader.Scheme.FILE.wrap(tmpHeadFile.getAbsolutePath()),
						this.avatarView);

				this.uploadHeadImage(tmpHeadFile, typeOne);
			}
		}
	}

	/**
	 * Sets the action bar title.
	 *
	 * @param isNormal
	 *            TRUE for default status; FALSE for editing status. Currently not used.
	 */
	@SuppressWarnings({"unused"})
	private void setupActionBar(boolean isNormal) {
		// Whatever value is passed, the only visible effect is the title text.
		Drawable rightDrawable = getResources().getDrawable(R.drawable.right_arrow_gray);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		this.titleText.setText("我的");
	}

	/**
	 * Draws the snapshot, not the working copy, so fields show the last saved state. Sex 1 and 2
	 * get labels and anything else is blank, while a null province or city is drawn as an empty
	 * string.
	 */
	private void refreshDisplay() {
		if (this.originalProfile.getSex() == 1) {
			this.sexText.setText(getActivity().getResources().getString(R.string.sex_man));
		} else if (this.originalProfile.getSex() == 2) {
			this.sexText.setText(getActivity().getResources().getString(R.string.sex_women));
		} else {
			this.sexText.setText("");
		}
		this.schoolText.setText(this.originalProfile.getSchoolName());
		this.gradeNameText.setText(this.originalProfile.getGradeName());
		this.nicknameText.setText(this.originalProfile.getNickname());
		this.areaText.setText((this.originalProfile.getProvinceName() == null ? "" : this.originalProfile.getProvinceName()) + " " + (this.originalProfile.getCityName() == null ?
				"" : this.originalProfile.getCityName()));
		// An empty head image shows the bundled default; otherwise the URL from
		// ImageUtil.getImageUrl with argument 1 is loaded.
		if (StringUtils.isEmpty(this.originalProfile.getHeadImage())) {
			this.avatarView.setImageResource(R.drawable.default_head);
		} else {
			ImageLoaderTools.displayImage(
					ImageUtil.getImageUrl(this.originalProfile.getHeadImage(), 1),
					this.avatarView);
		}
		// Phone falls back to the stored account id when the cached mobile is empty, then to the
		// "未填写" placeholder. For example, an empty mobile with an account id present shows the
		// account id.
		String phone = StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile()) ? AppPreferences.getInstance().getAccountId() : UserInfoHelper.getUserInfo().getMobile();
		this.phoneText.setText(StringUtils.isEmpty(phone) ? "未填写" : phone);
		this.qqText.setText(UserInfoHelper.getUserInfo().getQq());
	}

	/**
	 * Copies 13 fields from the second argument into the first; the request type is not copied.
	 * Callers pass the snapshot second to roll back and first to commit.
	 */
	private void copyProfile(ProfileReq target, ProfileReq original) {
		target.setNickname(original.getNickname());
		target.setProvinceCode(original.getProvinceCode());
		target.setProvinceName(original.getProvinceName());
		target.setCityCode(original.getCityCode());
		target.setCityName(original.getCityName());
		target.setSex(original.getSex());
		target.setHeadImage(original.getHeadImage());
		target.setPhone(original.getPhone());
		target.setQq(original.getQq());
		target.setSchoolName(original.getSchoolName());
		target.setSchoolCode(original.getSchoolCode());
		target.setGradeCode(original.getGradeCode());
		target.setGradeName(original.getGradeName());
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
		userRegisterInfo.setSectionId(selectedGrade.getSectionId());
		userRegisterInfo.setRegisterGradeId(target.getGradeCode());
		userRegisterInfo.setRegisterGradeName(target.getGradeName());
		userRegisterInfo.cleanUserRegisterInfo();
	}

	/**
	 * Builds the dialog once and reuses it. It is shown before its window is sized and given
	 * content, because the custom view is set on the live window.
	 */
	private void showDiscardDialog() {
		if (this.dialog == null) {
			this.dialog = new AlertDialog.Builder(this.getBaseActivity()).create();
			this.dialog.show();
			Window window = this.dialog.getWindow();
			WindowManager.LayoutParams layoutParams = this.dialog
					.getWindow().getAttributes();
			// -1 is MATCH_PARENT in window layout params, so the dialog window fills the screen.
			int displayWidth = -1;
			int displayHeight = -1;
			layoutParams.width = displayWidth;
			layoutParams.height = displayHeight;
			this.dialog.getWindow().setAttributes(layoutParams);
			View dialogView = View.inflate(this.getBaseActivity(), R.layout.public_dialog,
					null);
			window.setContentView(dialogView);
			TextView login_btn_confirmation = (TextView) dialogView
					.findViewById(R.id.login_btn_confirmation);
			login_btn_confirmation.setText("确定");
			login_btn_confirmation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming copies the snapshot back into profileReq and redraws, which
					// discards every unsaved edit; cancelling only closes the dialog.
					SettingAccountInfoRighFragment.this.dialog.dismiss();
					copyProfile(profileReq, originalProfile);
					SettingAccountInfoRighFragment.this.setupActionBar(true);
					SettingAccountInfoRighFragment.this.refreshDisplay();
				}
			});
			TextView login_btn_cancel = (TextView) dialogView.findViewById(R.id.login_btn_cancel);
			login_btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingAccountInfoRighFragment.this.dialog.dismiss();
				}
			});
			login_btn_cancel.setText("取消");
			TextView msg = (TextView) dialogView.findViewById(R.id.msg);
			msg.setText("确定要放弃此次编辑!!");
		} else {
			this.dialog.show();
		}
	}

	/**
	 * Returns whatever LoginFacade.verify reports; its outcome arrives through the listener
	 * methods below.
	 */
	public boolean verifyLogin() {
		return LoginFacade.verify(null, context);
	}

	@Override
	public void loginOk() {
		LoginFacade.reset();
	}

	@Override
	public void loginDidFail() {
		LoginFacade.reset();
	}

	@Override
	public void logoutOk() {
		verifyLogin();
	}

	@Override
	public void logouted() {

	}

	@Override
	public void authRequire(String retCode, String msg) {

	}

	/**
	 * Builds a new popup over gradeList on each click; it is empty if the section load has not
	 * succeeded yet.
	 */
	private void showGradePicker(View view, int width, List<GradeBean> gradeList) {
		gradePopup = new SelectGradePopupWindow(context, gradeItemClickListener, width, gradeList);
		gradePopup.setText();
		gradePopup.showAsDropDown(view);
	}

	/**
	 * Uses the position to index gradeList, so the popup must list grades in the same order. It
	 * writes name and id into profileReq and section, name and id into UserRegisterInfo, where
	 * changeProfile's success reads the section, then sends type 8.
	 */
	private OnItemClickListener gradeItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (gradePopup != null) {
				UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
				GradeBean bean = gradeList.get(position);
				gradeNameText.setText(bean.getName());
				profileReq.setGradeName(bean.getName());
				profileReq.setGradeCode(bean.getId());
				userRegisterInfo.setSectionId(bean.getSectionId());
				userRegisterInfo.setRegisterGradeName(bean.getName());
				userRegisterInfo.setRegisterGradeId(bean.getId());
				gradePopup.dismiss();
				changeProfile(typeEight);
			}
		}
	};

	/**
	 * Loads the grade information.
	 */
	public void loadGrades() {
		// Requests grades with section id 0L, then appends every returned group's grades to
		// gradeList without clearing it first.
		BaseDataReq req = new BaseDataReq();
		req.setSectionId(0L);
		BaseRequestT t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(BaseDataApi.class)
				.getGrade(t);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		call.enqueue(new BaseCallBackContext<GradeResp, ResponseT<GradeResp>>(this, call) {

			@Override
			public void onSucceed(ResponseT<GradeResp> object, Retrofit retrofit) {
				super.onSucceed(object, retrofit);
				hidenProgessDialog();
				// A null response or an empty business payload both show the parse-failure toast.
				if (object == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT)
							.show();
				} else {
					GradeResp resp = object.getBizData();
					if (resp != null && resp.items != null) {
						for (GradeList grade : resp.items) {
							if (grade != null) {
								gradeList.addAll(grade.getGradeList());
							}
						}
					} else {
						Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onCodeError(String retCode, String msg) {
				super.onCodeError(retCode, msg);
				hidenProgessDialog();
			}

		});
	}

	/**
	 * Adapts BaseDataLoader to the grade callback. A failure passes null and not the loader's
	 * object, and a null callback is skipped.
	 */
	public void loadSectionMixes(Context context, BaseContextInterface baseContextInterface, final GradePresenter.GradeCallback callback) {
		new BaseDataLoader(context, baseContextInterface, null).load(context, baseContextInterface, new BaseDataLoader.LoadCallback() {
			@Override
			public void onLoaded(Object obj) {
				if (callback != null) {
					callback.onSuccess(obj);
				}
			}

			@Override
			public void onLoadFailed(Object obj) {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	}

	/**
	 * Fetches study stats for role 4. It stores the assistant phone used by the buy-course row and
	 * fills the progress bar and count text.
	 */
	private void loadStudyInfo() {
		BaseReq req = new BaseReq();
		BaseRequestT t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
		Call call = BaseApiService.getService().getApiImp(UserInfoApi.class)
				.studyInfo(UserInfoHelper.getToken(), t);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		call.enqueue(new BaseCallBackContext<StudyInfoResp, ResponseT<StudyInfoResp>>(this, call) {

			@Override
			public void onSucceed(ResponseT<StudyInfoResp> object, Retrofit retrofit) {
				super.onSucceed(object, retrofit);
				hidenProgessDialog();
				StudyInfoResp resp = object.getBizData();
				if (resp == null) {
					Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT)
							.show();
				} else {
					assistantPhone = resp.getAssistantPhone();
					// Percent learned uses integer division. For example, 7 past of 20 gives 700 /
					// 20 = 35, and a course count of 0 leaves 0 so nothing is divided by zero.
					int progress = 0;
					if (resp.getCourseCount() > 0) {
						progress = resp.getPastCourseCount() * 100 / resp.getCourseCount();
					}
					if (studyProgress != null) {
						studyProgress.setProgress(progress);
					}
					// The text reads as past count over total, for example "已学习7/20课时".
					if (courseCountText != null) {
						courseCountText.setText("已学习" + resp.getPastCourseCount() + "/" + resp.getCourseCount() + "课时");
					}

				}
			}

			@Override
			public void onCodeError(String retCode, String msg) {
				super.onCodeError(retCode, msg);
				hidenProgessDialog();
			}
		});

	}

	/**
	 * Guarded against double taps. It asks the server whether an appointment exists: 1 shows the
	 * already-booked hint, and any other value or a null response opens the appointment fragment
	 * looked up by class name. When no fragment is found, only the progress dialog is hidden.
	 */
	public void showAppointment() {
		if (!BtnClickUtils.isFastDoubleClick()) {
			showProgessDialog(R.string.common_note, R.string.common_loading);
			Course1V1ApiImpl.isAppointment(SettingAccountInfoRighFragment.this.getActivity(), this,
					new ApiCallBackInterface() {
						@Override
						public void onSuccess(Object object) {
							IsAppointmentResp resp = (IsAppointmentResp) object;
							SettingAccountInfoRighFragment.this.hidenProgessDialog();
							if (resp != null && resp.getIsAppointment() == 1) {
								ToastUtils.showShortToast(SettingAccountInfoRighFragment.this.getActivity(),
										SettingAccountInfoRighFragment.this.getActivity().getResources().getString(
												R.string.course_appointment_already_hint));
							} else {
								BaseFragment fragment = FragmentUtil.getFragment("cn.teltaren.qfd.appointment.fragment.AppointmentFragment");
								if (fragment != null) {
									fragment.ShowSubfragment(getSplitFragment(), false);
								}
							}
						}

						@Override
						public void onFail() {
							// Failure only hides the progress dialog; no message is shown.
							SettingAccountInfoRighFragment.this.hidenProgessDialog();
						}
					});
		}
	}
}
