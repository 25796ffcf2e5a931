/*
 * Builds the personal center's left-hand menu and swaps the right-hand pane of a split layout to
 * match the tapped row. onCreate inflates the menu once, shows or hides rows by the user's role
 * and level, wires clicks, registers local broadcast receivers and opens the account-info pane;
 * onCreateView only returns that view. Clicks and some broadcasts all end in selectMenu, which
 * keeps one selected row and shows its fragment through getSplitFragment(). Two tip icons stay
 * current: the download tip from a background count of unwatched files posted to messageHandler,
 * and the homework tip from two AccountPreferences flags.
 */
package cn.teltaren.qfd.setting.personalcenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.ResourceIds.StringIds;
import cn.teltaren.qfd.setting.ResourceIds.ViewIds;
import cn.teltaren.qfd.setting.balance.ui.SettingMyBalanceRightFragment;
import cn.teltaren.qfd.setting.devicedetect.SettingDeviceDetectFragment;
import cn.teltaren.qfd.setting.feedback.ui.SettingHelpFeedbackFragment;
import cn.teltaren.qfd.setting.myorder.ui.SettingMyOrderRight2Fragment;
import cn.teltaren.qfd.setting.offlinedownload.ui.SettingOfflineDownloadFileMainFragment;
import cn.teltaren.qfd.setting.setting.ui.SettingConfigFragment;
import cn.teltaren.qfd.setting.uploadmanage.ui.SettingUploadManagerRightFragment;
import cn.teltaren.qfd.setting.userinfo.ui.SettingAccountInfoMainFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingPersonalCenterLeftFragment extends BaseFragment implements OnClickListener {
    private static String TAG = SettingPersonalCenterLeftFragment.class.getName();
    /**
     * Right-pane fragments are created on first use and kept in these fields, so later taps on the
     * same row reuse one instance instead of building a new one.
     */
    private SettingAccountInfoMainFragment accountInfoFragment;
    private SettingUploadManagerRightFragment uploadManagerFragment;
    private SettingOfflineDownloadFileMainFragment offlineDownloadFragment;
    private SettingConfigFragment configFragment;
    private SettingHelpFeedbackFragment feedbackFragment;
    private SettingDeviceDetectFragment deviceDetectFragment;
    private SettingMyBalanceRightFragment balanceFragment;
    private SettingMyOrderRight2Fragment orderFragment;
    private LinearLayout balanceLayout;
    private LinearLayout orderLayout;
    /**
     * Typed only as BaseFragment because it is obtained from FragmentUtil by class name rather
     * than constructed here.
     */
    private BaseFragment courseReplayFragment;
    private SplitFragment splitFragment;
    private LinearLayout personLayout;
    private LinearLayout uploadManagerLayout;
    private View downloadFileView;
    private View courseReplayView;
    private LinearLayout settingLayout;
    private LinearLayout feedbackLayout;
    private View rootView;
    private LinearLayout deviceDetectLayout;
    private View homeworkListView;
    private TextView nameText;
    /**
     * Read once in onCreate and used by bindViews to pick visible rows; the broadcast receiver
     * re-reads the role from UserInfoHelper instead of using this field.
     */
    private int role;
    private CircleImageView avatarView;
    private List<View> menuViews = new ArrayList<View>();
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment; background tasks post here so that view changes run on that
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9999:
                    refreshProfile();
                    break;
                case MSG_DOWNLOAD_TIP:
                    // arg1 carries the unwatched-file count from refreshDownloadTip: a count of 3
                    // shows the icon, 0 hides it.
                    if (msg.arg1 > 0) {
                        downloadMsgTipIcon.setVisibility(View.VISIBLE);
                    } else {
                        downloadMsgTipIcon.setVisibility(View.GONE);
                    }
                    break;
                case 1001:
                    if (accountInfoFragment == null) {
                        accountInfoFragment = new SettingAccountInfoMainFragment();
                    }
                    // Handing over this handler lets the account-info fragment post messages back
                    // here. The extra ShowSubfragment call shows the account pane even when the
                    // person row is already selected, a case in which selectMenu does nothing.
                    accountInfoFragment.setHandler(messageHandler);
                    selectMenu(personLayout, accountInfoFragment);
                    accountInfoFragment.ShowSubfragment(getSplitFragment(), true);
                    break;
                case MSG_HOMEWORK_TIP:
                    refreshHomeworkTip();
                    break;
            }
        }
    };
    private TextView homeworkTitleText;
    private ImageView spareIconUnused;
    private ImageView downloadMsgTipIcon;
    private ImageView homeworkTipIcon;
    private static final int MSG_DOWNLOAD_TIP = 1002;
    private static final int MSG_HOMEWORK_TIP = 1004;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No inflation happens here; the view built in onCreate is returned, so the same view
        // object comes back on every call.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and attachToRoot false, so the view stays detached until
        // onCreateView hands it to the framework.
        rootView = getLayoutInflater(savedInstanceState).inflate(
                ResourceIds.LayoutIds.setting_personal_center_left_fragment, null, false);
        // The role must be set before bindViews runs, because bindViews branches on it.
        role = UserInfoHelper.getUserInfo().getRole();
        bindViews();
        bindClickListeners();
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // fragment's whole life, not only while it is resumed.
        registerReceivers();
        if (accountInfoFragment == null) {
            accountInfoFragment = new SettingAccountInfoMainFragment();
        }
        accountInfoFragment.setHandler(messageHandler);
        // The account-info pane is the default selection when the fragment is created.
        selectMenu(personLayout, accountInfoFragment);
        refreshHomeworkTip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both refreshes run on every resume, so profile edits and download-state changes made
        // elsewhere appear when the user returns.
        refreshProfile();
        refreshDownloadTip();
    }

    public void refreshProfile() {
        ImageLoaderTools.displayUserHeadImage(
                ImageUtil.getImageUrl(UserInfoHelper.getUserInfo().getHeadImg(), 1), avatarView);
        // Uses the nickname when it is not empty, otherwise the real name; a user with an empty
        // nickname and the name "Li" sees "Li".
        nameText.setText(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getNickname()) ? UserInfoHelper
                .getUserInfo().getName() : UserInfoHelper.getUserInfo().getNickname());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    /**
     * 功能:实例化界面控件
     */
    private void bindViews() {
        nameText = (TextView) rootView.findViewById(ViewIds.ll_person_name);
        // Sets only the raw nickname; the name fallback is applied later by refreshProfile in
        // onResume.
        nameText.setText(UserInfoHelper.getUserInfo().getNickname());
        personLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_person);
        avatarView = (CircleImageView) rootView.findViewById(ViewIds.ll_person_image);
        uploadManagerLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_upload_manager);
        downloadFileView = rootView.findViewById(ViewIds.rl_download_file);
        homeworkListView = rootView.findViewById(ViewIds.homework_list_bt);
        homeworkTitleText = (TextView) rootView.findViewById(ViewIds.homework_list_bt_name);
        courseReplayView = rootView.findViewById(ViewIds.rl_all_course_replay);
        settingLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_setting);
        feedbackLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_feedback);
        homeworkTipIcon = (ImageView) rootView.findViewById(ViewIds.homework_list_bt_tip_icon);
        downloadMsgTipIcon = (ImageView) rootView.findViewById(ViewIds.setting_download_msg_tip_icon);
        deviceDetectLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_device_detect);
        // Roles 1 and 3 hide the download row and use the _tea homework title; role 1 shows the
        // upload row, while role 3 hides it along with the middle divider. Every other role shows
        // the download row and uses the _stu title.
        if (role == 1) {
            uploadManagerLayout.setVisibility(View.VISIBLE);
            downloadFileView.setVisibility(View.GONE);
            homeworkTitleText.setText(StringIds.homework_list_fragment_title_tea);
        } else if (role == 3) {
            uploadManagerLayout.setVisibility(View.GONE);
            downloadFileView.setVisibility(View.GONE);
            rootView.findViewById(ViewIds.middle_line).setVisibility(View.GONE);
            homeworkTitleText.setText(ResourceIds.StringIds.homework_list_fragment_title_tea);
        } else {
            uploadManagerLayout.setVisibility(View.GONE);
            downloadFileView.setVisibility(View.VISIBLE);
            homeworkTitleText.setText(StringIds.homework_list_fragment_title_stu);
            // The course-replay row is forced visible only for levels 3 and 5; at other levels it
            // keeps whatever visibility the layout declares.
            if (UserInfoHelper.getUserInfo().getLevel() == 3
                || UserInfoHelper.getUserInfo().getLevel() == 5) {
                courseReplayView.setVisibility(View.VISIBLE);
            }
        }
        // Balance and orders belong to the roles that buy courses.
        balanceLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_my_balance);
        orderLayout = (LinearLayout) rootView.findViewById(ViewIds.ll_my_order);
        // For role 2, for example, both the balance and order rows are visible; for roles 1 and 3
        // both are gone.
        balanceLayout.setVisibility(role == 1 || role == 3 ? View.GONE : View.VISIBLE);
        orderLayout.setVisibility(role == 1 || role == 3 ? View.GONE : View.VISIBLE);
        menuViews.add(balanceLayout);
        menuViews.add(orderLayout);
        menuViews.add(personLayout);
        menuViews.add(uploadManagerLayout);
        menuViews.add(homeworkListView);
        menuViews.add(downloadFileView);
        menuViews.add(courseReplayView);
        menuViews.add(feedbackLayout);
        menuViews.add(deviceDetectLayout);
        menuViews.add(settingLayout);
    }

    /**
     * 
     * 功能: 为控件绑定监听:点击事件
     */
    private void bindClickListeners() {
        personLayout.setOnClickListener(this);
        uploadManagerLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        downloadFileView.setOnClickListener(this);
        homeworkListView.setOnClickListener(this);
        courseReplayView.setOnClickListener(this);
        deviceDetectLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is dismissed before any pane switch, so it does not stay open over the
        // new pane.
        hidenkeyBoard();
        int id = v.getId();
        if (id == ViewIds.ll_person) {
            if (accountInfoFragment == null) {
                accountInfoFragment = new SettingAccountInfoMainFragment();
            }
            accountInfoFragment.setHandler(messageHandler);
            selectMenu(personLayout, accountInfoFragment);
        } else if (id == ViewIds.ll_upload_manager) {
            if (uploadManagerFragment == null) {
                uploadManagerFragment = new SettingUploadManagerRightFragment();
            }
            selectMenu(uploadManagerLayout, uploadManagerFragment);
        } else if (id == ViewIds.rl_download_file) {
            if (offlineDownloadFragment == null) {
                offlineDownloadFragment = new SettingOfflineDownloadFileMainFragment();
            }
            // The tip is hidden at once, all downloads are marked watched on a background thread,
            // and the broadcast makes this fragment's own receiver recount unwatched files through
            // refreshDownloadTip.
            downloadMsgTipIcon.setVisibility(View.GONE);
            markAllFilesWatched();
            sendUnwatchedCountBroadcast();
            selectMenu(downloadFileView, offlineDownloadFragment);
        } else if (id == ViewIds.homework_list_bt) {
            // Clearing the new-message flag and setting the used flag is the one combination under
            // which refreshHomeworkTip hides the icon; the broadcast lets other listeners refresh
            // their own tab tips.
            AccountPreferences.getInstance().setHomeworkNewMsg(false);
            AccountPreferences.getInstance().setHomeworkFunctionUsed(true);
            refreshHomeworkTip();
            BroadCastUtil.sendRereshSettingTabTipBroadCast();
            // Not cached in a field: the split fragment is asked each time for an instance
            // registered under this class name, and a new one is fetched from FragmentUtil only
            // when none is found.
            BaseFragment homeworkListFragment = this.getSplitFragment().getFragment(
                    "cn.teltaren.qfd.homework.lib.fragment.HomeworkListFragment");
            if (homeworkListFragment == null) {
                homeworkListFragment = FragmentUtil
                        .getFragment("cn.teltaren.qfd.homework.lib.fragment.HomeworkListFragment");
            }
            selectMenu(homeworkListView, homeworkListFragment);
        }  else if (id == ViewIds.rl_all_course_replay) {
            if (courseReplayFragment == null) {
                courseReplayFragment = FragmentUtil
                        .getFragment("cn.teltaren.qfd.course.lib.fragment.AllCourseReplayFragment");
            }
            selectMenu(courseReplayView, courseReplayFragment);
        } else if (id == ViewIds.ll_feedback) {
            if (feedbackFragment == null) {
                feedbackFragment = new SettingHelpFeedbackFragment();
            }
            selectMenu(feedbackLayout, feedbackFragment);
        } else if (id == ViewIds.ll_device_detect) {
            if (deviceDetectFragment == null) {
                deviceDetectFragment = new SettingDeviceDetectFragment();
            }
            selectMenu(deviceDetectLayout, deviceDetectFragment);
        } else if (id == ViewIds.ll_my_balance) {
            if (balanceFragment == null) {
                balanceFragment = new SettingMyBalanceRightFragment();
            }
            selectMenu(balanceLayout, balanceFragment);
        } else if (id == ViewIds.ll_my_order) {
            if (orderFragment == null) {
                orderFragment = new SettingMyOrderRight2Fragment();
            }
            selectMenu(orderLayout, orderFragment);
        } else if (id == ViewIds.ll_setting) {
            if (configFragment == null) {
                configFragment = new SettingConfigFragment();
            }
            selectMenu(settingLayout, configFragment);
        }
    }

    private View selectedView = null;

    /**
     * Does nothing when the row is already selected, so repeated taps do not reshow the pane.
     * Otherwise it clears the previous row's selected state, marks the new row and shows its
     * fragment.
     */
    private void selectMenu(View menuView, BaseFragment fragment) {
        if (menuView != selectedView) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            menuView.setSelected(true);
            selectedView = menuView;
            // A null fragment, for example when FragmentUtil yields nothing, still moves the
            // selection highlight but leaves the right pane unchanged.
            if (fragment != null) {
                fragment.ShowSubfragment(getSplitFragment(), true);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String bAction = intent.getAction();
            // This literal action must match the one registered in registerReceivers and sent by
            // sendUnwatchedCountBroadcast, or the download tip stops refreshing.
            if ("SEND_UPDATE_UNWATCHED_COUNT_STAT".equals(bAction)) {
                refreshDownloadTip();
            } else if (BroadCastUtil.CHANGE_TO_UPLOAD_MANAGE_MENU.equals(bAction)) {
                // Switches to the upload pane only for roles 1 and 3, reading the role fresh from
                // UserInfoHelper; for other roles the broadcast is ignored.
                if (UserInfoHelper.getUserInfo().getRole() == 1
                    || UserInfoHelper.getUserInfo().getRole() == 3) {
                    if (uploadManagerFragment == null) {
                        uploadManagerFragment = new SettingUploadManagerRightFragment();
                    }
                    selectMenu(uploadManagerLayout, uploadManagerFragment);
                }
            } else if (BroadCastUtil.HOMEWORK_MSG_HANDLE.equals(bAction)) {
                // Routed through the handler, so the tip refresh runs in handleMessage on the
                // handler's thread rather than inside onReceive.
                messageHandler.sendEmptyMessage(MSG_HOMEWORK_TIP);
            }
        }

    };

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEND_UPDATE_UNWATCHED_COUNT_STAT");
        intentFilter.addAction(BroadCastUtil.CHANGE_TO_UPLOAD_MANAGE_MENU);
        intentFilter.addAction(BroadCastUtil.HOMEWORK_MSG_HANDLE);
        // Registers all three actions on one receiver with the local broadcast manager, so only
        // broadcasts sent inside this app reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private void refreshDownloadTip() {

        // The database count runs on a pool thread; only the result crosses back, as a
        // MSG_DOWNLOAD_TIP message, so the icon is changed on the handler's thread.
        new ThreadPoolTask("updateDownloadMsgTask") {

            @Override
            public void doTask(Object arg) {
                DownloadFileDbHelper downloadFileDbHelper = new DownloadFileDbHelper();
                int unWatchedCount = downloadFileDbHelper.queryUnWatchedFileCount();
                Message msg = Message.obtain();
                msg.what = MSG_DOWNLOAD_TIP;
                msg.arg1 = unWatchedCount;
                messageHandler.sendMessage(msg);
            }
        }.postLongTask();
    }

    private void markAllFilesWatched() {
        ThreadPoolTask task = new ThreadPoolTask("setAllFileToWatchedTask") {

            @Override
            public void doTask(Object arg) {
                DownloadFileDbHelper downloadFileDbHelper = new DownloadFileDbHelper();
                // Marks every downloaded file as watched off the calling thread, so the click
                // handler returns without waiting for the database write.
                downloadFileDbHelper.setAllFileToWatched();
            }
        };
        task.postLongTask();
    }

    private void sendUnwatchedCountBroadcast() {
        Intent intent = new Intent();
        intent.setAction("SEND_UPDATE_UNWATCHED_COUNT_STAT");
        // Received by this fragment's own receiver, and by any other local receiver registered for
        // the same action.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void refreshHomeworkTip() {
        // The icon is hidden only when the homework function has been used and no new message is
        // pending: used=true with newMsg=false hides it, while used=false shows it whatever newMsg
        // holds.
        if (AccountPreferences.getInstance().getHomeworkFunctionUsed()
            && !AccountPreferences.getInstance().getHomeworkNewMsg()) {
            homeworkTipIcon.setVisibility(View.GONE);
        } else {
            homeworkTipIcon.setVisibility(View.VISIBLE);
        }
    }
}
