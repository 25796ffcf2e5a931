/*
 * Builds the account-management settings screen: the signed-in account's phone or a bind-phone
 * prompt, a change-password row, the label of any bound third-party platform, and a list of saved
 * accounts to switch between. The whole view tree is inflated and wired once in onCreate, and
 * onCreateView just returns it. onResume re-reads the phone and the saved account list from
 * UserInfoHelper and AppPreferences, so changes made in the password or bind-phone sub-fragments
 * show on return. Switching accounts goes through RoleSwitcher, and its result arrives in
 * loginCallback. The selected row changes only when that callback reports success.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.chatnotice.RoleSwitcher;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.qfd.setting.ResourceIds.ColorIds;
import cn.teltaren.qfd.setting.ResourceIds.DrawableIds;
import cn.teltaren.qfd.setting.ResourceIds.LayoutIds;
import cn.teltaren.qfd.setting.ResourceIds.StringIds;
import cn.teltaren.qfd.setting.ResourceIds.ViewIds;
import cn.teltaren.qfd.setting.setting.adapter.AccountAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingAcountManagerFragment extends BaseFragment implements OnClickListener {

    private static String TAG = SettingAcountManagerFragment.class.getName();
    private LinearLayout backView;
    private View rootView;
    private TextView titleText;
    private TextView accountText;// 账号
    private RelativeLayout updatePwdRow;// 修改密码
    private NoScrollListView accountListView;
    private SettingUpdatePwdFragment updatePwdFragment;

    private AccountAdapter accountAdapter;
    private UserInfoResp userInfoItems;
    private SettingThirdBindPhoneFragment bindPhoneFragment;
    private RelativeLayout accountLayout;// 绑定手机
    private LinearLayout updatePwdLayout;// 修改密码
    private LinearLayout thirdFormLayout; // 第三方信息
    private TextView platformNameText; // 第三方名称微信qq
    /**
     * Index of the account row treated as current; it is loaded from AppPreferences in onCreate
     * and changed only by a successful switch.
     */
    private int selectedIndex = -1;
    /**
     * Row a switch is in progress for; it is copied into selectedIndex only on success, so a
     * failed switch keeps the old index.
     */
    private int pendingIndex = -1;
    /**
     * Passed to RoleSwitcher in switchAccount; both outcomes close the progress dialog opened
     * there, e.g. selectedIndex 0, tap row 2 then success makes it 2, while failure leaves 0 so
     * tapping row 2 again retries.
     */
    private ResultListener loginCallback = new ResultListener() {
        @Override
        public void onSuccess() {
            hidenProgessDialog();
            selectedIndex = pendingIndex;
        }

        @Override
        public void onFail() {
            hidenProgessDialog();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in onCreate, so the same tree is reused whenever the
        // fragment's view is recreated.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = AppPreferences.getInstance().getSelectedUserIndex();
        // The detail request is sent only when the cached user info has no third-party binding;
        // otherwise the cached binding drives the platform label further down.
        if(UserInfoHelper.getUserInfo().getBind3rdInfo()==null){
            loadUserDetail();
        }
        // Inflated with no parent, so the tree is owned by this fragment and handed back from
        // onCreateView.
        rootView = getLayoutInflater(savedInstanceState).inflate(LayoutIds.setting_account_manager_fragment,
                null, false);

        backView = (LinearLayout) rootView.findViewById(ViewIds.backView);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getSplitFragment().onBackPressed();

            }
        });
        updatePwdRow = (RelativeLayout) rootView.findViewById(ViewIds.rl_update_pwd);
        updatePwdRow.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(ViewIds.actionbar_title);
        titleText.setText("账号管理");

        accountText = (TextView) rootView.findViewById(ViewIds.account_manager_account_text);
        accountText.setText(UserInfoHelper.getUserInfo().getMobile());

        accountListView = (NoScrollListView) rootView.findViewById(ViewIds.lv_account);
        userInfoItems = AppPreferences.getInstance().getUserInfoItems();
        // A null stored list is passed to the adapter as null rather than replaced by an empty
        // list.
        accountAdapter = new AccountAdapter(getContext(), userInfoItems == null ? null : userInfoItems.items);
        accountListView.setAdapter(accountAdapter);
        accountLayout = (RelativeLayout) rootView.findViewById(ViewIds.account_manager_account_layout);
        updatePwdLayout = (LinearLayout)rootView.findViewById(ViewIds.setting_update_pwd_layout);
        thirdFormLayout = (LinearLayout)rootView.findViewById(ViewIds.linear_thirdform);
        platformNameText = (TextView)rootView.findViewById(ViewIds.txt_platform_name);

        accountListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows the adapter has no account for are ignored.
                if (accountAdapter.getAccount(position) == null) {
                    return;
                }
                // Tapping the current account does nothing; any other row starts a switch.
                if (selectedIndex != position) {
                    switchAccount(position);
                }
            }
        });
        // 微信、QQ和微博只显示一个
        if(UserInfoHelper.getUserInfo().getBind3rdInfo()!=null){
            // Type 1 shows 微信, 2 shows QQ and 3 shows 微博; any other value leaves the third-party
            // row as the layout defines it.
            int type = UserInfoHelper.getUserInfo().getBind3rdInfo().getType();

            if (type == 1) {
                thirdFormLayout.setVisibility(View.VISIBLE);
                platformNameText.setText("微信");
            }
            else if(type == 2){
                thirdFormLayout.setVisibility(View.VISIBLE);
                platformNameText.setText("QQ");
            }
            else if(type == 3){
                thirdFormLayout.setVisibility(View.VISIBLE);
                platformNameText.setText("微博");
            }
        }
    }

    /**
     * With no phone, hides the change-password section and turns the account text into a clickable
     * bind-phone prompt with an arrow; with a phone, shows the number and the password section and
     * drops the click listener.
     */
    private void refreshPhoneBinding() {
        // Null only before onCreate has found the views.
        if (updatePwdLayout != null) {
            if (StringUtils.isEmpty(UserInfoHelper.getUserInfo().getPhone())) {
                updatePwdLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(DrawableIds.right_arrow_gray);
                // setCompoundDrawables draws a drawable using its own bounds, so bounds must be
                // set first or the arrow would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                accountText.setTextColor(getResources().getColor(ColorIds.border_color));
                accountText.setText("绑定手机号");
                accountText.setCompoundDrawables(null, null, drawable, null);
                // The listener is attached only while no phone is bound, so onClick sees this
                // layout only in that state.
                accountLayout.setOnClickListener(this);
            } else {
                updatePwdLayout.setVisibility(View.VISIBLE);
                accountText.setText(UserInfoHelper.getUserInfo().getPhone());

                accountText.setTextColor(getResources().getColor(ColorIds.color_black_text));
                accountText.setCompoundDrawables(null, null, null, null);

                accountLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume so a phone bound in the sub-fragment replaces the prompt when the
        // user comes back.
        refreshPhoneBinding();
        if (accountListView != null) {
            userInfoItems = AppPreferences.getInstance().getUserInfoItems();
            // A new adapter is built from the stored items so accounts added or changed since
            // onCreate appear in the list.
            accountAdapter = new AccountAdapter(getContext(), userInfoItems == null ? null : userInfoItems.items);
            accountListView.setAdapter(accountAdapter);

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void switchAccount(int position) {
        pendingIndex = position;
        showProgessDialog(0, StringIds.logining);
        // Gets the stored account list and the chosen position; the outcome comes back through
        // loginCallback, which closes the dialog shown above.
        RoleSwitcher roleSwitcher = new RoleSwitcher(getBaseActivity(),this, loginCallback, userInfoItems, position);
        roleSwitcher.register();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the utility's double-click window are dropped, so only one
        // sub-fragment is opened.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == ViewIds.rl_update_pwd) {
            updatePwdFragment = new SettingUpdatePwdFragment();
            updatePwdFragment.ShowSubfragment(getSplitFragment(), updatePwdFragment, false);
        }else if(id == ViewIds.account_manager_account_layout){
            // The bind-phone screen opens only when an open ID is stored; otherwise the tap has no
            // effect.
            if (!StringUtils.isEmpty(AppPreferences.getInstance().getOpenId())) {
                bindPhoneFragment = new SettingThirdBindPhoneFragment();
                bindPhoneFragment.ShowSubfragment(getSplitFragment(),
                        bindPhoneFragment, false);
            }
        }
    }

    /**
     * 获取用户明细
     */
    private void loadUserDetail() {

        BaseReq request = new BaseReq();
        BaseRequestT<BaseReq> baseRequestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, request);

        final Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .userDetail(UserInfoHelper.getToken(), baseRequestT);
        // The dialog is closed in both onSucceed and onCodeError.
        this.showProgessDialog(StringIds.common_note,StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>>(this,call){
            @Override
            public void onSucceed(ResponseT<UserDetailResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                SettingAcountManagerFragment.this.hidenProgessDialog();
                UserDetailResp response = result.getBizData();
                // A success with no business data shows a parse-failure toast and changes nothing.
                if (response == null) {
                    Toast.makeText(context, StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // Only a response carrying a binding updates the platform row and the cached
                    // user; one without a binding is not stored.
                    if(response != null && response.getBind3rdInfo() != null ){
                        int type = response.getBind3rdInfo().getType();
                        if (type == 1) {
                            thirdFormLayout.setVisibility(View.VISIBLE);
                            platformNameText.setText("微信");
                        }
                        else if (type == 2) {
                            thirdFormLayout.setVisibility(View.VISIBLE);
                            platformNameText.setText("QQ");
                        }
                        else if (type == 3) {
                            thirdFormLayout.setVisibility(View.VISIBLE);
                            platformNameText.setText("微博");
                        }

                        // Merges the detail into the in-memory user, then persists it, so the next
                        // onCreate reads the binding from cache and skips this request.
                        UserInfoHelper.setUserInfoDetail(response);
                        UserInfoBean userInfo = UserInfoHelper.getUserInfo();
                        AppPreferences.getInstance().setUserInfoOnce(userInfo);
                    }
                }
            }
            @Override
            public void onCodeError(String status, String message) {
                super.onCodeError(status, message);
                SettingAcountManagerFragment.this.hidenProgessDialog();
            }

        });
    }

}
