/*
 * Shows the user's coin count and a fixed line on what coins are for. The view is built once in
 * onCreate and handed back by onCreateView. onCreate also fires the balance request, so the count
 * arrives asynchronously and fills coinsText when the response comes. The back button hands
 * control to the hosting split fragment.
 */
package cn.teltaren.qfd.setting.balance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Coins pane, pushed from the balance pane: the user's coins and what they are for.
 */
public class SettingGoldFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private TextView coinsText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate, so every onCreateView call of this fragment instance
        // gets the same view.
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent because no container exists yet in onCreate; the view returned
        // from onCreateView is attached by the host.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_gold_fragment, null, false);
        rootView.findViewById(ResourceIds.ViewIds.backView).setOnClickListener(this);
        ((TextView) rootView.findViewById(ResourceIds.ViewIds.back_title)).setText(ResourceIds.StringIds.my_balance_text);
        ((TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title)).setText("我的金币");
        coinsText = (TextView) rootView.findViewById(ResourceIds.ViewIds.gold_count_value);
        ((TextView) rootView.findViewById(ResourceIds.ViewIds.gold_rule_text)).setText("金币可在购买课程时抵扣学费");
        loadCoins();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.backView) {
            getSplitFragment().onBackPressed();
        }
    }

    /**
     * Sends an empty BaseReq with the current token to the balance endpoint; only the coin count
     * of the response is used.
     */
    private void loadCoins() {
        BaseRequestT<BaseReq> req = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<MyBalanceResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getMyBalance(UserInfoHelper.getToken(), req);
        call.enqueue(new BaseCallBackContext<MyBalanceResp, ResponseT<MyBalanceResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<MyBalanceResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                MyBalanceResp resp = response.getBizData();
                // With no business data the text keeps what the layout gives it. Concatenating
                // with an empty string makes the value a String, so the CharSequence overload of
                // setText is used.
                if (resp != null) {
                    coinsText.setText(resp.getCoins() + "");
                }
            }
        });
    }
}
