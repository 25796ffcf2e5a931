/*
 * Shows the conference participants in a grid and lets a user with level 3 or role 1 mute or
 * unmute one member or everyone. A tap leads to showMuteConfirm, whose confirm button calls
 * applyMute. applyMute sends a MessageController command: "5" to mute or "6" to unmute, with data
 * "isAll" for everyone or a uid-role key for one member. The grid and the all-mute button change
 * only when that command comes back through onMessageSent or onMessageReceived, which handle it
 * the same way. A per-room status string in AccountPreferences, defaulted to "1" when absent, sets
 * the all-mute button's state and blocks single-member muting while it is "3".
 */
package cn.teltaren.qfd.teaching.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.service.ClassService;
import cn.teltaren.android.qtapplib.model.service.ClassServiceProvider;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.NoScrollGridView;
import cn.teltaren.android.qtapplib.view.SearchEditText;
import cn.teltaren.qfd.teaching.adapter.OneToManyMemberPhoneAdapter;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.message.MessageContract;
import cn.teltaren.qfd.teaching.message.MessageController;
import cn.teltaren.qfd.teaching.message.observer.MessageObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对多群人员设置电话版
 */

public class TeachingOneToManyMemberPhoneActivity extends BaseActivity
        implements OnClickListener, OnItemClickListener, ClassCallbacks.UserUriCallback,
        BaseActivity.CommonInitMethod, SearchEditText.OnSearchListener, MessageContract.Callback, MessageObserver {

    private LinearLayout backLayout;
    private NoScrollGridView memberGrid;
    private TextView allMuteButton;
    private SearchEditText searchEdit;
    private TextView memberCountView;

    private MessageController presenter;
    private ClassService serviceHolder;
    private OneToManyMemberPhoneAdapter memberAdapter;

    private ClassCallbacks.UserUriCallback memberListener;

    /**
     * True while the grid shows searchResults instead of the full list; every refresh path checks
     * it so that a mute update keeps the filter.
     */
    boolean isSearching = false;

    /**
     * Reused across searches: onSearchResult clears and refills it, and the grid shows it while
     * isSearching is true.
     */
    List<ParticipantModel> searchResults = new ArrayList<ParticipantModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.teaching_one_to_many_member_phone_activity_layout);
        initView();
        initData();
        setAdapter();
        setListener();
    }

    @Override
    public void initView() {
        searchEdit = (SearchEditText) findViewById(R.id.member_searche_ed_phone);

        allMuteButton = (TextView) findViewById(R.id.all_mute_btn_phone);
        backLayout = (LinearLayout) findViewById(R.id.backView);
        memberGrid = (NoScrollGridView) findViewById(R.id.gridview);
        memberCountView = (TextView) findViewById(R.id.tvMemberCount);

        // The count "(n)" is set here only when the list exists; onUserUri also writes "(0)" when
        // the list is null.
        List<ParticipantModel> usersList = AgoraConfDelegate.getConfUserArrayList();

        if (usersList != null) {
            memberCountView.setText("(" + usersList.size() + ")");
        }



        ClassService serviceInfo = ClassServiceProvider.getInstance(TeachingOneToManyMemberPhoneActivity.this);

        String isMute = AccountPreferences.getInstance()
                .getMuteStatus(serviceInfo.getRoomId());


        // A missing or empty status is treated as "1" and written back; onItemClick and onUserUri
        // repeat this same default.
        if (isMute == null || isMute.equals("")) {
            isMute = "1";
            AccountPreferences.getInstance().setMuteStatus(serviceInfo.getRoomId(), 1);
        }
        // "3" is the status for which onUserUri resends the all-mute command, so the button starts
        // selected; onClick reads that selected state to choose between muting and unmuting
        // everyone.
        if (isMute.equals("3")) {
            allMuteButton.setSelected(true);
        }

        searchEdit.setLisenter(this);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setSingleLine(true);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        /** 无禁言权限时隐藏全员禁言按钮 */
        if (UserInfoHelper.getUserInfo().getLevel() != 3
                && UserInfoHelper.getUserInfo().getRole() != 1) {
            allMuteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        serviceHolder = ClassServiceProvider.getInstance(TeachingOneToManyMemberPhoneActivity.this);

        presenter = new MessageController(serviceHolder, this);


    }

    @Override
    public void setAdapter() {
        // The adapter is built with the application context rather than the activity.
        memberAdapter = new OneToManyMemberPhoneAdapter(
                getApplicationContext());
        memberGrid.setAdapter(memberAdapter);
        // The grid starts with the same full list that initView counted.
        memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
    }

    @Override
    public void setListener() {
        memberGrid.setOnItemClickListener(this);
        backLayout.setOnClickListener(this);
        allMuteButton.setOnClickListener(this);

        // Registers this activity for onUserUri, which refreshes the grid and the count when a
        // participant callback arrives.
        ClassServiceProvider.getInstance(this).setUserUriCallback((ClassCallbacks.UserUriCallback) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false instead of passing the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        KeyboardUtil.closeKeyboard(TeachingOneToManyMemberPhoneActivity.this);
        if (v.getId() == R.id.all_mute_btn_phone) {
            /** 全员静音 */
            if (allMuteButton.isSelected()) {
                // Selected means all-mute is on, so this asks to lift it (type 2); otherwise type
                // 1 turns it on.
                showMuteConfirm(null, null, 2);
            } else {
                showMuteConfirm(null, null, 1);
            }
        } else if (v.getId() == R.id.backView) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        /** 仅有禁言权限的用户可以禁言 */
        if (UserInfoHelper.getUserInfo().getLevel() == 3
                || UserInfoHelper.getUserInfo().getRole() == 1) {
            // This is the same permission test that hides the all-mute button, so users without
            // permission can't mute anyone by tapping either.
            ClassService ServiceInfo = ClassServiceProvider.getInstance(TeachingOneToManyMemberPhoneActivity.this);
            String isMute = AccountPreferences.getInstance().getMuteStatus(ServiceInfo.getRoomId());
            if (isMute == null || isMute.equals("")) {
                isMute = "1";
                AccountPreferences.getInstance().setMuteStatus(ServiceInfo.getRoomId(), 1);
            }
            // While the status is "3", single-member changes are refused with a toast.
            if (!isMute.equals("3")) {
                // The participant, its ConfUserUri, and the ConfUserUri found in AgoraConfDelegate
                // by its uid-role key must all exist; the found object is what gets passed on, so
                // its muteStatus decides the toggle.
                ParticipantModel muteUserInfo = (ParticipantModel) memberAdapter.getItem(position);
                if (muteUserInfo != null && muteUserInfo.getConfUserUri() != null) {
                    String uidRole = StringUtils.getUidRole(muteUserInfo.getConfUserUri().uid, muteUserInfo.getConfUserUri().roleid);
                    ConfUserUri confUser = AgoraConfDelegate.getUserUriBean(uidRole);
                    if (confUser != null) {
                        // A null or empty uid stops here, so showMuteConfirm with type 0 always
                        // gets a non-null uri.
                        if (muteUserInfo.getConfUserUri().uid != null && !muteUserInfo.getConfUserUri().uid.equals("")) {

                            showMuteConfirm(confUser, muteUserInfo.getConfUserUri().uid, 0);
                        }
                    }
                }

            } else {
                ToastUtils.showShortToast(TeachingOneToManyMemberPhoneActivity.this, "已经开启静音模式");
            }
        }

    }

    private void showMuteConfirm(final ConfUserUri uri, final String uid, final int type) {

        // type picks the dialog: 0 for one member (needs uri and uid), 1 to mute everyone, 2 to
        // unmute everyone; any other value returns without a dialog. For types 1 and 2, uri and
        // uid are null.
        String tip = null;
        if (type == 0) {

            // muteStatus 1 gets the prompt to lift the mute; applyMute uses the same test to send
            // "6" instead of "5".
            if (1 == uri.muteStatus) {

                tip = "确定解除禁言:" + uri.username;
            } else {
                tip = "确定禁言:" + uri.username;
            }
        } else if (1 == type) {

            tip = "确定开启全部禁言?";

        } else if (2 == type) {

            tip = "确定解除全部禁言?";
        } else {

            return;
        }

        AlertDialogUtil.showAlertDialog(TeachingOneToManyMemberPhoneActivity.this,
                null, tip, "取消", "确定", null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type == 0) {

                            // These checks run only after confirmation: users can't mute
                            // themselves, and members with role 1 or level 3 can't be muted. Each
                            // of these cases shows a toast and sends nothing.
                            if (UserInfoHelper.getUserInfo().getUid()
                                    .equals(uri.uid)) {
                                ToastUtils.showLongToast(
                                        TeachingOneToManyMemberPhoneActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.mute_myself_tip));
                            } else {
                                if (1 == uri.roleid
                                        || 3 == uri.level) {

                                    ToastUtils.showLongToast(
                                            TeachingOneToManyMemberPhoneActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.mute_authorization_tip));
                                } else {

                                    applyMute(uri, uid, type);
                                }
                            }
                        } else if (1 == type) {

                            applyMute(uri, uid, type);
                        } else if (2 == type) {

                            applyMute(uri, uid, type);
                        }
                    }
                });
    }

    @Override
    public void onNewMessages(List<MessageBean> messages, long rid) {

    }

    @Override
    public void onMessageReceived(String data, String type) {
        // Commands "5" and "6" from another client take the same path as those sent from here.
        if (type.equals("5")) {

            // "isAll" sets the adapter's muted flag and the button's selected state; any other
            // data gives the grid its current list again, either the filtered list or the full
            // one.
            if (data.equals("isAll")) {

                memberAdapter.setMuted(true);
                allMuteButton.setSelected(true);
            } else {

                if (isSearching) {

                    memberAdapter.setMembers(searchResults);
                } else {

                    memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
                }
            }
        } else if (type.equals("6")) {

            if (data.equals("isAll")) {

                memberAdapter.setMuted(false);
                allMuteButton.setSelected(false);
            } else {

                if (isSearching) {

                    memberAdapter.setMembers(searchResults);
                } else {

                    memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
                }
            }
        }
    }

    @Override
    public void onTextMessage(String text) {

    }

    @Override
    public void onHistoryMessages(List<MessageBean> messageList, long rid) {
    }

    @Override
    public void onMessageSent(String data, String type) {
        // Matches onMessageReceived exactly. applyMute changes no views, so the grid and the
        // button change only here and there.
        if (type.equals("5")) {

            if (data.equals("isAll")) {

                memberAdapter.setMuted(true);
                allMuteButton.setSelected(true);
            } else {

                if (isSearching) {

                    memberAdapter.setMembers(searchResults);
                } else {

                    memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
                }
            }
        } else if (type.equals("6")) {

            if (data.equals("isAll")) {

                memberAdapter.setMuted(false);
                allMuteButton.setSelected(false);
            } else {

                if (isSearching) {

                    memberAdapter.setMembers(searchResults);
                } else {

                    memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
                }
            }
        }
    }

    @Override
    public void onUserUri(ConfUserUri uri, int callbackType) {

        // During a search the grid keeps the filtered list; only the count below is refreshed.
        if (!isSearching) {

            if (memberAdapter != null) {

                memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
            }
        }


        List<ParticipantModel> usersList = AgoraConfDelegate.getConfUserArrayList();

        if (usersList != null) {
            memberCountView.setText("(" + usersList.size() + ")");
        } else {
            memberCountView.setText("(0)");
        }


        ClassService serviceInfo = ClassServiceProvider.getInstance(TeachingOneToManyMemberPhoneActivity.this);

        // The status is read with the same "1" default as in initView.
        String isMute = AccountPreferences.getInstance().getMuteStatus(serviceInfo.getRoomId());

        if (isMute == null || isMute.equals("")) {
            isMute = "1";
            AccountPreferences.getInstance().setMuteStatus(serviceInfo.getRoomId(), 1);
        }


        // For callbackType 1 and a privileged current user, the room state is sent again: "3"
        // resends all-mute, "4" resends all-unmute. Otherwise a "sync" mute command goes out only
        // when the member in uri has role 1 or level 3.
        if (callbackType == 1 && (3 == UserInfoHelper.getUserInfo().getLevel()
                || 1 == UserInfoHelper.getUserInfo().getRole())) {


            if (isMute.equals("3")) {

                sendCommand("isAll", "5");
            } else if (isMute.equals("4")) {

                sendCommand("isAll", "6");
            } else {

                if (uri.roleid == 1 ||
                        uri.level == 3) {

                    sendCommand("sync", "5");
                }
            }
        }
    }

    /**
     * Turns a confirmed choice into one command. For type 0, the uid-role key must still name a
     * member in AgoraConfDelegate, or the member_leave_meetting_tip toast is shown instead. For
     * example, muteStatus 1 sends "6" with that key; any other value sends "5".
     */
    private void applyMute(ConfUserUri uri, String uid, int type) {

        if (type == 0) {

            String uidRole = StringUtils.getUidRole(uid, uri.roleid);
            if (AgoraConfDelegate.isMemberExist(uidRole)) {
                if (1 == uri.muteStatus) {
                    sendCommand(uidRole, "6");
                } else {
                    sendCommand(uidRole, "5");
                }
            } else {
                ToastUtils.showLongToast(TeachingOneToManyMemberPhoneActivity.this, getResources().getString(R.string.member_leave_meetting_tip));
            }
        } else if (1 == type) {

            sendCommand("isAll", "5");
        } else if (2 == type) {

            sendCommand("isAll", "6");
        }
    }

    /**
     * Every command goes through MessageController.sendMessage with the data first and the command
     * type second, the same pairs that onMessageSent checks.
     */
    private void sendCommand(String data, String command) {

        presenter.sendMessage(data, command);
    }

    @Override
    public void onSearchResult(String data) {



        // Cleared first so that results from an earlier search never remain.
        searchResults.clear();

        List<ParticipantModel> usersList = AgoraConfDelegate.getConfUserArrayList();
        if (usersList != null) {
            // Matching is a case-sensitive substring test on username: "li" matches "Alice" but
            // not "LILY", and an empty query matches every member with a username. Members without
            // a ConfUserUri or username are skipped.
            for (ParticipantModel user : usersList) {
                if (user.getConfUserUri() != null && user.getConfUserUri().username != null
                        && user.getConfUserUri().username.contains(data)) {
                    searchResults.add(user);
                }
            }
            // isSearching is set only when the participant list exists; with a null list the grid
            // stays as it was.
            isSearching = true;
            memberAdapter.setMembers(searchResults);
        }

    }

    @Override
    public void onCleanSearchResult() {

        // Once cleared, mute updates and onUserUri refresh the grid from the full list again.
        isSearching = false;
        if (memberAdapter != null) {

            memberAdapter.setMembers(AgoraConfDelegate.getConfUserArrayList());
        }
    }
}
