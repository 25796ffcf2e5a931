/*
 * Sends user feedback to the user-info service and opens the help page. One click listener serves
 * both buttons: the help button branches off first, and any other click is taken as a submit. A
 * submit reads the trimmed text, drops fast repeated taps and empty text, then posts the
 * suggestion with the user's token behind a progress dialog. Success clears the text box. The help
 * link is fetched from the account service before the web page screen is started.
 */
package cn.teltaren.qfd.setting.feedback.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.chatnotice.UserAccountService;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.SuggestReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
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
 * Help and feedback of the personal center: the help page opens in the web page screen, and the user
 * writes a suggestion and sends it.
 */
public class SettingHelpFeedbackFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText contentEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_help_feedback_fragment, null, false);
        // The back arrow is hidden, so this pane has no back action of its own.
        rootView.findViewById(R.id.backView).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText("帮助与反馈");
        contentEdit = (EditText) rootView.findViewById(R.id.feedback_content);
        rootView.findViewById(R.id.feedback_submit).setOnClickListener(this);
        rootView.findViewById(R.id.feedback_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_help) {
            openHelp();
            return;
        }
        // Trimmed first, so input made only of spaces counts as empty.
        final String content = contentEdit.getText().toString().trim();
        // A fast second tap is dropped before the empty check, so it neither sends twice nor shows
        // the empty toast twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        if (StringUtils.isEmpty(content)) {
            // Empty text gets a toast and no request, so no dialog is shown either.
            ToastUtils.showShortToast(getContext(), getString(R.string.feedback_content_empty));
            return;
        }
        SuggestReq req = new SuggestReq();
        req.setContent(content);
        BaseRequestT<SuggestReq> t = new BaseRequestT<SuggestReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .suggest(UserInfoHelper.getToken(), t);
        // Shown before enqueue, so it is up before either callback can hide it.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                hidenProgessDialog();
                // The text is cleared only on success, so after an error code the user's text
                // stays for another try.
                contentEdit.setText("");
                ToastUtils.showShortToast(getContext(), getString(R.string.feedback_sent));
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // Only hides the dialog; the typed text is kept.
                hidenProgessDialog();
            }
        });
    }

    /** The help page (type 0 of the service's help pages) in the web page screen. */
    private void openHelp() {
        // The same fast-tap guard as submit, so a quick second tap does not fetch the link twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        // The link arrives asynchronously, and the web page screen starts only when it does, with
        // object cast to String as the URL and feedback_help_title as the title.
        new UserAccountService().fetchHelpUrl(getActivity(), 0, new UserAccountService.AccountCallback() {
            @Override
            public void onSucceed(Object object) {
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra(BaseWebViewActivity.TITLE, getString(R.string.feedback_help_title));
                intent.putExtra(BaseWebViewActivity.URL_TAG, (String) object);
                startActivity(intent);
            }

            @Override
            public void onFail(Object object) {
            }
        });
    }
}
