/*
 * Shows the user's course orders one page at a time, either all orders or only those of one type
 * read from the fragment arguments, with pull-down to reload from the start and pull-up to append
 * older orders. loadOrderPage sends the page size, pull type and a time cursor taken from the last
 * loaded order, and its callback replaces or extends orderList, sets the no-more-data mode and
 * toggles the empty view. A local broadcast receiver, live from onCreate to onDestroy, patches the
 * status of a matching order in place and reports counts to the owner's Handler. Tapping an order
 * opens a payment dialog or the detail page inside the SplitFragment.
 */
package cn.teltaren.qfd.setting.myorder.ui;

import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.ui.payment.PaymentDialogFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.myorder.adapter.OrderAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 用途：订单列表
 *
 */

public class SettingOrderList2Fragment extends BaseFragment {
    View rootView;

    /**
     * Owner's Handler, set by newInstance. It receives what 1 with arg1 as the pending-payment
     * count, and what 2 with obj as the order just removed from a filtered list. When it is null,
     * every notification is skipped, and so is the receiver's decrement of stayOrderCount.
     */
    private Handler statusHandler;
    ListView listView;
    OrderAdapter adapter;
    View emptyView;
    private PullToRefreshListView pullListView;
    //订单详情页面
    private SettingMyOrderDetail2Fragment orderDetailFragment;
    //订单支付对话框
    private PaymentDialogFragment paymentDialog;
    //每页加载订单数量
    private static final int PAGE_SIZE = 20;
    //刷新类型，1：下拉刷新，2：加载更多
    private int pageIndex = 1;
    //订单列表底层数据
    private List<CourseOrderBean> orderList = new ArrayList<>();
    //首次请求标记
    private boolean firstLoad = true;

    /**
     * Copied from the "type" argument in onCreate and sent as the request's type. When above 0, it
     * is also the status filter that evicts orders whose status changes away from it. Only 0
     * starts the automatic first load in onCreateView.
     */
    private int orderType = 0;

    //当前请求到的待支付课程的数量
    private int stayOrderCount = 0;

    //最后一条数据的订单时间
    private long lastOrderTime;

    public void setStatusHandler(Handler statusHandler) {
        this.statusHandler =  statusHandler;
    }

    /**
     * 创建带状态的实例
     * @param type 订单类型，0-所有 2-待支付
     * @param handler 数据刷新通知回调
     * @param splitFragment 承载的SplitFragment
     */
    public static SettingOrderList2Fragment newInstance(int type, Handler handler, SplitFragment splitFragment){
        // The handler and split fragment are stored as fields rather than in the Bundle, so only
        // the type is kept in the arguments.
        DebugUtils.d("[app]","====fragment==type="+type);
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        SettingOrderList2Fragment fragment = new SettingOrderList2Fragment();
        fragment.setArguments(bundle);
        fragment.setStatusHandler(handler);
        fragment.setSplitFragment(splitFragment);
        return fragment;
    }

    /**
     * With no arguments, orderType stays 0, meaning all orders; a Bundle without the "type" key
     * also yields 0 from getInt.
     */
    private void loadTypeArgument(){
        Bundle bundle = getArguments();
        if(bundle != null){
            orderType = bundle.getInt("type");
        }
    }

