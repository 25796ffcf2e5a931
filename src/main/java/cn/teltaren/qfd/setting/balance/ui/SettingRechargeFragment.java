/*
 * Fetches a recharge order from the pay service and shows the Base64-encoded PNG it returns as an
 * image for scanning. onCreate builds the view and starts the request at once. A progress dialog
 * covers the wait and is hidden on success or on an error code. A missing or undecodable image
 * leaves the image view empty and shows a toast instead of the hint text.
 */
package cn.teltaren.qfd.setting.balance.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Recharge pane, pushed from the balance pane: asks the pay service for a recharge order and shows
 * its code (Base64 PNG) for the payer to scan; the amount is chosen when paying.
 */
public class SettingRechargeFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private ImageView qrImage;
    private TextView hintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate without a parent, as in the other panes, and returned as is by
        // onCreateView.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_recharge_fragment, null, false);
        rootView.findViewById(ResourceIds.ViewIds.backView).setOnClickListener(this);
        ((TextView) rootView.findViewById(ResourceIds.ViewIds.back_title)).setText(ResourceIds.StringIds.my_balance_text);
        ((TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title)).setText("充值");
        qrImage = (ImageView) rootView.findViewById(ResourceIds.ViewIds.recharge_qr_image);
        hintText = (TextView) rootView.findViewById(ResourceIds.ViewIds.recharge_hint_text);
        loadChargeOrder();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.backView) {
            getSplitFragment().onBackPressed();
        }
    }

    private void loadChargeOrder() {
        // The request body is a freshly constructed ChargeOrderReq with no setters called on it.
        BaseRequestT<ChargeOrderReq> req = new BaseRequestT<ChargeOrderReq>(ProjectConfig.REQUEST_STYLE, new ChargeOrderReq());
        Call<ResponseT<PayOrderResp>> call = BaseApiService.getService().getApiImp(PayApi.class).chargeOrder(UserInfoHelper.getToken(), req);
        // Shown before enqueue, so it is up before any callback can hide it.
        showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
        call.enqueue(new BaseCallBackContext<PayOrderResp, ResponseT<PayOrderResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<PayOrderResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                hidenProgessDialog();
                PayOrderResp resp = response.getBizData();
                // Stays null when the response has no business data or no result string, so both
                // cases take the same failure path as an image that cannot be decoded.
                Bitmap code = null;
                if (resp != null && resp.getResult() != null) {
                    byte[] png = Base64.decode(resp.getResult(), Base64.DEFAULT);
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // decodable image, which the null check below turns into the toast.
                    code = BitmapFactory.decodeByteArray(png, 0, png.length);
                }
                if (code == null) {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The hint is set only after an image is shown, so on failure it keeps the
                // layout's text.
                qrImage.setImageBitmap(code);
                hintText.setText("请使用微信扫码充值，充值后金额进入账户余额");
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // The error path only hides the dialog here; the image and hint stay as they were.
                hidenProgessDialog();
            }
        });
    }
}
