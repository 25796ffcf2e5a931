/*
 * Shows the recharge and refund history as a pull-to-refresh list, loaded from the server 20
 * records per page. onCreate runs initView, setAdapter, setListener and initData in that order:
 * the adapter and listeners need the views that initView finds, and initData sends the first
 * request. allLogs holds every loaded record and backs the adapter, while payLogs holds only the
 * most recent page. refreshMode and pageNo are set by the pull listeners and read by the request
 * callback, which uses them to decide whether a response replaces the list or is appended to it.
 */
package cn.teltaren.qfd.setting.balance.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.balance.adapter.PayLogsAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 充值与退款记录页面
 */
public class SettingRechargeAndRefundRecordFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CommonInitMethod
{
    private View rootView;// 根布局
    private PayLogsAdapter adapter;// 适配器

    private LinearLayout backView;
    private TextView backTitle;
    private TextView actionbarTitle;

    // 刷新的时候使用
    private PullToRefreshListView recordListView;// 记录的列表的展示
    private ListView listView;
    private View emptyView;
    /**
     * An empty payLogs after a response blocks further load-more pulls, because onPullUpToRefresh
     * checks its size.
     */
    private List<PayLogsBean> payLogs = new ArrayList<PayLogsBean>();// 刷新过程中加载的数据
    /**
     * This same list instance is given to the adapter, so adding to it and then calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List<PayLogsBean> allLogs = new ArrayList<PayLogsBean>();// 全部的数据 ，通过分页加载得到的
    private static Context appContext;
    /**
     * It starts at 1, so the first load from onCreate is handled as a refresh.
     */
    private int refreshMode = 1;// 1是刷新，2是加载更多
    private int pageSize = 20;// 页面的数目
    /**
     * Page numbers are 1-based; a pull-down resets the value to 1 and a pull-up increases it by
     * one.
     */
    private long pageNo = 1;// 页数的信息
    private static String TAG = SettingRechargeAndRefundRecordFragment.class.getName();

    /**
     * When true, loadPayLogs appends generated records and sends no request.
     */
    private boolean useMockData = false;// 为true时使用本地模拟数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        appContext = getContext();

