package cn.teltaren.android.qtapplib.ui.payment;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.PayOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderDetailReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.PayQrCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeStatusResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * Pays an unpaid course order, from the wallet or by a QR code to scan. Arguments: sketchId,
 * courseType, orderId, bean (the course, when known), fromType. The pay service confirms the payment
 * on its own time, so the order status is asked for until it reads paid ("12"), or when the user
 * says the payment is done.
 */
public class PaymentDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String STATUS_PAID = "12";
    private static final long STATUS_INTERVAL = 3000;
    /** payWay values of the pay service: wallet balance, WeChat QR code. */
    private static final String PAY_WAY_WALLET = "1";
    private static final String PAY_WAY_QR = "2";

    private String sketchId;
    private int courseType;
    private String orderId;
    private OTMScheduleDetailDto course;
    private int fromType;

    private TextView titleText;
    private TextView priceText;
    private TextView balanceText;
    private TextView statusText;
    private ImageView qrImage;
    private boolean finished;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable statusTask = new Runnable() {
        @Override
        public void run() {
            queryStatus();
        }
    };

    /** Called once the order is paid; isShow: whether to show the paid state. */
    public void successPay(boolean isShow) {
    }

    /** Called when the order can no longer be paid (cancelled or timed out). */
    public void showTimeDialog() {
    }

    /** Called when the user closes the dialog. */
    public void closePayDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutRes.payment_dialog_fragment, container, false);
        Bundle args = getArguments();
        if (args != null) {
            sketchId = args.getString("sketchId");
            courseType = args.getInt("courseType");
            orderId = args.getString("orderId");
            course = args.getParcelable("bean");
            fromType = args.getInt("fromType");
        }
        titleText = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_title);
        priceText = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_price);
        balanceText = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_balance);
        statusText = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_status);
        qrImage = (ImageView) rootView.findViewById(AppResources.IdRes.iv_pay_qrcode);
        TextView walletButton = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_wallet);
        TextView qrButton = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_qrcode);
        TextView checkButton = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_check);
        TextView closeButton = (TextView) rootView.findViewById(AppResources.IdRes.tv_pay_close);
        walletButton.setText("余额支付");
        qrButton.setText("微信扫码支付");
        checkButton.setText("我已完成支付");
        closeButton.setText("关闭");
        walletButton.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        statusText.setText("请选择支付方式");
        loadOrder();
        loadBalance();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes.tv_pay_wallet) {
            payByWallet();
        } else if (id == AppResources.IdRes.tv_pay_qrcode) {
            payByQrCode();
        } else if (id == AppResources.IdRes.tv_pay_check) {
            queryStatus();
        } else if (id == AppResources.IdRes.tv_pay_close) {
            closePayDialog();
            dismissAllowingStateLoss();
        }
    }

    private void loadOrder() {
        CourserOrderDetailReq req = new CourserOrderDetailReq();
        req.setOrderId(orderId);
        BaseApiService.getService().getApiImp(ScheduleApi.class)
                .courseOrderDetail(UserInfoHelper.getToken(), new BaseRequestT<CourserOrderDetailReq>(ProjectConfig.REQUEST_STYLE, req))
                .enqueue(new BaseCallBack<ResponseT<CourseOrderDetailResp>>(getActivity()) {
                    @Override
                    public void onSucceed(ResponseT<CourseOrderDetailResp> response, Retrofit retrofit) {
                        CourseOrderDetailResp resp = response.getBizData();
                        if (resp == null || getActivity() == null) {
                            return;
                        }
                        priceText.setText("应付：￥" + resp.getPayPrice());
                        if (resp.getCourses() != null && resp.getCourses().size() > 0) {
                            titleText.setText(resp.getCourses().get(0).getTitle());
                        }
                        if (resp.getType() == 3) {
                            showTimeDialog();
                        }
                    }
                });
    }

    private void loadBalance() {
        BaseApiService.getService().getApiImp(UserInfoApi.class)
                .getMyBalance(UserInfoHelper.getToken(), new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq()))
                .enqueue(new BaseCallBack<ResponseT<MyBalanceResp>>(getActivity()) {
                    @Override
                    public void onSucceed(ResponseT<MyBalanceResp> response, Retrofit retrofit) {
                        MyBalanceResp resp = response.getBizData();
                        if (resp != null && getActivity() != null) {
                            balanceText.setText("账户余额：" + resp.getBalance() + "元");
                        }
                    }
                });
    }

    private void payByWallet() {
        PayOrderReq req = new PayOrderReq();
        req.setOrderId(orderId);
        req.setSketchId(sketchId);
        req.setSketchType(courseType);
        req.setPayWay(PAY_WAY_WALLET);
        req.setPayMode("1");
        statusText.setText("正在提交支付…");
        BaseApiService.getService().getApiImp(PayApi.class)
                .payOrder(UserInfoHelper.getToken(), new BaseRequestT<PayOrderReq>(ProjectConfig.REQUEST_STYLE, req))
                .enqueue(new BaseCallBack<ResponseT<ReChargeResp>>(getActivity()) {
                    @Override
                    public void onSucceed(ResponseT<ReChargeResp> response, Retrofit retrofit) {
                        handleStatus(response.getBizData() == null ? null : response.getBizData().getResult());
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        super.onCodeError(code, msg);
                        if (getActivity() != null) {
                            statusText.setText(msg);
                        }
                    }
                });
    }

    private void payByQrCode() {
        PayQrCodeReq req = new PayQrCodeReq();
        req.setSketchId(sketchId);
        req.setCourseType(courseType);
        req.setPayWay(PAY_WAY_QR);
        statusText.setText("正在获取支付二维码…");
        BaseApiService.getService().getApiImp(ScheduleApi.class)
                .getPayQrcode(UserInfoHelper.getToken(), new BaseRequestT<PayQrCodeReq>(ProjectConfig.REQUEST_STYLE, req))
                .enqueue(new BaseCallBack<ResponseT<ReChargeResp>>(getActivity()) {
                    @Override
                    public void onSucceed(ResponseT<ReChargeResp> response, Retrofit retrofit) {
                        ReChargeResp resp = response.getBizData();
                        if (resp == null || resp.getResult() == null || getActivity() == null) {
                            return;
                        }
                        byte[] png = Base64.decode(resp.getResult(), Base64.DEFAULT);
                        Bitmap code = BitmapFactory.decodeByteArray(png, 0, png.length);
                        qrImage.setImageBitmap(code);
                        qrImage.setVisibility(View.VISIBLE);
                        statusText.setText("请使用微信扫描二维码支付");
                        waitForPayment();
                    }

                    @Override
                    public void onCodeError(String code, String msg) {
                        super.onCodeError(code, msg);
                        if (getActivity() != null) {
                            statusText.setText(msg);
                        }
                    }
                });
    }

    private void queryStatus() {
        if (finished) {
            return;
        }
        CourserOrderStatusReq req = new CourserOrderStatusReq();
        req.setOrderId(orderId);
        req.setOrderType(courseType);
        BaseApiService.getService().getApiImp(ScheduleApi.class)
                .getOrderStatus(UserInfoHelper.getToken(), new BaseRequestT<CourserOrderStatusReq>(ProjectConfig.REQUEST_STYLE, req))
                .enqueue(new BaseCallBack<ResponseT<ReChargeStatusResp>>(getActivity()) {
                    @Override
                    public void onSucceed(ResponseT<ReChargeStatusResp> response, Retrofit retrofit) {
                        handleStatus(response.getBizData() == null ? null : response.getBizData().getResult());
                    }
                });
    }

    /** "12" is paid; any other answer means the pay service has not confirmed yet. */
    private void handleStatus(String status) {
        if (finished || getActivity() == null) {
            return;
        }
        if (STATUS_PAID.equals(status)) {
            finished = true;
            handler.removeCallbacks(statusTask);
            statusText.setText("支付成功");
            BroadCastUtil.sendRereshSettingMyOrderBroadCast(orderId, 1);
            BroadCastUtil.sendRereshMyCourseListBroadCast();
            successPay(true);
            dismissAllowingStateLoss();
        } else {
            statusText.setText("等待支付结果…");
            waitForPayment();
        }
    }

    private void waitForPayment() {
        handler.removeCallbacks(statusTask);
        handler.postDelayed(statusTask, STATUS_INTERVAL);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(statusTask);
        super.onDestroyView();
    }
}
