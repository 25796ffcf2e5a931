/*
 * Shows and edits a teacher's account profile: avatar, nickname, area, sex, phone and QQ, plus
 * read-only school, name, grade and teaching fields. onCreate inflates the layout once, wires
 * click handlers and fills two ProfileReq snapshots from UserInfoHelper: editedProfile collects
 * each change, and originalProfile keeps the last state the server accepted. Each edit path (a
 * popup, a child fragment calling updateNickname, updateQq or updatePhone, or the camera, gallery
 * and crop chain ending in an upload) writes into editedProfile and then calls submitProfile,
 * which sends the whole profile. On success the stored user info and originalProfile take the new
 * values; on error editedProfile is reset from originalProfile and the views are redrawn. A local
 * broadcast reloads everything from stored user info.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.chatnotice.ProvinceDataLoader;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.upDownload.UploadFileResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.SelectImgPopupWindow;
import cn.teltaren.android.qtapplib.view.SelectSexPopupWindow;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.userinfo.widget.ProvincePickerPopupWindow;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 设置-我的资料
 */
public class SettingAccountInfoRighTeacherFragment extends BaseFragment implements OnClickListener {
    private static String TAG = SettingAccountInfoRighTeacherFragment.class.getName();
    /**
     * Request code the image selector is started with; onActivityResult treats its result as a
     * list of chosen paths and crops only the first one.
     */
    private final static int TYPE_NONE_REQUEST = 0;
    /**
     * Request code for the camera capture, also passed to the image selector as its maximum
     * selection count, so the value 1 means one picture.
     */
    private final static int REQUEST_SINGLE_IMAGE = 1;
    /**
     * Assigned to MultiImageSelectorActivity.CameraState just before the selector opens.
     */
    private final static int REQUEST_MULTI_IMAGE = 2;

    /**
     * Inflated once in onCreate and returned by every onCreateView call, so the bound view fields
     * stay valid for the fragment's lifetime.
     */
    private View rootView;
    /**
     * Taken from getBaseActivity in onCreate and used for string resources and toasts.
     */
    private Activity activity;

    // 缓存
    private BundleDbHelper dbHelper;

    // 标题布局
    private TextView titleText;
    private TextView editButton;
    private TextView cancelButton;
    private TextView saveButton;
    // 内容布局
    private LinearLayout parentLayout;

    private CircleImageView headImageView;
    private RelativeLayout selectImgLayout;
    private TextView gradeNameText;// 年级班级text
    private ImageView headArrow;

    private LinearLayout nicknameLayout;
    private TextView nicknameText;
    private ImageView nicknameArrow;

    private TextView schoolNameText;// 学校
    private TextView realNameText;// 真实姓名

    private LinearLayout areaLayout;
    private TextView areaText;
    private ImageView areaArrow;

    private RelativeLayout telNumberLayout;
    private TextView phoneText;
    
    private LinearLayout sexLayout;
    private TextView sexText;
    private ImageView sexArrow;

    private RelativeLayout qqLayout;
    private TextView qqText;
    
	private TextView gradesText;
	private TextView subjectText;
	private TextView versionText;
    // 上传管理器
    private Uploader uploader;

    // 更改过的头像
    private File avatarFile;

    // 用来刷新父页面数据
    private Handler callerHandler;

    // 弹出框
    private SelectImgPopupWindow imagePopup;
    private SelectSexPopupWindow sexPopup;
    private ProvincePickerPopupWindow provincePicker;

    // 更改了的基本资料
    private ProfileReq editedProfile;
    // 原来的基本资料
    private ProfileReq originalProfile;

    // 放弃编辑确认框
    private AlertDialog cancelDialog;

    /**
     * Hidden by loadUserProfile when the user's role is 4.
     */
    private LinearLayout bottomLayout;