    //订单状态变更输出事件
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        // Needs orderId and status extras. An empty id, a missing or negative status (default -1),
        // or no adapter yet ends handling without any change. Only the first order with a matching
        // id is touched before the loop breaks.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE.equals(action)){
                if(intent !=null && intent.hasExtra("orderId") && intent.hasExtra("status")) {
                    String orderId = intent.getStringExtra("orderId");
                    int status = intent.getIntExtra("status", -1);
                    if ( adapter == null || StringUtils.isEmpty(orderId) || status < 0) {
                        return;
                    }
                    if (orderList != null && orderList.size() > 0 ) {
                        for(int i = 0 ; i < orderList.size() ; i++){
                            CourseOrderBean order = orderList.get(i);
                            if (order!=null &&order.getOrderId().equals(orderId)) {
                                //当前订单是待支付的状态，并且即将从待支付状态改变为其他状态，那么待支付的课程就减一次数
                                if(order.getType() == 2 && order.getType() != status && statusHandler != null){
                                    stayOrderCount--;
                                    //通知待支付订单数量
                                    Message msg =  statusHandler.obtainMessage();
                                    msg.what = 1;
                                    msg.arg1 = stayOrderCount;
                                    statusHandler.sendMessage(msg);
                                }
                                // The new status is written before the filter check, so the order
                                // sent in the what 2 message already carries it.
                                order.setType(status);
                                // On a filtered list, an order whose new status differs from
                                // orderType leaves orderList; with orderType 2 and status 3 the
                                // row disappears. The what 2 message is sent only while
                                // stayOrderCount is still positive and a handler exists.
                                if (orderType > 0 && orderType != status){
                                    //当前类型有限定就要把项删掉
                                    orderList.remove(i);
                                    //发送订单状态变更的消息
                                    if(stayOrderCount > 0 && statusHandler!=null){
                                        Message msg =  statusHandler.obtainMessage();
                                        msg.what = 2;
                                        msg.obj = order;
                                        statusHandler.sendMessage(msg);
                                    }
                                }else {
                                    orderList.get(i).setType(status);
                                }
                                //状态有变更，立即刷新列表
                                adapter.notifyDataSetChanged();
                                // Stopping here also keeps the loop from reading further after a
                                // removal has shifted the indexes.
                                break;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Uses LocalBroadcastManager, so only status-change broadcasts sent inside this app's process
     * arrive.
     */
    private void registerStatusReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, filter);
    }

    private void unregisterStatusReceiver(){
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
    }

    /**
     * Registration is paired with the unregister in onDestroy, so the receiver lives as long as
     * the fragment, not its view. Broadcasts that arrive before initView are dropped by the
     * adapter null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTypeArgument();
        registerStatusReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_my_order_list_fragment,null);
        if (rootView !=null){
            initView(rootView);
        }
        // 首次加载数据
        if(orderType == 0 && firstLoad){
            // A filtered list waits for its owner to call refreshData. firstLoad is cleared inside
            // loadOrderPage once a request is actually sent, so a rebuilt view does not load
            // again; while offline, no request goes out and the flag stays true.
            refreshData();
        }
        return rootView;
    }

    /**
     * Builds the adapter on orderList itself and enables pulling in both directions. Later edits
     * to orderList are followed by notifyDataSetChanged, not by a new adapter.
     */
    private void initView(View view) {
        pullListView = (PullToRefreshListView)view.findViewById(ResourceIds.ViewIds.setting_lv_order);
        listView = pullListView.getRefreshableView();
        adapter = new OrderAdapter(context, orderList);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新操作
                pageIndex = 1;
                // Pull-down sends pull type 1 with cursor 0, which makes the callback clear
                // orderList before adding the new items.
                lastOrderTime=0;
                loadOrderPage(pageIndex, PAGE_SIZE,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No-more-data mode is on when the previous response held fewer than PAGE_SIZE
                // items. In that case the handler only ends the refresh animation and no request
                // is sent.
                if (pullListView.getNoMoreDataMode()) {
                    refreshHandler.sendEmptyMessage(1);
                } else {
                    pageIndex = 2;
                    //加载更多操作
                    if (orderList != null && orderList.size() > 0) {
                        // The cursor for the next page is the order time of the last row. For
                        // example, with 20 rows loaded, the time of index 19 is sent with pull
                        // type 2 and the callback appends the results.
                        CourseOrderBean courserNotice = orderList.get(orderList.size() - 1);
                        lastOrderTime = courserNotice.getOrderTime();
                        loadOrderPage(pageIndex, PAGE_SIZE, lastOrderTime);
                    } else {
                        // With nothing loaded there is no cursor, so pull-up falls back to loading
                        // the first page.
                        pageIndex = 1;
                        lastOrderTime=0;
                        loadOrderPage(pageIndex, PAGE_SIZE,0);
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        adapter.notifyDataSetChanged();
        emptyView = view.findViewById(ResourceIds.ViewIds.data_empty_layout);
        listView.setEmptyView(emptyView);
        // Sets the empty view's text, image and tap action for the current network state. The next
        // line hides the view even if it was just shown for a lost network, so nothing appears
        // until a load result arrives.
        updateEmptyState();
        listView.getEmptyView().setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing orderList, so position 1
                // maps to index 0.
                CourseOrderBean orderBean = orderList.get(position -1);
                onOrderClick(orderBean);
            }
        });
    }

    /**
     * 处理点击事件
     */
    public void onOrderClick(CourseOrderBean orderBean){
        // Type 2 orders go to payment. Course types 1 and 2 first fetch the course detail so the
        // dialog receives it as "bean"; other course types open the dialog without it. Every other
        // order type opens the detail page.
        if(orderBean.getType() == 2) {
            if(orderBean.getCourseType()==1 || orderBean.getCourseType()==2){
                loadOtmDetail(orderBean);
            }else{
                showPaymentDialog(orderBean, null);
            }
        }else{
            openOrderDetail(orderBean);
        }
    }

    /**
     * 打开订单详情页面
     */
    public void openOrderDetail(final CourseOrderBean orderBean){
        // A new detail fragment is created for each click and shown through the owning
        // SplitFragment, with the clicked order passed as the "orderbean" Parcelable.
        orderDetailFragment = new SettingMyOrderDetail2Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderbean", orderBean);
        orderDetailFragment.setArguments(bundle);
        orderDetailFragment.ShowSubfragment(getSplitFragment(), orderDetailFragment, false);
        DebugUtils.printLogD("[app]","接口回调");
    }

    /**
     *
     * 加载课程详情接口
     * @param orderBean 准备支付的订单
     *
     */
    private void loadOtmDetail (final CourseOrderBean orderBean) {
        // Sends the order's course id as the sketch id, together with its course type. The
        // progress dialog shown before enqueue is hidden on both success and code error.
        if(orderBean!=null){
            CourseIntroduceReq req= new CourseIntroduceReq();
            req.setSketchId(orderBean.getCourseId());
            req.setCourseType(orderBean.getCourseType());
            BaseRequestT<CourseIntroduceReq> baseRequestT =
                    new BaseRequestT<CourseIntroduceReq>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<OTMScheduleDetailDto>> queryCourseResp = BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMDetail(UserInfoHelper.getToken(), baseRequestT);
            showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
            queryCourseResp.enqueue(new BaseCallBackContext<OTMScheduleDetailDto,ResponseT<OTMScheduleDetailDto>>(this,queryCourseResp) {
                @Override
                public void onSucceed(ResponseT<OTMScheduleDetailDto> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    hidenProgessDialog();

                    // A null response or null business data shows a parse-failure toast, and no
                    // dialog opens.
                    if (response == null) {
                        Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    OTMScheduleDetailDto resp = response.getBizData();
                    if (resp == null) {
                        Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showPaymentDialog(orderBean, resp);
                }

                @Override
                public void onCodeError(String errorCode, String message) {
                    super.onCodeError(errorCode,  message);
                    hidenProgessDialog();
                }
            });
        }
    }

    /**
     * 弹出支付框
     */
    private void showPaymentDialog(final CourseOrderBean orderBean, OTMScheduleDetailDto dto){
        // Each call replaces paymentDialog with a new OrderPaymentDialog. Its arguments carry the
        // course id as sketchId, the course type, the order id and fromType 1, plus the detail as
        // "bean" only when one was fetched.
        paymentDialog = null;
        paymentDialog = new OrderPaymentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("sketchId", orderBean.getCourseId());
        bundle.putInt("courseType", orderBean.getCourseType());
        bundle.putString("orderId", orderBean.getOrderId());
        if(dto!=null){
            bundle.putParcelable("bean", dto);
        }
        bundle.putInt("fromType", 1);
        paymentDialog.setArguments(bundle);
        paymentDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Shown on the activity's FragmentManager, not a child manager, under the tag
        // PaymentDialogFragment.
        paymentDialog.show(getActivity().getFragmentManager(), "PaymentDialogFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugUtils.d("[app]","===fragment==onResume====type="+orderType);
    }

    /**
     * Any message ends the pull-to-refresh animation, whatever its what value. Used where a
     * refresh gesture must end without a request.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pullListView.onRefreshComplete();
        }
    };

    /**
     * Returns true only when the network is down. It first shows the no-network empty view, closes
     * the progress dialog, ends the refresh and makes a tap on the empty view retry the first
     * page. With a network, it sets the no-content text and image, removes the tap action and
     * returns false. If the text or image view is missing, it only hides the progress dialog.
     */
    private boolean updateEmptyState() {
        TextView emptyTxt = (TextView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_text);
        ImageView emptyImg = (ImageView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_image);
        if (emptyTxt != null && emptyImg != null) {
            if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext)) {
                listView.getEmptyView().setVisibility(View.VISIBLE);
                //网络已断开状态
                hidenProgessDialog();
                refreshHandler.sendEmptyMessage(1);
                emptyTxt.setText(ResourceIds.StringIds.data_empty_txt_no_network);
                emptyImg.setImageResource(ResourceIds.drawable.data_empty_icon_no_network);
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pageIndex = 1;
                        lastOrderTime=0;
                        loadOrderPage(pageIndex, PAGE_SIZE,0);
                    }
                });
                return true;
            } else {
                emptyTxt.setText("暂无订单");
                emptyImg.setImageResource(ResourceIds.drawable.data_empty_icon_no_content);
                emptyView.setOnClickListener(null);
            }
        } else {
            hidenProgessDialog();
        }
        return false;
    }

