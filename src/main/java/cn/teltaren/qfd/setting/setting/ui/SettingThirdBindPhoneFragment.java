/*
 * Binds a phone number to the signed-in account by letting the user request an SMS code and then
 * submitting phone, code and password. The view is built once in onCreate and handed back
 * unchanged by onCreateView. A tap on the get-code button passes the typed phone to
 * UserAccountService. A tap on the action-bar button validates the three fields in turn, then
 * bindPhone posts the request with the user's token behind a progress dialog. On success the
 * cached user info takes the new phone and the page backs out of its split fragment; on a server
 * error code only the dialog closes.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Binds a phone number (with its SMS code and a password) to an account that signed in through a
 * third-party platform.
 */
public class SettingThirdBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate; the three edit fields below are looked up in this view, and
     * onCreateView returns it on every call.
     */
    private View rootView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated here: onCreate runs before onCreateView, so rootView is already
        // built and bound.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and attachToRoot false, so the container the fragment is added
        // to supplies the layout params.
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_third_bind_phone_fragment, null, false);
        LinearLayout backView = (LinearLayout) rootView.findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves through the split fragment that holds this page, the same way a
                // successful bind does.
                getSplitFragment().onBackPressed();
            }
        });
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText("绑定手机号");
        TextView completeButton = (TextView) rootView.findViewById(R.id.actionbar_right_textButton);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText("完成");
        completeButton.setOnClickListener(this);
        phoneEdit = (EditText) rootView.findViewById(R.id.setting_bind_phone_number);
        codeEdit = (EditText) rootView.findViewById(R.id.setting_bind_phone_code);
        passwordEdit = (EditText) rootView.findViewById(R.id.setting_bind_phone_password);
        rootView.findViewById(R.id.setting_bind_phone_get_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Guards both buttons, so a quick second tap cannot send a second code request or a second
        // bind.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        // Trimmed once because both buttons need the phone; the password below is not trimmed, so
        // its spaces count toward its length.
        String phone = phoneEdit.getText().toString().trim();
        if (v.getId() == R.id.setting_bind_phone_get_code) {
            // No local phone check on this path; whatever is typed, even an empty string, goes to
            // requestVerifyCode.
            new UserAccountService().requestVerifyCode(this, phone, null, UserAccountService.TYPE_DEFAULT, null);
        } else if (v.getId() == R.id.actionbar_right_textButton) {
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // Checks run in order and only the first failure shows: a bad phone hides any code or
            // password error.
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.showShortToast(getContext(), getString(R.string.number_format_error));
            } else if (StringUtils.isEmpty(code)) {
                ToastUtils.showShortToast(getContext(), getString(R.string.verifycode_null_error));
            } else if (password.length() < 6 || password.length() > 16) {
                ToastUtils.showShortToast(getContext(), getString(R.string.setting_update_pwd_length));
            } else {
                hidenkeyBoard();
                bindPhone(phone, code, password);
            }
        }
    }

    /**
     * phone is final because the anonymous callback reads it on success to update the cached user.
     */
    private void bindPhone(final String phone, String code, String password) {
        ThirdBindPhoneReq req = new ThirdBindPhoneReq();
        req.setPhone(phone);
        req.setVerifyCode(code);
        req.setPassword(password);
        // The request body is wrapped with REQUEST_STYLE, while the token goes as a separate first
        // argument to bindPhone.
        BaseRequestT<ThirdBindPhoneReq> t = new BaseRequestT<ThirdBindPhoneReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<ThirdBindPhoneResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .bindPhone(UserInfoHelper.getToken(), t);
        // Shown before the call is queued, so each callback path below has to hide it.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<ThirdBindPhoneResp, ResponseT<ThirdBindPhoneResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<ThirdBindPhoneResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                hidenProgessDialog();
                // The bound phone is written into the cached user info and saved through
                // AppPreferences, so later pages see it without a new fetch.
                UserInfoBean userInfo = UserInfoHelper.getUserInfo();
                userInfo.setPhone(phone);
                AppPreferences.getInstance().setUserInfoOnce(userInfo);
                getSplitFragment().onBackPressed();
            }

            @Override
            public void onCodeError(String code, String msg) {
                // Only the dialog is closed; the page stays open with its fields filled so the
                // user can try again.
                super.onCodeError(code, msg);
                hidenProgessDialog();
            }
        });
    }
}
