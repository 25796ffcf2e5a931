/*
 * Shows the user's course screen: a pull-to-refresh list of sketch items whose header holds an ad
 * banner and a non-scrolling list of pending courses. All layout is inflated and wired in
 * onCreate, and onCreateView only returns that prepared view. A CoursePresenter supplies the data.
 * Its view callbacks post messages to a Handler, so list, banner and hint updates are applied in
 * handleMessage. While there are no sketches, the main list shows a single empty-hint row, which
 * is replaced by the sketch adapter once items arrive; lifecycle events are forwarded to the
 * presenter.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.adapter.CourseListAdapter;
import cn.teltaren.qfd.course.lib.adapter.EmptyViewAdapter;
import cn.teltaren.qfd.course.lib.adapter.SketchAdapter;
import cn.teltaren.qfd.course.lib.contract.CourseHomeContract;
import cn.teltaren.qfd.course.lib.presenter.CoursePresenter;

import com.gc.flashview.MultiFlashView;
import com.gc.flashview.b.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程界面
 *
 */

public class MyCourseFragment extends BaseFragment implements View.OnClickListener
        , BaseFragment.CommonInitMethod, CourseHomeContract.View2 {

    /**
     * Codes read by handleMessage; showNetworkError posts MSG_SHOW_EMPTY, hideNetworkError posts
     * MSG_SHOW_NO_NETWORK and hideLoading posts MSG_REFRESHING.
     */
    private static final int MSG_SHOW_BANNER = 1;
    private static final int MSG_SHOW_COURSES = 2;
    private static final int MSG_SHOW_SKETCHES = 3;
    private static final int MSG_REFRESH_COMPLETE = 4;
    private static final int MSG_SHOW_EMPTY = 5;
    private static final int MSG_SHOW_NO_NETWORK = 6;
    private static final int MSG_REFRESHING = 7;

    private PullToRefreshListView listView;
    private NoScrollListView stayListView;
    private View noStayLayout;
    private TextView noStayHint;
    private TextView moreCourseButton;
    private ImageView backButton;
    private ImageView rightButton;
    private MultiFlashView bannerView;

    // dataset
    private List<Sketch1V1Bean> sketchList = new ArrayList<>();
    /**
     * Rows of the pending-course header list; updateCourses replaces its contents in place and
     * never reassigns the field, then notifies stayAdapter.
     */
    private List<Course1V1Bean> courseList = new ArrayList<>();
    /**
     * Installed on the main list only while sketchList has items, otherwise emptyAdapter is shown;
     * also handed to the presenter in initData.
     */
    private SketchAdapter sketchAdapter;
    private CourseListAdapter stayAdapter;
    /**
     * Wraps emptyView so the no-data or no-network hint appears as a list row below the header,
     * leaving the banner and pending list visible.
     */
    private EmptyViewAdapter emptyAdapter;



    /**
     * Image URLs last loaded into the banner; whether it is empty decides if refreshList and
     * showEmptyView touch auto-play.
     */
    private List<String> bannerUrls = new ArrayList<>();


    private View contentView;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Footer for stayListView, inflated detached; setSketchListVisible attaches or removes it and
     * setCourseListVisible toggles whether it takes clicks.
     */
    private TextView stayListMoreButton;


    /**
     * Assigned in initData, the last step of onCreate, before any click listener or later
     * lifecycle hook that dereferences it can run; setPresenter may replace it.
     */
    private CourseHomeContract.Presenter presenter;

    /**
     * Passes the raw ListView position, which counts header rows, on to the presenter; it is
     * attached only while sketch items are shown.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onSketchItemClick(position);
        }
    };

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating here, giving it match-parent
        // RelativeLayout params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载本地布局文件
        if(ProjectConfig.IS_PAD_PROJECT){
            contentView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.my_course_fragment_layout_pad, null, false);
        }else {
            contentView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.my_course_fragment_layout, null, false);
        }
        // Order matters: initView finds listView and builds emptyView, setAdapter needs both, and
        // initData needs sketchAdapter to hand to the presenter.
        prepareView();
        initView(contentView);
        setAdapter();
        setListener();
        initData();
    }

    public void prepareView() {
    }

    @Override
    public void initView(android.view.View view) {
        // The top-left arrow slot is reused as a timetable button with its own icon; onClick
        // routes its id to openTimetable.
        view.findViewById(ResourceIds.ViewIds.back_arrow).setVisibility(View.VISIBLE);
        backButton = (ImageView) view.findViewById(ResourceIds.ViewIds.back_arrow);
        backButton.setImageResource(ResourceIds.DrawableIds.timetable_bt);

        rightButton = (ImageView) view.findViewById(ResourceIds.ViewIds.actionbar_right_button);
        // Only role 1 gets the search icon; for other roles the button keeps the visibility set in
        // the layout.
        if (UserInfoHelper.getUserInfo().getRole() == 1) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(ResourceIds.DrawableIds.setting_lib_course_replay_searchbar_search_icon);
        }

        ((TextView)view.findViewById(ResourceIds.ViewIds.actionbar_title))
                .setText(ResourceIds.StringIds.my_course_title);

        listView = (PullToRefreshListView) contentView.findViewById(ResourceIds.ViewIds.my_course_pull_list_view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);//支持下拉刷新 上拉加载更多

        // adds header: banner & stay course list
        View headerView;
        // Header and stay-list footer each have pad and phone variants; the footer is only
        // attached later by setSketchListVisible.
        if(ProjectConfig.IS_PAD_PROJECT){
            headerView = context.getLayoutInflater().inflate(ResourceIds.LayoutIds.my_course_fragment_content_pad, null);
            stayListMoreButton= (TextView) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.course_stay_list_more_pad_layout,null);
        }else {
             headerView = context.getLayoutInflater().inflate(ResourceIds.LayoutIds.my_course_fragment_content, null);
            stayListMoreButton= (TextView) LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.course_stay_list_more_layout,null);
        }
        // The header goes onto the inner ListView before setAdapter is called, as older ListView
        // versions require.
        listView.getRefreshableView().addHeaderView(headerView);
        bannerView = (MultiFlashView) headerView.findViewById(ResourceIds.ViewIds.adlist_flasview);
        stayListView = (NoScrollListView)headerView.findViewById(ResourceIds.ViewIds.my_course_stay_list_view);
        noStayLayout = headerView.findViewById(ResourceIds.ViewIds.my_course_no_stay_layout);
        noStayHint = (TextView)headerView.findViewById(ResourceIds.ViewIds.my_course_no_stay_hint);
        moreCourseButton = (TextView)headerView.findViewById(ResourceIds.ViewIds.my_course_more_course_bt);
        // When stayAdapter has no rows, noStayLayout is shown in place of the pending list.
        stayListView.setEmptyView(noStayLayout);

        view.findViewById(ResourceIds.ViewIds.actionbar_right_button).setOnClickListener(this);

        // define empty view
        emptyView = context.getLayoutInflater().inflate(ResourceIds.LayoutIds.sketch_list_empty_view, null, false);
        emptyText = (TextView)emptyView.findViewById(ResourceIds.ViewIds.data_empty_text);
        emptyImage = (ImageView)emptyView.findViewById(ResourceIds.ViewIds.data_empty_image);

        // Posts MSG_SHOW_EMPTY, so the empty row is configured once handleMessage runs, after
        // onCreate has returned.
        showNetworkError();//初始进入设置网络状态


        // Roles 1 and 3 get a different no-pending hint and lose the more-courses button;
        // INVISIBLE keeps its space in the layout.
        if(UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
            noStayHint.setText(ResourceIds.StringIds.course_no_stay_hint_tea);
            moreCourseButton.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public void initData() {
        // Builds the presenter from this fragment and the sketch adapter, starts it, then links
        // the adapter back to the same presenter.
        presenter = new CoursePresenter(this,this,context,sketchAdapter);
        presenter.onStart();
        sketchAdapter.setPresenter(presenter);
    }

    /**
     * set adapter
     */
    @Override
    public void setAdapter() {
        sketchAdapter = new SketchAdapter(context, sketchList);
        stayAdapter = new CourseListAdapter(context, this, courseList);
        emptyAdapter = new EmptyViewAdapter(emptyView);


        // set adapter
        listView.setAdapter(emptyAdapter);
        stayListView.setAdapter(stayAdapter);
    }


    /**
     * set listeners
     */
    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        moreCourseButton.setOnClickListener(this);
        listView.setOnItemClickListener(onItemClickListener);
        stayListMoreButton.setOnClickListener(this);
        //下拉刷新 或上拉加载
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //下拉刷新数据
                presenter.loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                //上拉加载数据
                presenter.loadMoreSketches();
            }
        });

        // Tapping the empty row retries every load; showEmptyHint disables this view, so the tap
        // only works while the no-network hint is shown.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshAll();
            }
        });
    }


    @Override
    public void onClick(View arg0) {
        // Ignores taps that BtnClickUtils reports as a fast double click, so one double tap does
        // not open a screen twice.
        if(BtnClickUtils.isFastDoubleClick()){
            return;
        }
        int id = arg0.getId();
        if (id == ResourceIds.ViewIds.back_arrow) {  //左上角返回箭头 跳转到课程课表
            presenter.openTimetable();

        } else if (id == ResourceIds.ViewIds.actionbar_right_button) {  // 右上角搜索图标
            presenter.openSearch();

        } else if (id == ResourceIds.ViewIds.my_course_more_course_bt) {  // 查看更多课程
            presenter.openAppointment();

        } else if (id == ResourceIds.ViewIds.tvCourseStayListMore) {  // 列表底部的更多按钮
            presenter.loadMoreStayCourses();
        }
    }

    @Override
    public void setPresenter(CourseHomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSketches(List<Sketch1V1Bean> sketchs, boolean noMoreData) {
        // Presenter results are not applied directly; the list and the no-more flag (arg1 as 1 or
        // 0) travel in a Message and are applied in handleMessage.
        Message msg = handler.obtainMessage(MSG_SHOW_SKETCHES);
        msg.obj = sketchs;
        msg.arg1 = noMoreData ? 1 : 0;
        handler.sendMessage(msg);
    }

    @Override
    public void refreshList() {
        // 重新开启banner轮播
        if (bannerView != null && !bannerUrls.isEmpty()) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void showEmptyView() {
        // Stops banner rotation under the same guard as refreshList.
        if (bannerView != null && !bannerUrls.isEmpty()) {
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void setAdVisible(boolean b) {
        // Unlike the list updates, this acts on the banner immediately rather than through the
        // handler.
        bannerView.setCloseBtVisible(b);
    }

    @Override
    public void setCourseListVisible(boolean enable) {
        DebugUtils.d("showStayCourseFromCache", "enableStayListMoreButton:" + enable);
        // Only toggles whether the stay-list footer button reacts to taps.
        stayListMoreButton.setClickable(enable);
    }

    @Override
    public void setSketchListVisible(boolean show) {
        DebugUtils.d("showStayCourseFromCache", "showStayListMoreButton:"+ show);
        // The footer count check keeps the button from being added twice or removed when absent;
        // this class adds no other footer to stayListView.
        if(show) {
            if (stayListView.getFooterViewsCount() == 0) {
                stayListView.addFooterView(stayListMoreButton);
            }
        }else{
            if(stayListView.getFooterViewsCount()>0){
                stayListView.removeFooterView(stayListMoreButton);
            }
        }
    }

    @Override
    public void showCourses(List<Course1V1Bean> courses) {
        Message msg = handler.obtainMessage(MSG_SHOW_COURSES);
        msg.obj = courses;
        handler.sendMessage(msg);
    }

    @Override
    public boolean isActive() {
        // Reports BaseFragment's isOnResume flag.
        return isOnResume;
    }

    @Override
    public void showNetworkError() {
        // Posts MSG_SHOW_EMPTY, which shows the empty-data hint and disables tap-to-retry.
        handler.sendEmptyMessage(MSG_SHOW_EMPTY);
    }

    @Override
    public void hideNetworkError() {
        // Posts MSG_SHOW_NO_NETWORK, which shows the no-network hint and enables tap-to-retry.
        handler.sendEmptyMessage(MSG_SHOW_NO_NETWORK);
    }

    /**
     * show empty view
     */
    private void showEmptyHint() {
        // Role 4 sees a blank empty row; every other role sees only the text hint, never the
        // image.
        if(UserInfoHelper.getUserInfo().getRole() == 4) {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setText(ResourceIds.StringIds.sketch_no_hint_tea);
        }

        // Disabled so the retry click listener does not fire while the list is merely empty.
        emptyView.setEnabled(false);
    }
    /**
     * show no network view
     */
    private void showNoNetworkHint() {
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setText(ResourceIds.StringIds.data_empty_txt_no_network);
        emptyImage.setImageResource(ResourceIds.DrawableIds.data_empty_icon_no_network);
        // Enabled so that tapping the row calls presenter.refreshAll.
        emptyView.setEnabled(true);
    }

    @Override
    public void stopRefreshing() {
        handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
    }

    @Override
    public void hideLoading() {
        // Posts MSG_REFRESHING, which ends any running refresh and then starts the indicator
        // again.
        handler.sendEmptyMessage(MSG_REFRESHING);
    }

    @Override
    public void showAds(List<AdBean> adBeanList) {
        Message msg = handler.obtainMessage(MSG_SHOW_BANNER);
        msg.obj = adBeanList;
        handler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * Empty body, so any saved state supplied before the fragment is added is ignored.
     */
    @Override
    public void setInitialSavedState(Fragment.SavedState state) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only makes the banner focusable in touch mode on every visibility change; the hidden
        // flag is not checked.
        if (bannerView != null)
            bannerView.setFocusableInTouchMode(true);
    }

    // banner list handler
    private void showBanner(List<AdBean> data) {
        // Null leaves the banner as it is; an empty list clears bannerUrls and hides the banner,
        // so refreshList and showEmptyView then leave auto-play alone.
        if (data != null ) {
            bannerUrls.clear();
            if (data.isEmpty()) {
                bannerView.setVisibility(View.GONE);
                return;
            } else {
                // Only each ad's image URL is kept, in list order, so the page index later passed
                // to presenter.onAdClick follows the order of data.
                for (AdBean item : data) {
                    bannerUrls.add(item.getImgUrl());
                }
            }
            // home_banner_bg is passed with the URLs as the banner's default drawable.
            bannerView.loadImages(bannerUrls, ResourceIds.DrawableIds.home_banner_bg);
            bannerView.setOnPageClickListener(new a_2() {
                @Override
                public void onClick(int i) throws Exception {
                    presenter.onAdClick(i);
                }
            });
            bannerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; every
     * update requested by a presenter callback goes through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_BANNER:
                    List<AdBean> data = (List<AdBean>) msg.obj;
                    showBanner(data);
                    break;

                case MSG_SHOW_SKETCHES:
                    updateSketches((List<Sketch1V1Bean>) msg.obj, msg.arg1 == 1);
                    break;

                case MSG_SHOW_COURSES:
                    updateCourses((List<Course1V1Bean>) msg.obj);
                    break;

                // Ends the current refresh and immediately restarts the indicator.
                case MSG_REFRESHING:
                    listView.onRefreshComplete();
                    listView.setRefreshing();
                    break;

                case MSG_REFRESH_COMPLETE:
                    listView.onRefreshComplete();
                    break;

                case MSG_SHOW_EMPTY:
                    showEmptyHint();
                    break;
                case MSG_SHOW_NO_NETWORK:
                    showNoNetworkHint();
                    break;
            }
        }
    };


    private void updateCourses(List<Course1V1Bean> courses) {
        // A null list clears the pending courses; the adapter is notified in every case.
        courseList.clear();
        if (courses != null) {
            courseList.addAll(courses);
        }
        stayAdapter.notifyDataSetChanged();
    }

    private void updateSketches(List<Sketch1V1Bean> sketchs, boolean noMoreData) {
        listView.setNoMoreDataMode(noMoreData);
        // Captured before clearing; it tells whether sketchAdapter is already installed. For
        // example, a first result of 10 items finds it empty and swaps adapters, a later result of
        // 15 only notifies, and a result of 0 restores emptyAdapter and detaches the item
        // listener.
        boolean isEmpty = sketchList.isEmpty();
        sketchList.clear();
        if (sketchs != null) {
            sketchList.addAll(sketchs);
        }

        if (sketchList.size() == 0) {
            listView.setAdapter(emptyAdapter);
            listView.setOnItemClickListener(null);
        } else if (isEmpty) {
            listView.setAdapter(sketchAdapter);
            listView.setOnItemClickListener(onItemClickListener);
        } else {
            sketchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onBackPressed() {
        // clear select
        sketchAdapter.clearSelection();
        return false;
    }
}