    /**
     * Inflates nothing here; it hands back the tree onCreate already built, so bindViews and the
     * profile load have run before any container exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

    {
        return rootView;
    }



    // -----------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getBaseActivity();
        dbHelper = new BundleDbHelper();
        // Inflated without a parent because no container is known yet; the view must exist here
        // since bindViews and loadUserProfile read its children right away.
        rootView = getLayoutInflater(savedInstanceState).inflate(
                R.layout.setting_account_info_right_teacher_fragment,
                null, false);
        // Order matters: views are bound before listeners are set and before loadUserProfile
        // writes into them, otherwise those calls hit null fields.
        bindViews();
        bindListeners();
        loadUserProfile();
        initData();
        // Registered after the snapshots exist, because a refresh broadcast calls loadUserProfile,
        // which replaces both of them.
        registerRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerRefreshReceiver in onCreate so the local broadcast manager no longer
        // holds this fragment's receiver.
        unregisterRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(BroadCastUtil.REFRESH_SETTING_ACCOUNT_INFO);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intent);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * On REFRESH_SETTING_ACCOUNT_INFO, rebuilds both snapshots and all views from stored user
     * info, dropping whatever editedProfile held.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_SETTING_ACCOUNT_INFO.equals(action)) {
                loadUserProfile();
            }
        }
    };

    /**
     * Created fresh on each tap of the matching row and kept only as the latest instance.
     */
    private SettingAlterNicknameFragment nicknameFragment;
    private SettingAlterTellNumberFragment telNumberFragment;

    /**
     * The handler gets message 9999 after each successful submit; when none is set, submitProfile
     * skips the notice.
     */
    public void setCallerHandler(Handler ac) {
        callerHandler = ac;
    }

    // -----------------------------------------------------------------------------------------------------------

    private final int TYPE_BASIC = 0;
    /**
     * Written into ProfileReq.type by submitProfile to mark which field triggered the request; the
     * whole profile is sent whatever the type.
     */
    private final int TYPE_HEAD = 1;
    private final int TYPE_NICKNAME = 2;
    private final int TYPE_AREA = 3;
    private final int TYPE_SEX = 4;
    private final int TYPE_PHONE = 5;
    private final int TYPE_QQ = 6;
    