    /**
     * 加载订单
     * @param getType 刷新类型，1：下拉刷新，2：加载更多
     * @param size 每页数据量
     * @param dt 一个时间戳类型的long类型字段，下拉刷新传0，加载更多使用已加载数据最后一条数据的订单时间
     */
    private void loadOrderPage(final int getType , final int size , long dt){
        // No request is made while offline; the empty view offers the retry instead.
        if (updateEmptyState()) {
            return;
        }
        CourserOrderReq req = new CourserOrderReq();
        req.setDt(dt);
        req.setPullType(getType);
        req.setSize(size);
        // dt is the time cursor, 0 for a first page. getType is sent as the pull type and decides
        // in the callback whether orderList is replaced (1) or extended (2).
        req.setType(orderType);
        BaseRequestT<CourserOrderReq> baseRequestT = new BaseRequestT<CourserOrderReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<CourseOrderListResp>> couserOrderResp= BaseApiService.getService().getApiImp(ScheduleApi.class).courseOrderList(UserInfoHelper.getToken(),baseRequestT);
        // Only the first request shows the blocking progress dialog; later loads rely on the
        // list's own refresh indicator.
        if (firstLoad){
            firstLoad=false;
            showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
        }
        couserOrderResp.enqueue(new BaseCallBackContext<CourseOrderListResp,ResponseT<CourseOrderListResp>>(this,couserOrderResp) {
            @Override
            public void onSucceed(ResponseT<CourseOrderListResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                listView.getEmptyView().setVisibility(View.VISIBLE);
                DebugUtils.printLogD("[app]","成功了");
                hidenProgessDialog();
                pullListView.onRefreshComplete();
                CourseOrderListResp resp = response.getBizData();
                DebugUtils.printLogD("[app]", "resp=" + resp);
                // When business data is missing, orderList is left untouched and the empty view
                // follows what is already loaded.
                if (resp == null) {
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    DebugUtils.printLogD("[app]","没有数据，显示空数据页面吧1");
                    pullListView.onRefreshComplete();

                    //显示空页面
                    if (adapter.isEmpty()) {
                        listView.getEmptyView().setVisibility(View.VISIBLE);
                    } else {
                        listView.getEmptyView().setVisibility(View.GONE);
                    }
                    return;
                }
                // Every response, first page or later, resets the pending-payment count and sends
                // it as what 1. This replaces any decrements the receiver made in between.
                stayOrderCount = resp.getStayOrderCount();
                if(statusHandler != null){
                    Message msg =  statusHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = stayOrderCount;
                    statusHandler.sendMessage(msg);
                }
                // A pull-down whose items are null still clears the list, which then shows as
                // empty.
                if(getType == 1){
                        orderList.clear();
                        if(resp.getItems() != null){
                            orderList.addAll(resp.getItems());
                        }
                }else if(getType == 2){
                        if(resp.getItems() != null){
                            orderList.addAll(resp.getItems());
                        }
                }
                // A page shorter than size ends paging. For example, 12 items with size 20 turns
                // no-more-data on, while 20 items turns it off. Null items also turn it off.
                if (resp.getItems() != null && resp.getItems().size() < size) {
                    pullListView.setNoMoreDataMode(true);
                } else {
                    pullListView.setNoMoreDataMode(false);
                }
                if(adapter.isEmpty()){
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                }else{
                    listView.getEmptyView().setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCodeError(String errorCode, String message) {
                // On a server error code the loaded rows stay. Only the refresh and progress end,
                // and the empty view follows whether the adapter has rows.
                super.onCodeError(errorCode,  message);
                pullListView.onRefreshComplete();
                hidenProgessDialog();
                DebugUtils.printLogD("[app]", "访问失败");
                DebugUtils.printLogD("[app]", "erroeCode=" + errorCode);
                if(adapter.isEmpty()){
                     listView.getEmptyView().setVisibility(View.VISIBLE);
                }else{
                    listView.getEmptyView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    public void refreshData(){
        // Does nothing until initView has set listView and emptyView. A call made before the view
        // exists is dropped, not queued.
        if(listView != null && emptyView != null) {
            DebugUtils.d("[app]","===fragment==refreshData=");
            // Reloads the first page with cursor 0 but leaves lastOrderTime as it is; pull-up
            // recomputes it from the last row before using it.
            pageIndex = 1;
            loadOrderPage(pageIndex, PAGE_SIZE,0);
        }
    }

    /**
     * 添加未支付的订单
     */
    public void prependOrder(CourseOrderBean orderBean){
        // Inserts at the top only when the list already has rows; with an empty list the order is
        // ignored.
        if(orderBean != null && orderList !=null && orderList.size() > 0){
            orderList.add(0, orderBean);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops changing this fragment's
        // list after destruction.
        unregisterStatusReceiver();
    }

    /** The payment dialog of this list; a named static class, as the platform recreates fragments by class. */
    public static class OrderPaymentDialog extends PaymentDialogFragment {
            /**
             * Payment success and the time dialog do nothing here. Closing the dialog only hides
             * the soft keyboard of the hosting activity.
             */
            @Override
            public void successPay(boolean isShow) {
            }
            @Override
            public void showTimeDialog() {
            }
            @Override
            public void closePayDialog() {
                KeyboardUtil.closeKeyboard(getActivity());
            }
    }
}