        // 获得根节点
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_recharge_and_refund_record_fragment, null, false);

        // 初始化组件
        initView(rootView);

        // 设置适配的组件
        setAdapter();

        // 设置点击等监听器
        setListener();

        // 初始化数据

        initData();

    }

    @Override
    public void onClick(View view)
    {

        int id = view.getId();

        if (id == ResourceIds.ViewIds.backView)
        {// 返回按钮
            getSplitFragment().onBackPressed();

        }
    }

    @Override
    public void initView(View rootView)
    {
        backView = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
        backTitle = (TextView) rootView.findViewById(ResourceIds.ViewIds.back_title);
        backTitle.setText(ResourceIds.StringIds.my_balance_text);
        actionbarTitle = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
        actionbarTitle.setText(ResourceIds.StringIds.recharge_and_refund_text);

        recordListView = (PullToRefreshListView) rootView.findViewById(ResourceIds.ViewIds.record_listview);// 充值支出的相关记录
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);// 开始下拉刷新和下拉加载更多
        listView = recordListView.getRefreshableView();
        // 添加空数据的提示

        //主体部分的数据为空
        emptyView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.data_empty_layout, null, false);
        // This must run after recordListView and emptyView are assigned, because it uses both to
        // fill in the empty view's text and icon.
        showEmptyStateIfOffline();
        listView.setEmptyView(emptyView);
        // The empty view stays hidden until a response arrives, so the no-records hint does not
        // appear while the first page is loading.
        listView.getEmptyView().setVisibility(View.GONE);//未初始化前设置为不可见的
    }

    /**
     * 联网校验，如果没有网络，就显示没有网络的提示
     */
    private boolean showEmptyStateIfOffline()
    {
        // Returns true when offline. In that case it also closes the progress dialog, ends the
        // refresh animation, shows the no-network hint and makes the empty view retry on tap. When
        // online, it restores the no-records hint and removes the tap action.
        boolean offline = false;
        if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext))
        {
            hidenProgessDialog();
            recordListView.onRefreshComplete();
            ((TextView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_text)).setText(ResourceIds.StringIds.data_empty_txt_no_network);
            ((ImageView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_image)).setImageResource(ResourceIds.drawable.data_empty_icon_no_network);
            emptyView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The retry reuses the current refreshMode and pageNo and does not reset them.
                    initData();
                }
            });
            offline = true;
        } else
        {
            ((TextView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_text)).setText("暂无记录");
            ((ImageView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_image)).setImageResource(ResourceIds.drawable.data_empty_icon);
            emptyView.setOnClickListener(null);
            offline = false;
        }
        return offline;
    }

    @Override
    public void initData()
    {
        //load data
        loadPayLogs();
    }

    @Override
    public void setAdapter()
    {
        adapter = new PayLogsAdapter(getContext(), allLogs);
        recordListView.setAdapter(adapter);

    }

    @Override
    public void setListener()
    {
        backView.setOnClickListener(this);
        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 开始下拉刷新
                refreshMode = 1;
                //刷新重置
                pageNo = 1;
                loadPayLogs();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 加载更多

                refreshMode = 2;
                // Because of short-circuit evaluation, the offline check and its UI side effects
                // run only when the last page was non-empty. For example, if page 3 returned no
                // items, no request is sent and pageNo stays at 3.
                if (payLogs != null && payLogs.size() != 0 && !showEmptyStateIfOffline())
                {
                    pageNo += 1;
                    loadPayLogs();

                } else
                {
                    // Without this call, a rejected pull-up would leave the footer spinner
                    // running.
                    recordListView.onRefreshComplete();
                }

            }
        });
    }

    public void placeholder()
    {

    }

    /**
     * 联网进行数据请求，并进行结果的分析
     */
    private void loadPayLogs()
    {
        // The mock path appends to allLogs whatever refreshMode is set, and it does not touch
        // pageNo.
        if (useMockData)
        {
            payLogs = generateMockLogs();
            allLogs.addAll(payLogs);
            adapter.notifyDataSetChanged();
            recordListView.onRefreshComplete();
        }else{
            // When offline, showEmptyStateIfOffline has already ended the refresh, so returning
            // here leaves no spinner running.
            if(showEmptyStateIfOffline())
                return;
            // 获取支付的日志列表
            PayLogsReq payLogsReq = new PayLogsReq();
            payLogsReq.setPageNo(pageNo);
            // This captures the page the request asked for, so the error handler can see whether
            // pageNo has changed since then.
            final long requestedPageNo = pageNo;
            payLogsReq.setPageSize(pageSize);
            // 封装相关的数据到公共请求bean中去
            BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, payLogsReq);
            //开始调取服务器数据
            final Call<ResponseT<PayLogsResp>> payLogsCall = BaseApiService.getService().getApiImp(UserInfoApi.class).getPayLogs(
                    UserInfoHelper.getToken(), baseRequestT);
            //启动进度对话框
            showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
            // 调用展示
            payLogsCall.enqueue(new BaseCallBackContext<PayLogsResp, ResponseT<PayLogsResp>>(this, payLogsCall)
            {
                @Override
                public void onSucceed(ResponseT<PayLogsResp> response, Retrofit retrofit)
                {
                    super.onSucceed(response, retrofit);
                    //显示空控件
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                    //隐藏进度对话框
                    hidenProgessDialog();
                    //刷新完成
                    recordListView.onRefreshComplete();

                    PayLogsResp payLogsResp = response.getBizData();
                    if (payLogsResp == null)
                    {
                        Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                        recordListView.onRefreshComplete();

                    } else
                    {
                        // Clearing first means payLogs holds only this response's page; a null or
                        // empty item list leaves it empty, and that stops further load-more.
                        payLogs.clear();// 清除内存中之前的记录
                        // 向内存添加刚刚得到的新的数据
                        if (payLogsResp.getItems() != null && payLogsResp.getItems().size() > 0)
                        {
                            payLogs.addAll(payLogsResp.getItems());
                        }

                        //刷新的时候
                        if (refreshMode == 1)
                        {// 刷新的时候
                            // On refresh, clearData runs before the new page is added to allLogs;
                            // on load-more, the page is only appended.
                            adapter.clearData();
                            allLogs.addAll(payLogs);
                        } else if (refreshMode == 2)
                        {// 加载更多的时候
                            allLogs.addAll(payLogs);
                        }
                        adapter.notifyDataSetChanged();// 重新加载数据
                    }
                }

                @Override
                public void onCodeError(String code, String msgDes)
                {
                    super.onCodeError(code, msgDes);
                    // Rolls back the page increment made by a failed pull-up. For example, a
                    // pull-up from page 2 sets pageNo to 3; if that request fails while pageNo is
                    // still 3, it goes back to 2, and the next pull-up asks for page 3 again. If a
                    // pull-down has reset pageNo to 1 in the meantime, 1 is not 3, so nothing
                    // changes.
                    if (refreshMode == 2 && pageNo == requestedPageNo)
                        pageNo -= 1;
                    //显示空控件
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                    //隐藏进度对话框
                    hidenProgessDialog();
                    //刷新完成
                    recordListView.onRefreshComplete();


                }
            });
        }

    }

    /**
     * Builds 10 records with ids "1" to "10" and prices "40" to "49", all stamped with the current
     * time. Type 2 goes to i = 0, 4 and 8 and type 1 to the rest.
     */
    private List<PayLogsBean> generateMockLogs(){
        List<PayLogsBean> payLogsBeens = new ArrayList<>();

        for (int i=0;i<10;i++){
            int type = 1;
            if (i%4==0){
                type = 2;
            }
            PayLogsBean payLogsBean = new PayLogsBean();
            payLogsBean.setPayId(""+(i+1));
            payLogsBean.setPayTime(System.currentTimeMillis());
            payLogsBean.setPayType(type);
            payLogsBean.setPrice(""+(i+40));
            payLogsBeens.add(payLogsBean);
        }

        return  payLogsBeens;
    }
}
