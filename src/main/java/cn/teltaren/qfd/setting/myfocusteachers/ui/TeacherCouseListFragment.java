/*
 * Shows a paged list of one teacher's courses with pull-to-refresh at both ends. onCreate inflates
 * the root view itself, reads teacherId and teacherName from the arguments, builds the views and
 * starts the first load; onCreateView only hands back that view. loadCourseList fetches 20 courses
 * per page into the shared sketches list behind the adapter, and for each non-empty page it calls
 * loadCourseDynamics, whose reply updateSketches merges in by sketch id. A local broadcast sets
 * needRefresh so that the next onResume reloads from page 1.
 */
package cn.teltaren.qfd.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.myfocusteachers.adapter.CourseListAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 老师的课程列表
 */
public class TeacherCouseListFragment extends BaseFragment implements View.OnClickListener {

    //视图
    private LinearLayout backLayout;

    //刷新
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View emptyView;

    private TextView titleView;

    //数据
    private int pageNo = 1;
    private String teacherId;
    private String teacherName;
    /**
     * Backing list handed to the adapter in initViews; it is cleared and appended in place so the
     * adapter keeps seeing the same list object.
     */
    private List<SketchBean> sketches = new ArrayList<SketchBean>();
    CourseListAdapter adapter;

    //标志
    private boolean needRefresh = false;
    /**
     * Only sets a flag instead of loading at once, so the reload is deferred to onResume while the
     * fragment is in the foreground.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW.equals(action)) {
                needRefresh = true;
            }
        }
    };
    //accessLog
    private HomePageModel homePageModel;

    /**
     * Built in onCreate rather than onCreateView, so the views already exist when the first load
     * and the network check run.
     */
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    private void registerReceiver2() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW);
        // Registered in onCreate and unregistered in onDestroy, through the LocalBroadcastManager
        // of the same activity.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets to the first page so the reload replaces the list instead of appending to it; the
        // flag is cleared afterwards so one broadcast causes one reload.
        if (needRefresh) {
            pageNo = 1;
            loadCourseList();
            needRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the layout can be built before any container exists.
        rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_teacher_couse_list_pad_layout, null, false);
        Bundle bundle =getArguments();
        // getArguments() must be non-null with these keys; a missing bundle fails here, and a
        // missing teacherName shows as "null" in the title.
        teacherId = bundle.getString("teacherId");
        teacherName = bundle.getString("teacherName");
        // 日志
        homePageModel = new HomePageModel(getActivity());
        homePageModel.logFinish();
        // Must run before loadCourseList, because the load calls checkNetwork, which uses listView
        // and emptyView.
        initViews();
        showProgessDialog(ResourceIds.StringIds.common_note, ResourceIds.StringIds.common_loading);
        loadCourseList();
        registerReceiver2();
    }

    /**
     * 加载组件
     */
    private void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(ResourceIds.ViewIds.backView);
        backLayout.setOnClickListener(this);

        titleView = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
        titleView.setText(teacherName+"的课程");
        refreshListView = (PullToRefreshListView) rootView.findViewById(ResourceIds.ViewIds.refreshlv_couse);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();

        adapter = new CourseListAdapter(getActivity(), sketches, homePageModel);
        adapter.setTeacherMode(true);
        listView.setAdapter(adapter);
        emptyView = rootView .findViewById(ResourceIds.ViewIds.data_empty_layout);
        listView.setEmptyView(emptyView);
        // Hidden until the first response arrives, so the placeholder does not flash over the
        // loading dialog.
        listView.getEmptyView().setVisibility(View.GONE);
        // Return value ignored here; the call only sets the empty view's text, image and click
        // action for the current network state.
        checkNetwork();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo = 1;
                loadCourseList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no more data it only ends the refresh animation, without sending a request.
                if (refreshListView.getNoMoreDataMode()) {
                    refreshHandler.sendEmptyMessage(1);
                } else {
                    // Here pageNo does not name the page but acts as an append flag;
                    // loadCourseList works out the real page from loadedPage.
                    pageNo = 2;
                    loadCourseList();
                }
            }
        });
    }

    /** 已加载的页码 */
    private int loadedPage = 1;

    /**
     * Requests nothing when checkNetwork reports no network; otherwise it sends one page request
     * and handles the reply on the callback.
     */
    private void loadCourseList() {
        // 检查网络
        if (!checkNetwork()) {
            // 网络连接正常
            int currentPage = 1;
            // Example: after page 1 loads, loadedPage is 1, so a pull-up requests page 2. A
            // non-empty reply raises loadedPage to 2, and the next pull-up requests page 3. An
            // empty reply leaves loadedPage unchanged, so the same page is asked for again.
            if (pageNo == 1) {
                currentPage = 1;
                loadedPage = 1;
            } else {
                currentPage = loadedPage + 1;
            }

            OTMScheduleReq req = new OTMScheduleReq();
            req.setPageNo(currentPage);
            req.setPageSize(20);
            req.setIsDync(2);
            req.setSortBy(0);
            req.setTeacherId(teacherId);
            BaseRequestT requestT = new BaseRequestT<OTMScheduleReq>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMStuList(UserInfoHelper.getToken(),requestT);
            call.enqueue(new BaseCallBackContext<SketchListResp,ResponseT<SketchListResp>>(this,call){

                @Override
                public void onSucceed(ResponseT<SketchListResp> t, Retrofit retrofit) {
                    super.onSucceed(t, retrofit);
                    // The refresh animation ends on every successful reply, before the body is
                    // checked.
                    refreshHandler.sendEmptyMessage(1);
                    hidenProgessDialog();
                    SketchListResp resp = t.getBizData();
                        // pageNo is read when the reply arrives, not when the request was sent, so
                        // it decides between replacing and appending.
                        if (resp != null && resp.getItems() != null) {
                            // 首先清空已有的课程数据
                            if (pageNo == 1) {
                                sketches.clear();
                            }
                            List<SketchBean> list = resp.getItems();

                            // A short page marks the end of the data. Example: with 40 courses,
                            // pages 1 and 2 each return 20, and page 3 returns 0, which finally
                            // sets no-more-data mode.
                            if (list.size() < 20) {
                                refreshListView.setNoMoreDataMode(true);
                            } else {
                                refreshListView.setNoMoreDataMode(false);
                            }

                            if (pageNo == 2 && list != null && list.size() > 0) {
                                loadedPage++;
                            }

                            // 显示数据
                            if (list != null && list.size() > 0) {
                                CourseUtil.discardFirstRequest(list);
                                sketches.addAll(list);
                            }
                            // Called even for an empty first page, so a cleared list is redrawn as
                            // empty.
                            adapter.notifyDataSetChanged();

                            if (list != null && list.size() > 0) {
                                // 获取课程详细信息
                                List<CourseDyncReq> courseList = new ArrayList<CourseDyncReq>();
                                // Loops over the items of this reply only, so a dynamics request
                                // covers just the newly loaded page.
                                for (SketchBean course : resp.getItems()) {

                                    CourseDyncReq req = new CourseDyncReq();
                                    req.setSketchId(course.getSketchId());
                                    req.setTeaId(course.getAllTeachersId());
                                    courseList.add(req);
                                }

                                // 课程动态数据
                                loadCourseDynamics(courseList);
                            }
                        } else {
                            // 解析数据失败
                            Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                }

                @Override
                public void onCodeError(String code, String msg) {
                    super.onCodeError(code, msg);
                    hidenProgessDialog();
                    // After an error, the placeholder shows only when nothing has loaded yet; rows
                    // already shown stay visible.
                    if (adapter.isEmpty()) {
                        listView.getEmptyView().setVisibility(View.VISIBLE);
                    } else {
                        listView.getEmptyView().setVisibility(View.GONE);
                    }
                    refreshHandler.sendEmptyMessage(1);

                }
            });

        }
    }

    /**
     * Every load path, whether success, error, offline or no more data, sends a message here. The
     * message value is ignored, and each message simply completes the pull-to-refresh gesture.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshListView.onRefreshComplete();
        }
    };

    /**
     * 课程动态数据
     */
    public void loadCourseDynamics(List<CourseDyncReq> list) {

        // All courses of one page go into a single batched request; its reply carries the fresh
        // status fields that updateSketches copies in.
        CourseDyncListReq req = new CourseDyncListReq();
        req.setItems(list);

        BaseRequestT<CourseDyncListReq> requestT = new BaseRequestT<CourseDyncListReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getCourseDyncList(UserInfoHelper.getToken(),requestT);
        call.enqueue(new BaseCallBackContext<SketchListResp,ResponseT<SketchListResp>>(this,call){
            @Override
            public void onSucceed(ResponseT<SketchListResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                SketchListResp resp = t.getBizData();
                if (resp != null && resp.getItems() != null) {
                    // 刷新课程信息
                    updateSketches(resp.getItems());
                } else {
                    Toast.makeText(context,ResourceIds.StringIds.xml_parser_failed,
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCodeError(String code, String msg) {
                // Errors are left to the base callback; the list keeps the data from the page
                // request.
                super.onCodeError(code, msg);
            }
        });
        }

    /**
     * 刷新课程信息
     */
    private void updateSketches(List<SketchBean> sketches) {
        // Compares every updated item with every held item. Held items with a null sketchId are
        // skipped, and each held item with a matching id gets all five fields copied. Example: 20
        // updates against 60 held items make 1200 comparisons.
        for (SketchBean updateSketch : sketches) {
            for (SketchBean sketch : this.sketches) {
                if (sketch.getSketchId()!= null && sketch.getSketchId().equals(updateSketch.getSketchId())) {
                    sketch.setPayCount(updateSketch.getPayCount());
                    sketch.setOrderStatus(updateSketch.getOrderStatus());
                    sketch.setStatus(updateSketch.getStatus());
                    sketch.setSaleStatus(updateSketch.getSaleStatus());
                    sketch.setTeachers(updateSketch.getTeachers());
                }
            }
        }
        // Redraws once after all merges rather than once per match.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when there is no network, so callers go ahead only on false. Offline, it shows
     * the no-network placeholder and ends any loading UI, and a tap reloads from page 1. Online,
     * it sets the normal empty text and image and removes the tap action.
     */
    private boolean checkNetwork() {
        boolean isEmpty = false;
        // 联网判断
        if (!DeviceUtils.isNetworkAvailable(AppGlobals.appContext)) {
            listView.getEmptyView().setVisibility(View.VISIBLE);
            hidenProgessDialog();

            // Ends a pull gesture that started the offline attempt, so the list does not stay in
            // the refreshing state.
            refreshHandler.sendEmptyMessage(1);
            ((TextView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_text)).setText(ResourceIds.StringIds.data_empty_txt_no_network);
            ((ImageView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_image)).setImageResource(ResourceIds.drawable.data_empty_icon_no_network);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageNo = 1;
                    loadCourseList();
                }
            });
            isEmpty = true;
        } else {
            ((TextView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_text)).setText("老师正在努力准备课程...");
            ((ImageView) emptyView.findViewById(ResourceIds.ViewIds.data_empty_image)).setImageResource(ResourceIds.drawable.data_empty_recommend_icon);
            // Cleared so that, with data or once the network is back, tapping the placeholder does
            // not start a reload.
            emptyView.setOnClickListener(null);
        }
        return isEmpty;
    }
    @Override
    public void onClick(View v) {
        // Logs the exit, then closes through the split-screen host when there is one; otherwise it
        // finishes the whole activity.
        if(v.getId() == ResourceIds.ViewIds.backView){
            homePageModel.logPlay();
            if(getSplitFragment() != null){
                getSplitFragment().onBackPressed();
            }else{
                getActivity().finish();
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        // The same exit log as the back view, so both ways out are recorded.
        homePageModel.logPlay();
        return super.onBackPressed();
    }
}
