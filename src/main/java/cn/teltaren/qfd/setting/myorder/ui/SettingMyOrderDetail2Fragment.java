/*
 * Shows one course order's detail screen and lets the user cancel an order that allows a refund.
 * onCreate inflates the layout and reads the order passed as the "orderbean" argument. When an
 * order is present it binds the views with a() and fetches the full detail with c(), whose
 * response goes to a(resp). a(resp) fills the views and stores the service phone, refund policy,
 * prices and refund flag in fields that the click handlers read later. Confirming the refund
 * dialog runs d(), which sends the cancel request and, on success, broadcasts refreshes and leaves
 * the screen.
 */
package cn.teltaren.qfd.setting.myorder.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.adapter.ReturnStringItemAdapter;
import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.CancelOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderDetailReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.balance.ui.SettingRechargeAndRefundRecordFragment;
import cn.teltaren.qfd.setting.myorder.adapter.OrderDetailCourseAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingMyOrderDetail2Fragment extends BaseFragment implements android.view.View.OnClickListener {
    private View rootView;
    private Bundle arguments;
    private CourseOrderBean orderBean;
    private LinearLayout backView;
    private TextView titleText;

    private ListView courseListView;
    private OrderDetailCourseAdapter courseAdapter;
    /**
     * The same list instance is handed to courseAdapter, so a(resp) refills it in place and then
     * notifies the adapter rather than creating a new list.
     */
    private List<CourseOrderDetailCourseBean> courseList = new ArrayList<CourseOrderDetailCourseBean>();

    private RelativeLayout methodTitleLayout;
    private View methodTitleLine;
    private TextView payMethodText;
    private TextView priceText;
    private RelativeLayout favoriteLayout;
    private TextView favoritePriceText;
    private RelativeLayout paidLayout;
    private TextView paidPriceText;
    private TextView orderPriceText;
    private RelativeLayout payByLayout;
    private TextView payByPriceText;
    private TextView realPayPriceText;
    private TextView orderNumberText;
    private TextView payTimeText;
    private TextView refundTimeText;
    private RelativeLayout refundReasonLayout;
    private TextView refundReasonText;
    private TextView refundRecordText;
    private TextView refundButton;
    private TextView contactPhoneText;
    private TextView refundKnowText;
    private TextView serviceTimeText;

    private String servicePhone;
    /**
     * Shared with refundPolicyAdapter once b() creates it, so later responses refill the list the
     * dialog adapter already holds.
     */
    private List<String> refundPolicyList = new ArrayList<String>();
    /**
     * Stays 0 until a detail response arrives, so a refund-button click before then does nothing;
     * only the value 1 allows the confirm dialog.
     */
    private int canRefund = 0;
    /**
     * refundPrice and actualPrice come straight from the last response as strings and are compared
     * as text when choosing the refund dialog message.
     */
    private String refundPrice;
    private String actualPrice;

    private ReturnStringItemAdapter refundPolicyAdapter;

    private SettingRechargeAndRefundRecordFragment refundRecordFragment;

    /**
     * Returns the view already inflated in onCreate, so every call hands back the same instance
     * and onCreate must have run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent and not attached, since the container only becomes available
        // later in onCreateView.
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_my_order_detail2_fragment, null, false);

        arguments = getArguments();
        if (arguments != null) {
            orderBean = (CourseOrderBean) arguments.getParcelable("orderbean");
        }

        // Without an order, no views are found and no listeners or request are set up, so the
        // inflated layout is shown empty and inert.
        if (orderBean != null) {
            a();
            c();
        }

    }

    /**
     * Finds every view and wires the click listeners; it must run before a(resp), which writes
     * into all of these fields.
     */
    private void a() {
        backView = (LinearLayout) rootView.findViewById(R.id.backView);
        backView.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.actionbar_title);
        titleText.setText("订单详情");

        courseListView = (ListView) rootView.findViewById(R.id.course_listview);
        // The adapter receives the field list itself, which is empty until the detail response
        // fills it.
        courseAdapter = new OrderDetailCourseAdapter(getActivity(), courseList);
        courseListView.setAdapter(courseAdapter);

        methodTitleLayout = (RelativeLayout) rootView.findViewById(R.id.method_title_layout);
        methodTitleLine = rootView.findViewById(R.id.method_title_line);
        payMethodText = (TextView) rootView.findViewById(R.id.course_pay_method_text);
        priceText = (TextView) rootView.findViewById(R.id.course_price_text);
        favoriteLayout = (RelativeLayout) rootView.findViewById(R.id.course_group_favorite_layout);
        favoritePriceText = (TextView) rootView.findViewById(R.id.course_group_favorite_price_text);
        paidLayout = (RelativeLayout) rootView.findViewById(R.id.course_paid_layout);
        paidPriceText = (TextView) rootView.findViewById(R.id.course_paid_price_text);
        orderPriceText = (TextView) rootView.findViewById(R.id.course_order_price_text);
        payByLayout = (RelativeLayout) rootView.findViewById(R.id.course_pay_by_layout);
        payByPriceText = (TextView) rootView.findViewById(R.id.course_pay_by_price_text);
        realPayPriceText = (TextView) rootView.findViewById(R.id.course_real_pay_price_text);
        orderNumberText = (TextView) rootView.findViewById(R.id.order_number_text);
        payTimeText = (TextView) rootView.findViewById(R.id.course_paytime);
        refundTimeText = (TextView) rootView.findViewById(R.id.refund_time_text);
        refundReasonLayout = (RelativeLayout) rootView.findViewById(R.id.refund_reason_layout);
        refundReasonText = (TextView) rootView.findViewById(R.id.refund_reason_text);
        refundRecordText = (TextView) rootView.findViewById(R.id.refund_record_text);
        refundRecordText.setOnClickListener(this);
        refundButton = (TextView) rootView.findViewById(R.id.refund_button);
        refundButton.setOnClickListener(this);
        contactPhoneText = (TextView) rootView.findViewById(R.id.contact_phone_text);
        contactPhoneText.setOnClickListener(this);
        refundKnowText = (TextView) rootView.findViewById(R.id.refund_know_text);
        refundKnowText.setOnClickListener(this);
        serviceTimeText = (TextView) rootView.findViewById(R.id.service_time);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each clickable view registered in a() has one
        // branch here.
        int i = v.getId();
        if (i == R.id.backView) {
            getSplitFragment().onBackPressed();

        } else if (i == R.id.refund_record_text) {

            // A new record fragment is created on every click and shown through the split
            // container.
            refundRecordFragment = new SettingRechargeAndRefundRecordFragment();
            refundRecordFragment.ShowSubfragment(getSplitFragment(), refundRecordFragment, false);

        } else if (i == R.id.refund_button) {
            //退款
            if (canRefund == 1) {

                // Empty or null refundPrice is shown as "0" in the message; otherwise the server
                // string is used as is.
                String finalRefundPrice = refundPrice;
                if (!StringUtils.isEmpty(refundPrice)) {
                    finalRefundPrice = refundPrice;
                } else {
                    finalRefundPrice = "0";
                }
                int refundStringId = R.string.course_cancel_pay_hint3;
                // The second message is chosen only when both prices are present and their strings
                // differ, e.g. refund "80" against actual "100"; equal strings or a missing price
                // keep the first message.
                if (!StringUtils.isEmpty(refundPrice) && !StringUtils.isEmpty(actualPrice) && !refundPrice.equals(actualPrice)) {

                    refundStringId = R.string.course_cancel_pay_hint4;
                }

                String refundInfo = getResources().getString(refundStringId, finalRefundPrice);

                // The cancel button gets no listener; only the confirm button starts the cancel
                // request in d().
                AlertDialogUtil.showAlertDialog(getActivity(), "确定退课？", refundInfo, "取消", "确定", null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d();
                    }
                });

            }

        } else if (i == R.id.contact_phone_text) {
            //联系电话
            PhoneUtil.callPhone(getActivity(), servicePhone);

        } else if (i == R.id.refund_know_text) {
            //退款须知
            if (refundPolicyList != null && refundPolicyList.size() > 0)
                b();

        }
    }

    /**
     * Fills the screen from a detail response and caches values used later by onClick; it can run
     * again on a later response because both lists are cleared before refilling.
     */
    private void a(CourseOrderDetailResp resp) {
        servicePhone = resp.getServicePhone();

        // Cleared first so a repeated response replaces the policy lines instead of appending
        // duplicates.
        refundPolicyList.clear();
        if (resp.getRefundPolicy() != null && resp.getRefundPolicy().size() > 0) {
            refundPolicyList.addAll(resp.getRefundPolicy());
        }

        actualPrice = resp.getActualPrice();
        canRefund = resp.getCanRefund();
        refundPrice = resp.getRefundPrice();

        courseList.clear();
        if (resp.getCourses() != null && resp.getCourses().size() > 0) {

            courseList.addAll(resp.getCourses());
        }
        // Needed because the list was changed in place; the list is hidden entirely when the
        // response carries no courses.
        courseAdapter.notifyDataSetChanged();
        if (courseList != null && courseList.size() > 0) {
            courseListView.setVisibility(View.VISIBLE);
        } else {
            courseListView.setVisibility(View.GONE);
        }

        // payType is read as a string of digit codes, and each code is looked for with contains,
        // so its order and repeats do not matter and the labels always come out balance first,
        // then the codes 2, 4 and 5. Example: payType "12" with an empty payMode gives "余额+微信支付".
        String payMethod = "";
        String payMode = resp.getPayMode();
        String payType = resp.getPayType();
        if (payType != null && payType.length() > 0) {
            if (payType.contains("1") || payType.contains("0")) {
                if (payMethod.length() > 0) {
                    payMethod += "+";
                }
                payMethod += "余额";
            }
            if (payType.contains("2")) {
                if (payMethod.length() > 0) {
                    // When payMode trims to "2" the channel label is replaced by the parent-paid
                    // label, e.g. payType "02" with payMode " 2 " gives "余额+家长代付".
                    payMethod += StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()) ? "+微信支付" : "+家长代付";
                } else {
                    payMethod += StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()) ? "微信支付" : "家长代付";
                }
            }
            if (payType.contains("4")) {
                //qq支付
                if (payMethod.length() > 0) {
                    payMethod += StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()) ? "+QQ支付" : "+家长代付";
                } else {
                    payMethod += StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()) ? "QQ支付" : "家长代付";
                }
            }
            if (payType.contains("5")) {
                //支付宝支付
                if (payMethod.length() > 0) {
                    payMethod += StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()) ? "+支付宝支付" : "+家长代付";
                } else {
                    payMethod += StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()) ? "支付宝支付" : "家长代付";
                }
            }

        }
        // Also covers a null or empty payType and one holding none of the known codes.
        if (StringUtils.isEmpty(payMethod)) {
            //如果所有支付方式都是空，默认用余额支付
            payMethod = "余额";
        }
        payMethodText.setText(payMethod);

        float fee = 0;
        float discountFavoritePrice = 0;
        String discountSecondPrice = "";
        float discount = 0;
        float coins = 0;

        String payPrice = resp.getPayPrice();//应付价格
        String salePrice = resp.getSalePrice();//优惠金额
        String payedPrice = resp.getPayedPrice();//已付金额
        String payByCoins = resp.getPayByCoins();//虚拟币抵扣

        // The list price is formatted from the raw payPrice string, before any parsing below.
        priceText.setText(getString(R.string.course_price_text, StringUtils.parseFormatePrice(payPrice)));
        try {

            // Null or empty strings count as 0; a string that fails to parse throws, and the
            // values parsed before it keep their numbers.
            fee = payPrice != null && payPrice.length() > 0 ? Float.valueOf(payPrice) : 0;
            discountFavoritePrice = salePrice != null && salePrice.length() > 0 ? Float.valueOf(salePrice) : 0;
            discount = payedPrice != null && payedPrice.length() > 0 ? Float.valueOf(payedPrice) : 0;
            coins = payByCoins != null && payByCoins.length()>0?Float.valueOf(payByCoins):0;

            // Example: payPrice "100", salePrice "20", payedPrice "30" gives 100 - 20 - 30 = 50.0,
            // so the string "50.0". A payPrice of zero gives "0.00" without subtracting.
            discountSecondPrice = fee == 0 ? "0.00" : (fee - discountFavoritePrice - discount)+"";

        } catch (Exception e) {
            // On a parse failure discountSecondPrice stays "" and the later rows use whatever
            // numbers were set before the failure.
            DebugUtils.d("[app]", e.toString());
        }
        orderPriceText.setText(getString(R.string.course_price_text, StringUtils.parseFormatePrice(discountSecondPrice)));//订单金额
        // Each deduction row is shown only when its string is present and parses to a positive
        // amount, and it is prefixed with a minus sign.
        if (!StringUtils.isEmpty(salePrice) && discountFavoritePrice > 0) {
            //组课优惠价格
            favoriteLayout.setVisibility(View.VISIBLE);
            favoritePriceText.setText("-" + getString(R.string.course_price_text, StringUtils.parseFormatePrice(salePrice)));
        } else {
            favoriteLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(payedPrice) && discount > 0) {
            //已付金额
            paidLayout.setVisibility(View.VISIBLE);
            paidPriceText.setText("-" + getString(R.string.course_price_text, StringUtils.parseFormatePrice(payedPrice)));
        } else {
            paidLayout.setVisibility(View.GONE);
        }

        // Refund types 1 and 2 hide the payment-method header and its divider; every other refund
        // type shows them.
        if (resp.getRefundType() == 1 || resp.getRefundType() == 2) {
            //手动取消或超时未支付的订单不显示支付方式
            methodTitleLayout.setVisibility(View.GONE);
            methodTitleLine.setVisibility(View.GONE);
        } else {
            methodTitleLayout.setVisibility(View.VISIBLE);
            methodTitleLine.setVisibility(View.VISIBLE);
        }
        // The coin-deduction row needs a nonzero coin amount and an order type other than 2; a
        // negative amount also counts as nonzero.
        if (coins != 0 && resp.getType() != 2) {
            payByLayout.setVisibility(View.VISIBLE);
            payByPriceText.setText("-" + getString(R.string.course_price_text, StringUtils.parseFormatePrice(payByCoins)));
        } else {
            payByLayout.setVisibility(View.GONE);
        }
        // The amount actually paid comes from actualPrice, not from the figures computed above.
        realPayPriceText.setText(getString(R.string.course_price_text, StringUtils.parseFormatePrice(resp.getActualPrice())));


        //订单编号
        String orderId = orderBean != null ? orderBean.getOrderId() : "";
        orderNumberText.setText("订单编号：" + orderId);
        // getPayTime is passed to the date formatter as a millisecond value.
        payTimeText.setText("下单时间：" + DateUtil.getMillisecondFormatDateTo24(resp.getPayTime()));

        //退款原因
        if (resp.getType() == 3) {
            //已退款或者取消订单，显示取消时间
            refundTimeText.setVisibility(View.VISIBLE);

            // Inside the type 3 branch the cancel-time row is always shown, but with only its
            // label when the refund time is zero or less.
            if (resp.getRefundTime() > 0) {
                refundTimeText.setText("取消时间：" + DateUtil.getMillisecondFormatDateTo24(resp.getRefundTime()));
            } else {
                refundTimeText.setText("取消时间：");
            }

            // Refund types 1 to 4 each map to one reason label; any other positive type still
            // shows the reason row, with an empty reason.
            String reason = "";
            int currentRefundType = resp.getRefundType();
            if (currentRefundType == 1) {
                reason = "手动取消";
            } else if (currentRefundType == 2) {
                reason = "超时未支付";
            } else if (currentRefundType == 3) {
                reason = "课程被取消";
            } else if (currentRefundType == 4) {
                reason = "已退课";
            }
            if (currentRefundType > 0) {
                refundReasonLayout.setVisibility(View.VISIBLE);
                refundReasonText.setText("取消原因：" + reason);

                // The record link is hidden only when actualPrice is empty or exactly the string
                // "0"; text such as "0.00" does not match and falls through to the refund-type
                // check.
                if (StringUtils.isEmpty(resp.getActualPrice()) || "0".equals(resp.getActualPrice())) {
                    //实付金额为0时没有退款记录
                    refundRecordText.setVisibility(View.GONE);
                } else {

                    // Only refund types 3 and 4 show the link to the refund record.
                    if (currentRefundType == 3 || currentRefundType == 4) {
                        //课程被取消/已退课才有退款信息
                        refundRecordText.setVisibility(View.VISIBLE);
                    } else {
                        refundRecordText.setVisibility(View.GONE);
                    }
                }
            } else {
                refundReasonLayout.setVisibility(View.GONE);
            }


        } else {
            // Outside order type 3, refundRecordText keeps the visibility it has in the layout,
            // because only the type 3 branch sets it.
            refundTimeText.setVisibility(View.GONE);
            refundReasonLayout.setVisibility(View.GONE);
        }
        // The refund button needs order type 1 and the refund flag from the same response; the
        // click handler checks the flag again.
        if (resp.getType() == 1 && canRefund == 1) {
            refundButton.setVisibility(View.VISIBLE);

        } else {
            refundButton.setVisibility(View.GONE);
        }

        // The fixed hours text is appended only when it is not already in the string, e.g.
        // "Mon-Fri" becomes "Mon-Fri 8:00-22:00". A null or empty value is set unchanged.
        String serviceTime = resp.getServiceTime();
        if (serviceTime != null && serviceTime.length() > 0 && serviceTime.indexOf("8:00-22:00") == -1) {
            serviceTime += " 8:00-22:00";
        }
        serviceTimeText.setText(serviceTime);
    }

    /**
     * Opens the refund-policy dialog; onClick calls it only when the policy list has entries.
     */
    private void b() {
        if (refundPolicyList != null) {
            // The adapter is created once and reused across openings, while the dialog content
            // view is inflated fresh each time.
            if (refundPolicyAdapter == null) {
                refundPolicyAdapter = new ReturnStringItemAdapter(getActivity(), refundPolicyList);
            }

            View contentView = View.inflate(getActivity(), R.layout.public_return_coin_dialog_content, null);
            TextView title = (TextView) contentView.findViewById(R.id.return_coin_title);
            title.setText("退课须知");
            ListView listView = (ListView) contentView.findViewById(R.id.return_coin_dialog_text_content);

            // Zero-size stub views are added as header and footer before the adapter is set,
            // around the policy rows.
            listView.addHeaderView(new ViewStub(getActivity()));
            listView.addFooterView(new ViewStub(getActivity()));
            listView.setAdapter(refundPolicyAdapter);
            refundPolicyAdapter.notifyDataSetChanged();

            AlertDialogUtil.showDialogForOneButtonTheme(getActivity(), contentView, "知道了", null);

        }
    }

    /**
     * Requests the order detail by order id; no request is made when the order or its id is
     * missing or empty.
     */
    private void c() {
        if (orderBean != null && !StringUtils.isEmpty(orderBean.getOrderId())) {
            CourserOrderDetailReq req = new CourserOrderDetailReq();
            req.setOrderId(orderBean.getOrderId());
            BaseRequestT<CourserOrderDetailReq> reqT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<CourseOrderDetailResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).courseOrderDetail(UserInfoHelper.getToken(), reqT);

            // The progress dialog opens before the call is queued, and both callback paths below
            // close it.
            showProgessDialog(R.string.common_note, R.string.common_loading);
            call.enqueue(new BaseCallBackContext<CourseOrderDetailResp, ResponseT<CourseOrderDetailResp>>(this, call) {
                @Override
                public void onSucceed(ResponseT<CourseOrderDetailResp> responseT, Retrofit retrofit) {
                    super.onSucceed(responseT, retrofit);
                    hidenProgessDialog();

                    // A response with no business data shows the parse-failure toast and leaves
                    // the screen as it was.
                    CourseOrderDetailResp resp = responseT.getBizData();
                    if (resp != null) {
                        a(resp);
                    } else {
                        Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                        DebugUtils.printLogD("[app]", "没有数据，显示空数据页面吧1");
                    }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    super.onCodeError(code, msg);
                    hidenProgessDialog();
                    DebugUtils.printLogD("[app]", "访问失败");
                    DebugUtils.printLogD("[app]", "erroeCode=" + code);
                }
            });

        }
    }

    /**
     * 取消订单
     */
    private void d() {
        // The cancel request identifies the order by course id and course type from the order
        // bean, not by order id.
        showProgessDialog(R.string.common_note, R.string.course_cancel_hint);
        CancelOrderReq req = new CancelOrderReq();
        req.setSketchId(orderBean.getCourseId());
        req.setSketchType(orderBean.getCourseType());

        BaseRequestT<CancelOrderReq> reqT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<CancelOrderResp>> call = BaseApiService.getService().getApiImp(PayApi.class).cancelOrder(UserInfoHelper.getToken(), reqT);
        call.enqueue(new BaseCallBackContext<CancelOrderResp, ResponseT<CancelOrderResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<CancelOrderResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                CancelOrderResp resp = responseT.getBizData();
                if (resp == null) {
                    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // The success toast needs both an empty alert and success == 1. Unless success is
                    // 1 the screen stays, so the broadcasts below run only on success.
                    if (StringUtils.isEmpty(resp.getAlert()) && resp.getSuccess() == 1) {
                        // When success is 1 but an alert is present, no toast is shown here, yet
                        // the broadcasts and the back navigation below still run.
                        ToastUtils.showShortToast(context, "退课成功");
                    } else if (resp.getSuccess() != 1) {
                        if (StringUtils.isEmpty(resp.getAlert())) {
                            ToastUtils.showShortToast(context, "退课失败");
                        }
                        return;
                    }
                    // Each course on the order becomes one refresh request carrying its teacher
                    // ids and course id; an empty course list skips this broadcast.
                    if (courseList != null && courseList.size() > 0) {
                        //需要更新订单课程状态
                        ArrayList<CourseDyncReq> courseDyncReqList = new ArrayList<>();
                        for (CourseOrderDetailCourseBean courseOrderDetailCourseBean : courseList) {
                            CourseDyncReq courseDyncReq = new CourseDyncReq();
                            courseDyncReq.setTeaId(courseOrderDetailCourseBean.getAllTeachersId());
                            courseDyncReq.setSketchId(courseOrderDetailCourseBean.getCourseId());
                            courseDyncReqList.add(courseDyncReq);
                        }
                        BroadCastUtil.sendRereshStuCourseListBroadCast(courseDyncReqList);
                    }

                    // Passes the order id with the value 3, the order type that a(resp) treats as
                    // cancelled.
                    BroadCastUtil.sendRereshSettingMyOrderBroadCast(orderBean.getOrderId(), 3);
                    BroadCastUtil.sendRereshMyCourseListBroadCast();
                    BroadCastUtil.sendRereshCourseIntroduceViewBroadCast();

                    // Leaves the screen only after all refresh broadcasts have been sent.
                    getSplitFragment().onBackPressed();
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                hidenProgessDialog();
            }
        });
    }
}
