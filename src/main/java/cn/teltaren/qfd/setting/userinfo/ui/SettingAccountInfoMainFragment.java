/*
 * Loads the signed-in user's details from the server and embeds a child fragment chosen by role: a
 * teacher account-info page or a parent one. While the request runs, a progress dialog is shown.
 * The empty layout shows the no-network state on failure and reloads when tapped. A successful
 * response is saved through UserInfoHelper, persisted to AppPreferences and announced by broadcast
 * before the child is shown. The handler from setHandler is handed to the child when it is shown,
 * so it only reaches the child if it is set before the response arrives.
 */
package cn.teltaren.qfd.setting.userinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * des:账户信息主页面
 */

public class SettingAccountInfoMainFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Inflated once in onCreate and returned unchanged from onCreateView, so the views exist
     * before the request callbacks can touch them.
     */
    private View rootView;//主布局view
    /**
     * Doubles as the retry button. showNoNetwork makes it visible and showContentFragment hides it
     * again.
     */
    private View emptyLayout;

    //家长个人信息页面
    private SettingAccountInfoRighFragment rightFragment;
    //老师个人信息页面
    private SettingAccountInfoRighTeacherFragment rightTeacherFragment;
    //完善信息
    private PerfectInformationFragment perfectInformationFragment;
    //跳转
    private Handler handler;

    /**
     * The last fragment passed to showContentFragment; onResume forwards to it.
     */
    private BaseFragment currentFragment;

    /**
     * The message code that messageHandler reacts to by choosing the child page again from the
     * cached role.
     */
    public static int roleRequestCode = 1001;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here with no parent means container layout params are not applied;
        // onCreateView simply returns this view.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_account_info_main_fragment, null, false);
        // 初始化
        emptyLayout = rootView.findViewById(ResourceIds.ViewIds.data_empty_layout);
        emptyLayout.setOnClickListener(this);
        showProgessDialog(ResourceIds.StringIds.common_note,ResourceIds.StringIds.common_loading);
        requestUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ResourceIds.ViewIds.data_empty_layout:
                //重新加载数据
                showProgessDialog(ResourceIds.StringIds.common_note,ResourceIds.StringIds.common_loading);
                requestUserInfo();
                break;

        }
    }


    /**
     * Hides the progress dialog and turns the empty layout into its no-network text and image. It
     * always returns false, and callers ignore the result.
     */
    private boolean showNoNetwork() {
        hidenProgessDialog();
        emptyLayout.setVisibility(View.VISIBLE);
        TextView noNet = (TextView) emptyLayout.findViewById(ResourceIds.ViewIds.data_empty_text);
        noNet.setText(ResourceIds.StringIds.data_empty_txt_no_network);
        ImageView emptyImage = (ImageView) emptyLayout.findViewById(ResourceIds.ViewIds.data_empty_image);
        emptyImage.setImageResource(ResourceIds.drawable.data_empty_icon_no_network);
        return false;
    }

    /**
     * des:请求用户信息
     */
    private void requestUserInfo() {
        // Without a network, the empty layout is switched to its no-network state.
        if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext)) {
            showNoNetwork();
        }
        BaseReq req = new BaseReq();
        BaseRequestT baseRequest = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        // Sends an empty BaseReq wrapped with ProjectConfig.REQUEST_STYLE, authenticated by the
        // token held in UserInfoHelper.
        Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).userDetail(UserInfoHelper.getToken(), baseRequest);
        showProgessDialog(ResourceIds.StringIds.common_note,ResourceIds.StringIds.common_loading);
        // BaseCallBackContext ties the callback to this fragment and call. Both outcomes below
        // hide the progress dialog first.
        call.enqueue(new BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<UserDetailResp> obj, Retrofit retrofit) {
                super.onSucceed(obj, retrofit);
                hidenProgessDialog();
                UserDetailResp data = obj.getBizData();
                // A response without biz data only shows a parse-failure toast and leaves the
                // current content as it is.
                if (data == null) {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // The helper is updated first, so the getUserInfo call on the next line
                    // persists the new data rather than the old copy.
                    UserInfoHelper.setUserInfoDetail(data);
                    AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
                    BroadCastUtil.sendRereshSettingAccountInfoBroadCast();
                    // 角色 1、3 为老师，4、2 为家长
                    if (UserInfoHelper.getUserInfo().getRole() == 1||UserInfoHelper.getUserInfo().getRole() == 3) {
                        // Child pages are created lazily and reused, so a reload replaces the
                        // container with the same instance.
                        if (rightTeacherFragment == null) {
                            rightTeacherFragment = new SettingAccountInfoRighTeacherFragment();
                        }
                        rightTeacherFragment.setCallerHandler(handler);
                        rightTeacherFragment.setSplitFragment(getSplitFragment());
                        showContentFragment(rightTeacherFragment);
                    } else if (UserInfoHelper.getUserInfo().getRole() == 4||UserInfoHelper.getUserInfo().getRole() == 2) {
                        if (rightFragment == null) {
                            rightFragment = new SettingAccountInfoRighFragment();
                        }
                        rightFragment.setCallerHandler(handler);
                        rightFragment.setSplitFragment(getSplitFragment());
                        showContentFragment(rightFragment);
                    }
                }
            }

            @Override
            public void onCodeError(String code, String desc) {
                super.onCodeError(code, desc);
                hidenProgessDialog();
                // A server error code reuses the no-network layout, so tapping it retries the
                // request.
                showNoNetwork();
            }
        });
    }

    /**
     * 重新刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        // Calls the child's onResume directly, and only while it is attached, so the shown page
        // can refresh when this page comes back.
        if (null != currentFragment) {
            if (currentFragment.isAdded())
                currentFragment.onResume();
        }
    }

    /**
     * des:显示能看到的页面
     */
    private void showContentFragment(BaseFragment fragment) {
        // Replaces the container's content and hides the empty layout. commitAllowingStateLoss
        // lets a commit from the async network callback go through after state is saved, where
        // commit would throw.
        currentFragment = fragment;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(ResourceIds.ViewIds.setting_account_info_main_content_fragment, fragment);
        transaction.commitAllowingStateLoss();
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Stores the handler that is later passed to each child page through setCallerHandler.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded to the first non-null child in this order: parent page, teacher
        // page, completion page. Only that one receives it, even when more than one exists.
        if (rightFragment!=null) {
            rightFragment.onActivityResult(requestCode, resultCode, data);
        } else if (rightTeacherFragment!=null) {
            rightTeacherFragment.onActivityResult(requestCode, resultCode, data);
        } else if(perfectInformationFragment!=null){
            perfectInformationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * On a roleRequestCode message, repeats the role choice from the success path using the cached
     * user info, without a new request.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == roleRequestCode) {
                // 角色 1、3 为老师，4、2 为家长
                if (UserInfoHelper.getUserInfo().getRole() == 1||UserInfoHelper.getUserInfo().getRole() == 3) {
                    if (rightTeacherFragment == null) {
                        rightTeacherFragment = new SettingAccountInfoRighTeacherFragment();
                    }
                    rightTeacherFragment.setCallerHandler(handler);
                    rightTeacherFragment.setSplitFragment(getSplitFragment());
                    showContentFragment(rightTeacherFragment);
                } else if (UserInfoHelper.getUserInfo().getRole() == 4||UserInfoHelper.getUserInfo().getRole() == 2) {
                    if (rightFragment == null) {
                        rightFragment = new SettingAccountInfoRighFragment();
                    }
                    rightFragment.setCallerHandler(handler);
                    rightFragment.setSplitFragment(getSplitFragment());
                    showContentFragment(rightFragment);
                }

            }
        }
    };
}
