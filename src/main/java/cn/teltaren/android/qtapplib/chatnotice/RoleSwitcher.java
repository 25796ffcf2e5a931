/*
 * Switching runs as two chained asynchronous calls. register checks the position and asks the
 * server for its time; on success, login sends the chosen user's uid, saved token, role and that
 * time to the anonymous login endpoint. A good reply stores the returned token in the chosen bean,
 * saves the whole list and the selected index, makes that bean the current user, rebinds push
 * tags, may re-verify the signalling login and asks foreground screens to refresh. Any empty reply
 * or code error ends in the listener's onFail.
 */
package cn.teltaren.android.qtapplib.chatnotice;

import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 切换账号: logs in as the stored user at a position of the account list (server time, then
 * rest/user/loginByUid with that user's saved token), makes it the selected user and tells the
 * listener.
 */
public class RoleSwitcher {
    private BaseActivity activity;
    private BaseContextInterface contextInterface;
    private ResultListener listener;
    /**
     * Changed in place: the chosen entry receives its new token before the whole list is saved.
     */
    private UserInfoResp userInfoItems;
    /**
     * Bounds are checked only in register, and login reads the list again later, so the list must
     * not shrink in between.
     */
    private int position;

    public RoleSwitcher(BaseActivity activity, BaseContextInterface contextInterface, ResultListener listener,
                        UserInfoResp userInfoItems, int position) {
        this.activity = activity;
        this.contextInterface = contextInterface;
        this.listener = listener;
        this.userInfoItems = userInfoItems;
        this.position = position;
    }

    /**
     * Starts the switch; a position outside the list fails at once.
     */
    public void register() {
        // With three stored users, positions 0 to 2 go ahead, while 3 or -1 fail at once without
        // any request.
        if (userInfoItems == null || userInfoItems.getItems() == null
                || position < 0 || position >= userInfoItems.getItems().size()) {
            notifyFail();
            return;
        }
        BaseRequestT<BaseReq> requestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(requestT);
        call.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>((Context) activity, contextInterface, call) {
            @Override
            public void onSucceed(ResponseT<ServerTime> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                // An empty reply shows the parse failure toast and fails; the login call is never
                // made.
                if (result == null || result.getBizData() == null) {
                    Toast.makeText(activity, AppResources.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    notifyFail();
                } else {
                    // The server's time string goes into the login request unchanged; nothing here
                    // parses it.
                    login(result.getBizData().getSystemCurrTime());
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                notifyFail();
            }
        });
    }

    private void login(String serverTime) {
        // final so the callback below can set the new token on this same entry.
        final UserInfoBean userInfoBean = userInfoItems.getItems().get(position);
        // The token is turned into its string form, so a null token is sent as the text null.
        UserInfoAnonymousReq req = new UserInfoAnonymousReq(userInfoBean.getUid(), userInfoBean.getValidToken() + "",
                userInfoBean.getRole(), serverTime);
        BaseRequestT<UserInfoAnonymousReq> requestT = new BaseRequestT<UserInfoAnonymousReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).loginAnonymous(requestT);
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>((Context) activity, contextInterface, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
                super.onSucceed(result, retrofit);
                if (result == null || result.getBizData() == null) {
                    Toast.makeText(activity, AppResources.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    notifyFail();
                    return;
                }
                // The new token goes into the chosen entry; the list, the selection and the
                // current user are then saved.
                userInfoBean.setAccess_token(result.getBizData().getResult());
                AppPreferences.getInstance().setUserInfoItems(userInfoItems);
                AppPreferences.getInstance().setSelectedUserIndex(position);
                UserInfoHelper.setUserInfo(userInfoBean);
                // Runs after setUserInfo, as do the calls below, so any of them that reads the
                // current user sees the new one.
                PushMsgManager.getInstance().bindUserTags(activity);
                // The signalling login is re-verified only once the login flow has completed and
                // no class is running, so switching during a lesson leaves that session as it is.
                if (AppPreferences.getInstance().getIsLoginComplete() && !TeachingConstant.IS_IN_CLASS) {
                    LoginFacade.verify(null, activity);
                }
                // The refresh broadcast is sent before the listener's onSuccess, so screens may
                // redraw before the caller reacts.
                BroadCastUtil.sendRereshForgroundUIBroadCast();
                notifySuccess();
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // Code errors fail without the parse toast; any message is left to the base class.
                notifyFail();
            }
        });
    }

    private void notifySuccess() {
        if (listener != null)
            listener.onSuccess();
    }

    private void notifyFail() {
        if (listener != null)
            listener.onFail();
    }
}
