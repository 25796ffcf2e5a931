/*
 * Changes the account password from an old password, a new one and its repeat. The view is built
 * once in onCreate and returned as-is by onCreateView, and only the action-bar button is wired to
 * this fragment's listener. onClick checks that both passwords are present, that the new one is 6
 * to 16 characters and that the repeat matches, then changePwd sends the request with the cached
 * phone and token behind a progress dialog. Success shows a toast and backs out of the split
 * fragment; a server error code only closes the dialog.
 */
package cn.teltaren.qfd.setting.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Change password sub-page of account management: old password, new password twice.
 */
public class SettingUpdatePwdFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once in onCreate and returned by every onCreateView call.
     */
    private View rootView;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    /**
     * Only compared with the new password; it gets no empty or length check of its own.
     */
    private EditText confirmPwdEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_update_pwd_fragment, null, false);
        LinearLayout backView = (LinearLayout) rootView.findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves through the split fragment that holds this page, as a successful
                // change does.
                getSplitFragment().onBackPressed();
            }
        });
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText("修改密码");
        TextView completeButton = (TextView) rootView.findViewById(R.id.actionbar_right_textButton);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText("完成");
        completeButton.setOnClickListener(this);
        oldPwdEdit = (EditText) rootView.findViewById(R.id.setting_update_pwd_old);
        newPwdEdit = (EditText) rootView.findViewById(R.id.setting_update_pwd_new);
        confirmPwdEdit = (EditText) rootView.findViewById(R.id.setting_update_pwd_confirm);
    }

    @Override
    public void onClick(View v) {
        // Any other view reaching this listener is ignored, and a too-quick repeat tap is dropped
        // before any field is read.
        if (v.getId() != R.id.actionbar_right_textButton || BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        // Neither password is trimmed, so leading and trailing spaces are checked and sent as
        // typed.
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // An empty repeat field is not caught here; it falls through to the mismatch check below.
        if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd)) {
            ToastUtils.showShortToast(getContext(), getString(R.string.setting_update_pwd_empty));
        } else if (newPwd.length() < 6 || newPwd.length() > 16) {
            ToastUtils.showShortToast(getContext(), getString(R.string.setting_update_pwd_length));
        } else if (!newPwd.equals(confirmPwdEdit.getText().toString())) {
            ToastUtils.showShortToast(getContext(), getString(R.string.setting_update_pwd_not_same));
        } else {
            hidenkeyBoard();
            changePwd(oldPwd, newPwd);
        }
    }

    private void changePwd(String oldPwd, String newPwd) {
        ChangePwdReq req = new ChangePwdReq();
        // The account is named by the phone in the cached user info, not by anything the user
        // types.
        req.setPhone(UserInfoHelper.getUserInfo().getPhone());
        req.setOldPassword(oldPwd);
        req.setPassword(newPwd);
        BaseRequestT<ChangePwdReq> t = new BaseRequestT<ChangePwdReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .changePwd(UserInfoHelper.getToken(), t);
        // Shown before the call is queued, so each callback path below has to hide it.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                hidenProgessDialog();
                // The toast is shown before leaving, so the user sees the confirmation after the
                // page closes.
                ToastUtils.showShortToast(getContext(), getString(R.string.setting_update_pwd_success));
                getSplitFragment().onBackPressed();
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // The page stays open with its fields filled so the user can try again.
                hidenProgessDialog();
            }
        });
    }
}