    /**
     * Looks up every view used later; must run before bindListeners and loadUserProfile, which use
     * these fields without null checks.
     */
    private void bindViews() {
        parentLayout = (LinearLayout) rootView.findViewById(R.id.setting_account_info_parent_id);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_teacher_bottom);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel);
        saveButton = (TextView) rootView.findViewById(R.id.save);
        editButton = (TextView) rootView.findViewById(R.id.edit);
        titleText = (TextView) rootView.findViewById(R.id.actionbar_title);
        headImageView = (CircleImageView) rootView.findViewById(R.id.setting_account_info_imageview_id);
        nicknameLayout = (LinearLayout) rootView.findViewById(R.id.rl_nickname);
        nicknameText = (TextView) rootView.findViewById(R.id.setting_account_info_nickname);
        nicknameArrow = (ImageView) rootView.findViewById(R.id.setting_account_info_nickname_id);
        headArrow = (ImageView) rootView.findViewById(R.id.setting_account_info_image_jiatou_id);
        gradeNameText = (TextView) rootView.findViewById(R.id.setting_account_info_gradename_id);
        areaLayout = (LinearLayout) rootView.findViewById(R.id.rl_area);
        areaText = (TextView) rootView.findViewById(R.id.setting_account_info_area_id);
        areaArrow = (ImageView) rootView.findViewById(R.id.setting_account_info_area_arrow);
        schoolNameText = (TextView) rootView.findViewById(R.id.setting_account_info_schoolname_id);
        realNameText = (TextView) rootView.findViewById(R.id.setting_account_info_realname_id);
        gradesText = (TextView) rootView.findViewById(R.id.setting_account_info_shouke_id);//授课年级
        subjectText = (TextView) rootView.findViewById(R.id.setting_account_info_subject_id);//科目
        versionText = (TextView) rootView.findViewById(R.id.setting_account_info_version_id);//版本
        selectImgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_select_img);
        telNumberLayout = (RelativeLayout) rootView.findViewById(R.id.rl_telnumber);
        phoneText = (TextView) rootView.findViewById(R.id.setting_account_info_phone_id);
        sexLayout = (LinearLayout) rootView.findViewById(R.id.rl_sex);
        sexText = (TextView) rootView.findViewById(R.id.rl_sexdetalid);
        sexArrow = (ImageView) rootView.findViewById(R.id.rl_sexdetalid_arrow);
        qqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_qq);
        qqText = (TextView) rootView.findViewById(R.id.setting_account_info_qq_id);

        // Sets the title to the fixed 我的 text; the drawable it loads is not attached to any view.
        setupActionBar(true);
    }

    /**
     * Routes each editable row and the three action-bar buttons to onClick, which dispatches on
     * the view id.
     */
    private void bindListeners() {
        nicknameLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        selectImgLayout.setOnClickListener(this);
        telNumberLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initData() {
    }

    /**
     * Rebuilds both snapshots from UserInfoHelper and redraws; runs from onCreate and again on
     * every refresh broadcast.
     */
    private void loadUserProfile() {
    	int role = UserInfoHelper.getUserInfo().getRole();
    	if(role==4){
    		bottomLayout.setVisibility(View.GONE);
    	}
    	// Roles 1 and 3 hide the grade row and the QQ row with its divider. Views are only hidden
    	// here and never shown again, so they stay hidden for the fragment's life once hidden.
    	if(role==1||role==3){
    		rootView.findViewById(R.id.ll_grade).setVisibility(View.GONE);
    		rootView.findViewById(R.id.rl_qq_line).setVisibility(View.GONE);
    		rootView.findViewById(R.id.rl_qq).setVisibility(View.GONE);
    	}
        titleText.setText("我的");
        // 初始化我的昵称我的资料
        editedProfile = new ProfileReq();
        // Type 0 equals TYPE_BASIC; submitProfile overwrites it with the type of the field being
        // sent.
        editedProfile.setType(0);
        editedProfile.setNickname(UserInfoHelper.getUserInfo().getNickname());
        editedProfile.setProvinceCode(UserInfoHelper.getUserInfo().getProvinceCode());
        editedProfile.setProvinceName(UserInfoHelper.getUserInfo().getProvinceName());
        editedProfile.setCityCode(UserInfoHelper.getUserInfo().getAreaCode());
        editedProfile.setCityName(UserInfoHelper.getUserInfo().getAreaName());
        editedProfile.setSex(UserInfoHelper.getUserInfo().getSex());
        editedProfile.setHeadImage(UserInfoHelper.getUserInfo().getHeadImg());
        editedProfile.setRole(UserInfoHelper.getUserInfo().getRole());
        editedProfile.setUid(UserInfoHelper.getUserInfo().getUid());
        editedProfile.setQq(UserInfoHelper.getUserInfo().getQq());
        String phoneNum;
        // An empty stored mobile falls back to the account id kept in preferences, so the phone
        // field sent with every submit is taken from one of the two.
        if(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile())){
    		phoneNum = AppPreferences.getInstance().getAccountId();
    	}else{
    		phoneNum = UserInfoHelper.getUserInfo().getMobile();
    	}
        editedProfile.setPhone(phoneNum);
        // originalProfile is a separate object filled field by field, so later edits to
        // editedProfile leave it unchanged until a submit succeeds.
        originalProfile = new ProfileReq();
        copyProfile(originalProfile, editedProfile);

        // 初始化不可编辑的字段
        schoolNameText.setText(UserInfoHelper.getUserInfo().getSchoolName());
        realNameText.setText(UserInfoHelper.getUserInfo().getName());
        gradeNameText.setText(UserInfoHelper.getUserInfo().getGradeName());
        gradesText.setText(UserInfoHelper.getUserInfo().getTeaGrades());
		subjectText.setText(UserInfoHelper.getUserInfo().getTeaSubjects());
		versionText.setText(UserInfoHelper.getUserInfo().getTeaTextbooks());
        
        // 刷新基本资料
        refreshProfileViews();
    }

    /**
     * Receives Uploader results; msg.obj is cast to HandlerPara before the switch, and only what
     * codes 3 and 2 are acted on.
     */
    @SuppressLint("HandlerLeak")
	HttpHandler uploadHandler = new HttpHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpHandler.HandlerPara para = (HttpHandler.HandlerPara) msg.obj;
            switch (msg.what) {
                case 3: // 上传成功
                    // The server URL replaces the avatar in editedProfile and is displayed at
                    // once, before the profile submit confirms it.
                    String fileUrl = ((UploadFileResp.FileEntity) para.getResultObj())
                            .getFileUrl();
                    headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    editedProfile.setHeadImage(fileUrl);
                    ImageLoaderTools.displayImage(fileUrl, headImageView);
                    // 如果有缓存删除它
                    if (avatarFile != null && avatarFile.exists()) {
                        deleteFile(avatarFile);
                    }
                    // 更新头像
                    submitProfile(TYPE_HEAD);

                    break;

                case 2: // 上传失败
                    // 回到编辑之前状态
                    copyProfile(editedProfile, originalProfile);
                    refreshProfileViews();
                    hidenProgessDialog();
                    ToastUtils.toastLong(activity, "上传头像失败："
                            + para.getMsg());

                    break;
            }
        }
    };

    /**
     * Dismisses the avatar popup first; the camera row starts a capture and the gallery row opens
     * the selector for a single picture, and any other id only dismisses.
     */
    private OnClickListener photoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            imagePopup.dismiss();
            int id = v.getId();
            if (id == R.id.tv_take_pic) {
                openCamera();
            } else if (id == R.id.tv_select_pic) {
                openImageSelector(REQUEST_SINGLE_IMAGE);
            }
        }
    };

    /**
     * Handed to the province picker as its click listener; its clicks do nothing.
     */
    private OnClickListener emptyClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Maps the tapped label to a sex code: man gives 1, woman gives 2, and any other label gives 0
     * with the text 未知. The profile is submitted right after the popup closes, with no confirm
     * step.
     */
    private OnClickListener sexClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (sexPopup != null) {
                String sex = ((TextView) v).getText().toString();
                if (sex.equals(activity.getResources().getString(R.string.sex_man))) {
                    sexText.setText(activity.getResources().getString(R.string.sex_man));
                    sexValue = 1;
                    editedProfile.setSex(sexValue);
                } else if (sex.equals(activity.getResources().getString(R.string.sex_women))) {
                    sexText.setText(activity.getResources().getString(R.string.sex_women));
                    sexValue = 2;
                    editedProfile.setSex(sexValue);
                } else {
                    sexText.setText("未知");
                    sexValue = 0;
                    editedProfile.setSex(sexValue);
                }
                sexPopup.dismiss();
                submitProfile(TYPE_SEX);
            }
        }
    };

    /**
     * Stores the picked province. The loop overwrites the city on each pass, so for a city list
     * [A, B] the stored city is B; a null or empty list sets both city fields to empty strings.
     */
    ProvincePickerPopupWindow.OnProvinceSelectedListener provinceListener = new ProvincePickerPopupWindow.OnProvinceSelectedListener() {

        @Override
        public void onProvinceSelected(ProvinceBean result) {
            if (result != null) {
                editedProfile.setProvinceCode(result.getProvinceCode());
                editedProfile.setProvinceName(result.getProvinceName());

                if (result.getAreaList() != null && result.getAreaList().size() > 0) {
                    for (CityBean city : result.getAreaList()) {
                        editedProfile.setCityCode(city.getAreaCode());
                        editedProfile.setCityName(city.getAreaName());
                    }
                } else {
                    editedProfile.setCityCode("");
                    editedProfile.setCityName("");
                }

                // 更新视图
                areaText.setText(editedProfile.getProvinceName() + " " + editedProfile.getCityName());
                submitProfile(TYPE_AREA);
            }
        }
    };

    /**
     * Builds a new picker on every call and shows it only when the list has more than one
     * province; a list of 0 or 1 entries shows nothing and gives no message.
     */
    private void showProvincePicker(View target, int width, ArrayList<ProvinceBean> object) {
        if (object != null && object.size() > 1) {
            provincePicker = null;
            provincePicker = new ProvincePickerPopupWindow(context, emptyClickListener, width,
                    provinceListener);
            provincePicker.setProvinces(object);
            provincePicker.showAtLocation(target, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * The popup is built once and reused, so the width from the first call stays in effect for
     * later showings.
     */
    private void showImagePopup(View target, int width) {
        if (imagePopup == null) {
            imagePopup = new SelectImgPopupWindow(context, photoClickListener, width, null);
        }

        imagePopup.showAsDropDown(target);
    }

    /**
     * Rebuilt on every call with three labels: the modify prompt, man and woman, all read from
     * string resources.
     */
    private void showSexPopup(View target, int width) {
        sexPopup = new SelectSexPopupWindow(context, sexClickListener, width, new String[] {
        		activity.getResources().getString(R.string.sex_modify),
        		activity.getResources().getString(R.string.sex_man),
        		activity.getResources().getString(R.string.sex_women)});
        sexPopup.setText();
        sexPopup.showAsDropDown(target);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; each branch opens a popup, a child fragment or a
        // loader, and the actual submit happens later in that path's callback.
        int id = v.getId();
        if (id == R.id.cancel) {// 取消
            showCancelDialog();
        } else if (id == R.id.save) {// 保存
        } else if (id == R.id.rl_nickname) {// 昵称

            Bundle b = new Bundle();

            // The child fragment gets the current edited nickname under the key name;
            // updateNickname is the public entry that takes a new value.
            b.putString("name", editedProfile.getNickname());
            nicknameFragment = new SettingAlterNicknameFragment();
            nicknameFragment.setParentfragment(this);
            nicknameFragment.setArguments(b);
            nicknameFragment.ShowSubfragment(getSplitFragment(), nicknameFragment,false);
        } else if (id == R.id.rl_qq) {// QQ
            Bundle b = new Bundle();

            // The QQ child fragment gets the current edited value under the key qqString; updateQq
            // takes a new value back.
            b.putString("qqString", editedProfile.getQq());
            SettingQqFragment qqFragment = new SettingQqFragment();
            qqFragment.setParentfragment(this);
            qqFragment.setArguments(b);
            qqFragment.ShowSubfragment(getSplitFragment(), false);
        } else if (id == R.id.rl_area) {// 地区
            // isFastDoubleClick keeps a quick second tap from starting another load; the progress
            // dialog stays until areaHandler handles the result.
            if (!BtnClickUtils.isFastDoubleClick()) {
                showProgessDialog(R.string.common_note, R.string.common_loading);
                // The same provinceList instance passed to the loader is the one areaHandler later
                // hands to the picker on SUCCESS.
                new ProvinceDataLoader(getContext(), this, provinceList, areaLoadCallback).loadWhenReady();
            }
        } else if (id == R.id.rl_select_img) {// 头像
            // The avatar popup drops below the avatar row and takes the root view's current width.
            showImagePopup(rootView.findViewById(R.id.rl_select_img), rootView.getWidth());
        } else if (id == R.id.rl_telnumber) {// 电话
        	Bundle b = new Bundle();
        	// The phone child fragment gets the edited phone under the key phone; updatePhone
        	// takes a new value back.
        	b.putString("phone", editedProfile.getPhone());
        	telNumberFragment = new SettingAlterTellNumberFragment();
        	telNumberFragment.setArguments(b);
        	telNumberFragment.setParentfragment(this);
        	telNumberFragment.ShowSubfragment(this.getSplitFragment(), telNumberFragment, false);
        } else if (id == R.id.rl_sex) {// 性别
            // The sex popup drops below the sex row with that row's width.
            showSexPopup(sexLayout, sexLayout.getWidth());
        } else if (id == R.id.actionbar_right_textButton) {// 编辑
            if (!BtnClickUtils.isFastDoubleClick()) {
            }
        }
    }

    /**
     * Last code chosen in sexClickListener (0, 1 or 2); editedProfile is given the same value each
     * time.
     */
    private int sexValue;


    /**
     * With an existing file, starts an Uploader whose results go to uploadHandler; otherwise it
     * submits the profile at once. In both paths the progress dialog shown here is hidden later by
     * a submit callback or by the upload failure branch.
     */
    private void uploadAvatar(File imgFile, int userInfoType) {
        KeyboardUtil.closeKeyboard(getActivity());
        showProgessDialog(R.string.common_note, R.string.common_loading);
        if (imgFile != null && imgFile.exists()) {
            uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(),
                    imgFile, "", "qfd_image");
            uploader.startUpload();
        } else {
            submitProfile(userInfoType);
        }
    }

    // 地区数据加载结果
    private final int SUCCESS = 1;
    /**
     * The what codes areaLoadCallback sends to areaHandler, with SUCCESS as 1 and FAILURE as 2.
     */
    private final int FAILURE = 2;

    /**
     * Accepts null; the result of File.delete is not checked.
     */
    private void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Launches capture only when some activity can handle it, otherwise shows a toast. The output
     * goes to a file from FileUtil.createTmpFile, and onActivityResult reads FileUtil.mTmpFile for
     * REQUEST_SINGLE_IMAGE.
     */
    private void openCamera() {

        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(FileUtil.createTmpFile(getActivity())));
            getSplitFragment().startActivityForResult(takePictureIntent, REQUEST_SINGLE_IMAGE);
        } else {
            Toast.makeText(getActivity(), R.string.msg_no_camera,
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * requestImage is used both as the maximum count and to pick the mode: 1 selects mode 0, any
     * other value mode 1. The result comes back with code TYPE_NONE_REQUEST, which
     * onActivityResult treats as a gallery pick.
     */
    private void openImageSelector(int requestImage) {
        Intent intent = new Intent(getContext(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);

        // 最大图片选择数量
        intent.putExtra("max_select_count", requestImage);

        if (requestImage == REQUEST_SINGLE_IMAGE) {
            intent.putExtra("select_count_mode", 0);
        } else {
            intent.putExtra("select_count_mode", 1);
        }
        MultiImageSelectorActivity.CameraState = REQUEST_MULTI_IMAGE;
        // 打开图片选择器
        getSplitFragment().startActivityForResult(intent, TYPE_NONE_REQUEST);
    }

    /**
     * 上传基本资料，先传到服务器
     */
    private void submitProfile(final int currentType) {
        // 更新整个数据,无论是哪一个字段有变化！
        editedProfile.setType(currentType);

        // The stored login token goes with the request alongside the full profile wrapped in
        // BaseRequestT.
        String token = UserInfoHelper.getToken();
        BaseRequestT<ProfileReq> params = new BaseRequestT<ProfileReq>(ProjectConfig.REQUEST_STYLE, editedProfile);

        Call call = BaseApiService.getService().getApiImp(UserInfoApi.class).changeProfile(token, params);
        // onSucceed writes the editable fields into stored user info, notifies the caller,
        // persists it and adopts editedProfile as the new original; onCodeError reverts
        // editedProfile and redraws.
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> data, Retrofit retrofit) {
                super.onSucceed(data, retrofit);
                hidenProgessDialog();

                // 更新本地数据
                UserInfoBean user = UserInfoHelper.getUserInfo();
                user.setNickname(editedProfile.getNickname());
                user.setSex(editedProfile.getSex());
                user.setHeadImg(editedProfile.getHeadImage());
                user.setProvinceCode(editedProfile.getProvinceCode());
                user.setProvinceName(editedProfile.getProvinceName());
                user.setAreaName(editedProfile.getCityName());
                user.setAreaCode(editedProfile.getCityCode());
                user.setQq(editedProfile.getQq());
                user.setMobile(editedProfile.getPhone());
                UserInfoHelper.setUserInfo(user);
                if (callerHandler != null) {
                    // 9999 is the only message sent to the caller handler, after the stored user
                    // info has been updated.
                    callerHandler.sendEmptyMessage(9999);
                }

                // 缓存用户信息
                AppPreferences.getInstance().setUserInfoOnce(user);
                // 已经更改，替换原来的基本资料
                copyProfile(originalProfile, editedProfile);

                // 刷新视图
                setupActionBar(true);

            }

            @Override
            public void onCodeError(String code, String errorMsg) {
                super.onCodeError(code, errorMsg);
                hidenProgessDialog();

                // 回到编辑之前状态
                copyProfile(editedProfile, originalProfile);
                // refreshProfileViews draws from originalProfile and stored user info, so the
                // screen goes back to the last accepted values.
                refreshProfileViews();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled camera, gallery or crop step
        // leaves the profile unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TYPE_NONE_REQUEST:
                    if (data != null) {
                        ArrayList<String> path = data
                                .getStringArrayListExtra("select_result");
                        if (path != null && !path.isEmpty()) {
                            // The first selected path is cropped; the selector was opened for one
                            // picture, so the list normally holds one entry.
                            cropImage(this, Uri.fromFile(new File(path.get(0))));
                        }
                    }

                    break;

                case REQUEST_SINGLE_IMAGE:
                    if (FileUtil.mTmpFile != null) {
                        FileUtil.mTmpFile.getAbsolutePath();
                        // FileUtil.mTmpFile is cleared after use so a later result cannot crop the
                        // same capture again.
                        cropImage(this, Uri.fromFile(FileUtil.mTmpFile));
                        FileUtil.mTmpFile = null;
                    }
                    break;

                // Code 2 is the request code cropImage starts the crop with; its data carries the
                // cropped bitmap.
                case 2: // 剪切结果
                    if (data != null) {
                        handleCropResult(data);
                    }

                    break;
            }
        }
    }

    /**
     * Both target sides come from dimen_55. If the decoded bitmap is smaller on either side, it is
     * shown directly and neither crop nor upload runs; for example, with a 110 px target a 100 by
     * 300 image is too narrow and is shown as is. A null decode or a large enough image starts the
     * crop with request code 2.
     */
    public void cropImage(Fragment target, Uri uri) {
        int width = getResources().getDimensionPixelOffset(R.dimen.dimen_55);
        int height = getResources().getDimensionPixelOffset(R.dimen.dimen_55);
        Bitmap b = BitmapFactory.decodeFile(uri.toString());
        if (b != null) {
            int b_height = b.getHeight();
            int b_width = b.getWidth();
            if (b_height < height || b_width < width) {
                headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                BitmapDrawable draw = new BitmapDrawable(b);
                headImageView.setImageDrawable(draw);
                return;
            }

        }
        Intent intent = IntentUtil.getCropImageIntent(getActivity(), uri, width, height);
        getSplitFragment().startActivityForResult(intent, 2);
    }

    /**
     * The crop returns its bitmap in the data extra; it is saved to a file, shown from that file's
     * path, then uploaded. If saving returns null, nothing is shown or uploaded.
     */
    private void handleCropResult(Intent result) {
        Bundle extras = result.getExtras();
        if (extras != null) {
            Bitmap bm = (Bitmap) extras.getParcelable("data");
            BitmapDrawable b = new BitmapDrawable(bm);
            avatarFile = ImageUtil.saveMyBitmap(bm);
            if (avatarFile != null) {
                ImageLoaderTools.displayImage(
                        ImageDownloader.Scheme.FILE.wrap(avatarFile.getAbsolutePath()), headImageView);
                uploadAvatar(avatarFile, TYPE_HEAD);
            }
        }
    }

    /**
     * 设置ActionBar
     *
     * @param editable 是否可以编辑
     */
    private void setupActionBar(boolean editable) {
        Drawable right_arrow_gray = getResources().getDrawable(R.drawable.right_arrow_gray);
        right_arrow_gray.setBounds(0, 0, right_arrow_gray.getMinimumWidth(),
                right_arrow_gray.getMinimumHeight());

        titleText.setText("我的");
    }

    /**
     * Sex, nickname, area and avatar come from originalProfile, while phone and QQ come from
     * stored user info; both sources only change on a successful submit, so they match after a
     * revert.
     */
    private void refreshProfileViews() {
        // Code 1 shows man and 2 shows woman; any other code shows an empty text, unlike the
        // picker, which shows 未知.
        if (originalProfile.getSex() == 1)
        	sexText.setText(getActivity().getResources().getString(R.string.sex_man));
        else if (originalProfile.getSex() == 2)
        	sexText.setText(getActivity().getResources().getString(R.string.sex_women));
        else
            sexText.setText("");

        nicknameText.setText(originalProfile.getNickname());
        // A null province or city name is shown as an empty string rather than the text null.
        areaText.setText((originalProfile.getProvinceName() == null ? "" : originalProfile
                .getProvinceName())
                + " "
                + (originalProfile.getCityName() == null ? "" : originalProfile.getCityName()));

        // An empty stored avatar shows the bundled default head; otherwise the stored value is
        // passed through ImageUtil.getImageUrl before loading.
        if (StringUtils.isEmpty(originalProfile.getHeadImage())) {
            headImageView.setImageResource(R.drawable.default_head);
        } else {

            ImageLoaderTools.displayImage(
                    ImageUtil.getImageUrl(originalProfile.getHeadImage(), 1), headImageView);
        }
        
        String phoneNum;
        if(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile())){
    		phoneNum = AppPreferences.getInstance().getAccountId();
    	}else{
    		phoneNum = UserInfoHelper.getUserInfo().getMobile();
    	}
    	// An empty phone from both sources is shown as 未填写.
    	phoneText.setText(StringUtils.isEmpty(phoneNum)?"未填写":phoneNum);
        
        qqText.setText(UserInfoHelper.getUserInfo().getQq());
    }

    /**
     * Phone is copied too, so reverting drops a rejected phone. refreshProfileViews reads the
     * phone from the stored user info.
     */
    private void copyProfile(ProfileReq dst, ProfileReq src) {
        // Copies every field including type, role and uid, so after the call the two snapshots
        // hold equal values.
        dst.setType(src.getType());
        dst.setNickname(src.getNickname());
        dst.setProvinceCode(src.getProvinceCode());
        dst.setProvinceName(src.getProvinceName());
        dst.setCityCode(src.getCityCode());
        dst.setCityName(src.getCityName());
        dst.setSex(src.getSex());
        dst.setHeadImage(src.getHeadImage());
        dst.setRole(src.getRole());
        dst.setUid(src.getUid());
        dst.setQq(src.getQq());
        dst.setPhone(src.getPhone());
        
    }

    /**
     * Entry for a new nickname: it is shown at once and submitted; a server rejection reverts it
     * through onCodeError. The null check covers calls before loadUserProfile has run.
     */
    public void updateNickname(String nickname) {
        if (editedProfile != null) {
            editedProfile.setNickname(nickname);
            nicknameText.setText(editedProfile.getNickname());
            submitProfile(TYPE_NICKNAME);
        }
    }
    /**
     * Same flow for QQ; on rejection qqText is reset from stored user info, which still holds the
     * old value.
     */
    public void updateQq(String qq) {
        if (editedProfile != null) {
            editedProfile.setQq(qq);
            qqText.setText(qq);
            submitProfile(TYPE_QQ);
        }
    }
    /**
     * Same flow for the phone; on rejection phoneText is redrawn from stored user info.
     */
    public void updatePhone(String phone) {
        if (editedProfile != null) {
            editedProfile.setPhone(phone);
            phoneText.setText(editedProfile.getPhone());
            submitProfile(TYPE_PHONE);
        }
    }

    /**
     * 显示还没有保存的dialog
     */
    private void showCancelDialog() {
        // Built on the first call and reused afterwards. show runs before the window is resized
        // and given its content, because the dialog installs its own layout when first shown and
        // setContentView afterwards replaces it.
        if (cancelDialog == null) {
            cancelDialog = new AlertDialog.Builder(getBaseActivity()).create();
            cancelDialog.show();
            Window window = cancelDialog.getWindow();

            WindowManager.LayoutParams params = cancelDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            cancelDialog.getWindow().setAttributes(params);

            View v = android.view.View.inflate(getBaseActivity(), R.layout.public_dialog, null);

            window.setContentView(v);
            // 确定
            TextView confirm = (TextView) v.findViewById(R.id.login_btn_confirmation);
            confirm.setText("确定");
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    // Confirming restores editedProfile from the last accepted snapshot and
                    // redraws the views.
                    copyProfile(editedProfile, originalProfile);
                    setupActionBar(true);
                    refreshProfileViews();
                }
            });
            // 取消
            TextView cancel = (TextView) v.findViewById(R.id.login_btn_cancel);
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancel.setText("取消");
            // 消息
            TextView msg = (TextView) v.findViewById(R.id.msg);
            msg.setText("确定要放弃此次编辑!!");
        } else {
            cancelDialog.show();
        }
    }

    // -----------------------------------------------------------------------------------------------------------

	/**
	 * 加载地区的回调
	 */
	private Handler areaHandler=new Handler(){
		// Runs the loader results as messages on this handler's thread; both codes hide the
		// progress dialog, and only SUCCESS opens the province picker over provinceList.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				hidenProgessDialog();
				showProvincePicker(rootView, rootView.getWidth(), provinceList);
				break;

			case FAILURE:
				hidenProgessDialog();
				break;
			}
		}
	};

	/**
	 * One list instance for the fragment's life, handed to each ProvinceDataLoader and shown by
	 * areaHandler on SUCCESS.
	 */
	private ArrayList<ProvinceBean> provinceList=new ArrayList<ProvinceBean>();
	/**
	 * Turns the loader's callbacks into messages for areaHandler, so the dialog and picker work
	 * runs in that handler rather than in the loader's callback.
	 */
	ResultListener areaLoadCallback = new ResultListener() {
		@Override
		public void onSuccess() {
			areaHandler.sendEmptyMessage(SUCCESS);
		}
		
		@Override
		public void onFail() {
			areaHandler.sendEmptyMessage(FAILURE);
		}
	};

}
