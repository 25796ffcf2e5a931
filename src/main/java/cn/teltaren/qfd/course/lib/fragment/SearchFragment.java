/*
 * Searches sketches by keyword and lists them in a pull-to-refresh list, opening a detail screen
 * when a row is tapped. The root view is inflated once in onCreate and wired in onCreateView,
 * where a search field is injected into the action bar. Each search sends a paged request. On
 * success it merges the items into sketchList, fills in default status text and posts a message
 * whose handler refreshes the adapter and empty hint. The pull listeners and the response callback
 * share refreshMode, pageNo, lastKeyword and hasMore.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.Course1V1Api;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.course1v1.Sketch1v1ListReq;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1ListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.adapter.SketchAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 课程搜索界面
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private static final int MSG_SHOW_SKETCHES = 3;

    private static final int MSG_REFRESH_COMPLETE = 4;
    private static final int MSG_SHOW_EMPTY = 5;
    private static final int MSG_SHOW_NO_NETWORK = 6;
    private static final int MSG_REFRESHING = 7;

    private LinearLayout backLayout;
    private TextView closeButton;
    private TextView titleView;
    private PullToRefreshListView listView;
    private View rootView;

    private RelativeLayout actionBarLayout;
    private View searchEditView;
    private EditText searchEdit;
    private ImageView searchButton;
    private TextView emptyText;

    // dataset
    private SketchAdapter adapter;
    private int refreshMode = 1;//1.下拉刷新 2 上拉加载更多
    /**
     * Last page that loaded items; a pull-up requests pageNo + 1, and the field advances only in
     * onSucceed.
     */
    private int pageNo = 1;//数据页数
    private List<Sketch1V1Bean> sketchList = new ArrayList<>();
    /**
     * Keyword of the most recent request; pulls reuse it when the field is empty, since the search
     * button clears the field.
     */
    private String lastKeyword;

    /**
     * Set after each response to whether it held fewer than 20 items; while true, a pull-up only
     * ends the indicator. For example, 20 items gives false and allows another page, and 7 gives
     * true.
     */
    private boolean hasMore = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareView();
        // Inflated once; onCreateView reruns the setup steps on this same view each time it is
        // called.
        rootView = View.inflate(getContext(), ResourceIds.LayoutIds.pad_search_fragment,null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be found before setupData creates the adapter and before listeners are
        // attached.
        setupViews(rootView);
        setupData();
        setupListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void prepareView() {}

    public void setupViews(View contentView) {
        backLayout = (LinearLayout) contentView.findViewById(ResourceIds.ViewIds.backView);
        closeButton = (TextView) contentView.findViewById(ResourceIds.ViewIds.back_title);
        closeButton.setVisibility(View.VISIBLE);
        contentView.findViewById(ResourceIds.ViewIds.back_arrow).setVisibility(View.GONE);

        titleView = (TextView) contentView.findViewById(ResourceIds.ViewIds.actionbar_title);


        actionBarLayout = (RelativeLayout) contentView.findViewById(ResourceIds.ViewIds.layout_actionbar);
        // Centers the search field vertically and pins it to the right of the action bar with a
        // 30-pixel right margin.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.setMargins(0,0,30,0);
        // Removes the field added by an earlier onCreateView, so repeated setup on the reused root
        // view does not stack search boxes.
        if (searchEditView != null) actionBarLayout.removeView(searchEditView);
        searchEditView = View.inflate(context, ResourceIds.LayoutIds.course_search_edit_layout, null);
        searchEditView.setLayoutParams(param);
        actionBarLayout.addView(searchEditView);
        searchEdit = (EditText) searchEditView.findViewById(ResourceIds.ViewIds.edit);
        searchButton = (ImageView) searchEditView.findViewById(ResourceIds.ViewIds.search_iv);
        emptyText = (TextView) contentView.findViewById(ResourceIds.ViewIds.empty);

        listView = (PullToRefreshListView) contentView.findViewById(ResourceIds.ViewIds.course_search_list);
        // emptyText appears when the adapter has no rows; searchSketches blanks it at the start of
        // each search.
        listView.setEmptyView(emptyText);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored. The field is cleared after the search; a later pull
                // re-queries the last keyword unless new text has been typed.
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    refreshMode = 1;
                    searchSketches(searchEdit.getText().toString());
                    // The title echoes the typed keyword, read before the field is cleared.
                    titleView.setText("搜索\""+searchEdit.getText().toString()+"\"的结果");
                    searchEdit.setText("");
                }
            }
        });

        ((TextView) contentView.findViewById(ResourceIds.ViewIds.actionbar_title)).setWidth(ScreenUtils.dp2px(150));
        ((TextView) contentView.findViewById(ResourceIds.ViewIds.actionbar_title)).setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    public void setupData() {
        closeButton.setText("关闭");
        titleView.setText("搜索课程");
        // sketchList is handed to the adapter once; responses change it in place and
        // updateSketches notifies.
        adapter = new SketchAdapter(context, sketchList);
        listView.setAdapter(adapter);
    }

    private void setupListeners() {
        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a header row, so position 1 maps to sketchList
                // index 0; taps outside the list range are ignored.
                if ((position -1) >= 0 && position-1 < sketchList.size()) {
                    openCourseDetail(sketchList.get(position-1));
                }
            }
        });

        //下拉刷新 或上拉加载
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新数据
                // With no network, checkNetworkState shows the no-network hint, and the pull only
                // ends the indicator.
                if (!checkNetworkState()) {
                    stopRefreshing();
                } else {
                    refreshMode = 1;
                    // A pull reuses the text currently in the field. With an empty field it uses
                    // the last searched keyword, or only ends the refresh indicator if there is none.
                    if(!TextUtils.isEmpty(searchEdit.getText().toString()))
                        searchSketches(searchEdit.getText().toString());
                    else if (!TextUtils.isEmpty(lastKeyword))
                        searchSketches(lastKeyword);
                    else stopRefreshing();

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载数据
                //判断是否有更多数据
                if (hasMore) {
                    // hasMore is true when the last page was short, so nothing is fetched.
                    stopRefreshing();
                } else {
                    // Pull-up skips the network check and uses the same keyword fallback as
                    // pull-down.
                    refreshMode = 2;
                    if(!TextUtils.isEmpty(searchEdit.getText().toString()))
                        searchSketches(searchEdit.getText().toString());
                    else if (!TextUtils.isEmpty(lastKeyword))
                        searchSketches(lastKeyword);
                    else stopRefreshing();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (ResourceIds.ViewIds.backView == id) { //关闭
            // Closing goes through the containing split fragment's back handling.
            getSplitFragment().onBackPressed();
        }
    }

    /**
     * 通过关键字搜索课程列表
     * @param keyword 搜索关键字
     */
    private void searchSketches(String keyword) {
        // Clears the previous hint so no stale empty or no-network text shows while the request is
        // pending.
        emptyText.setText("");
        // Stored before the request is sent, so a failed search still becomes the keyword that
        // later pulls retry.
        lastKeyword = keyword;
        // 下拉刷新 asks for page 1, 上拉加载 for the page after the last one received.
        final int requestPageNo = refreshMode == 1 ? 1 : pageNo + 1;
        Sketch1v1ListReq request = new Sketch1v1ListReq();
        // For example, after two successful pages pageNo is 2, so a pull-up requests page 3 and a
        // pull-down requests page 1.
        request.setPageNo(requestPageNo);
        request.setPageSize(20);//默认显示20个
        request.setKeyword(keyword);
        BaseRequestT<Sketch1v1ListReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, request);
        // The request carries the current user token; the callback context is this fragment.
        Call<ResponseT<Sketch1V1ListResp>> call = BaseApiService.getService().getApiImp(Course1V1Api.class).getSketch1V1List(UserInfoHelper.getToken(), baseRequestT);
        call.enqueue(new BaseCallBackContext<Sketch1V1ListResp, ResponseT<Sketch1V1ListResp>>(this, this, call) {

            @Override
            public void onSucceed(ResponseT<Sketch1V1ListResp> t, Retrofit retrofit) {
                super.onSucceed(t, retrofit);
                // The refresh indicator stops on every success, before the payload is checked.
                SearchFragment.this.stopRefreshing();
                Sketch1V1ListResp resp = t.getBizData();
                if (resp != null && resp.getItems() != null) {
                    // Pull-down replaces the list; pull-up appends to it.
                    if (refreshMode == 1)
                        sketchList.clear();
                    // pageNo moves only when items come back, so a pull-up without items retries
                    // the same page next time.
                    pageNo = requestPageNo;

                    List<Sketch1V1Bean> cachedList = resp.getItems();
                    hasMore = cachedList.size() < 20;
                    sketchList.addAll(cachedList);
                    // Defaults are filled on the whole list, including beans from earlier pages,
                    // before the UI message is posted.
                    SearchFragment.this.fillStatusTexts();
                    SearchFragment.this.showSketches(sketchList, hasMore);
                } else {
                    // A missing payload or item list leaves the current results untouched and only
                    // shows a toast.
                    Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeError(String code, String msg) {
                super.onCodeError(code, msg);
                // On a server error code only the indicator stops; the list and the hint stay as
                // they were.
                SearchFragment.this.stopRefreshing();
            }
        });
    }

    private void updateSketches(List<Sketch1V1Bean> sketchs, boolean noMoreData) {
        // Sets the no-data text; emptyText is only visible when the adapter has no rows, so the
        // text stays hidden while items exist.
        showNoDataHint(); //设置无数据提示
        listView.setNoMoreDataMode(noMoreData);
        // Reinstalls the same adapter before notifying it of the changed list.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public void showNoDataHint() {
        handler.sendEmptyMessage(MSG_SHOW_EMPTY);//消息机制处理content显示内容
    }

    /** 消息处理机制，显示空数据
     *
     */
    private void applyNoDataHint() {
        emptyText.setText(ResourceIds.StringIds.course_all_replay_no_data);
        emptyText.setEnabled(false);
    }

    public void showNoNetwork() {
        handler.sendEmptyMessage(MSG_SHOW_NO_NETWORK);
    }

    public void showSketches(List<Sketch1V1Bean> sketchs, boolean noMoreData) {
        Message msg = handler.obtainMessage(MSG_SHOW_SKETCHES);
        msg.obj = sketchs;
        msg.arg1 = noMoreData ? 1 : 0;
        handler.sendMessage(msg);
    }

    public void stopRefreshing() {
        handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
    }


    /**
     * Created with the fragment, so updates requested from the network callback run on the looper
     * of the thread that built it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SHOW_SKETCHES:
                    updateSketches((List<Sketch1V1Bean>) msg.obj, msg.arg1 == 1); //获取网络数据，更新UI
                    break;

                case MSG_REFRESHING:
                    // Ends any running refresh and immediately starts the indicator again.
                    listView.onRefreshComplete();
                    listView.setRefreshing();
                    break;

                case MSG_REFRESH_COMPLETE:
                    listView.onRefreshComplete();
                    break;

                case MSG_SHOW_EMPTY:
                    applyNoDataHint();
                    break;
                case MSG_SHOW_NO_NETWORK:
                    emptyText.setText(ResourceIds.StringIds.data_empty_txt_no_network);
                    break;

            }
        }
    };


    private void fillStatusTexts() {
        //处理课程列表课程状态
        for (Sketch1V1Bean bean : sketchList) {
            // Status 3 or 4 puts the past-course count into the course-count field; the beans are
            // changed in place on every response.
            if (bean.getStatus() == 4 || bean.getStatus() == 3) {
                bean.setCourseCount(bean.getPastCourseCount());
            }
            // default status text for textView
            if (StringUtils.isEmpty(bean.getChangeStatusText())) {
                // Beans without status text get the shared default string, so every row has text.
                bean.setChangeStatusText(
                        context.getResources().getString(
                                ResourceIds.StringIds.couse_detail_hint
                        ));
            }
        }
    }



    private void openCourseDetail(final Sketch1V1Bean data) {
        // jump course info
        CourseDetailFragment courseDetailFragment = (CourseDetailFragment) getSplitFragment().getFragment(CourseDetailFragment.class.getName());
        // Reuses the detail fragment that the split fragment holds under this class name, or
        // creates one, then loads the tapped sketch into it before showing it.
        if (courseDetailFragment == null) {
            courseDetailFragment = new CourseDetailFragment();
        }
        courseDetailFragment.loadCourse(data.getSketchId(),0);
        courseDetailFragment.ShowSubfragment(getSplitFragment(),false);
    }



    /**
     * 检查网络
     *
     * @return 网络是否可用
     */
    public boolean checkNetworkState() {
        // Besides returning availability, sets the empty text: the no-network hint when offline,
        // otherwise the no-data hint.
        boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(context);
        if (!isNetworkAvailable) {
            showNoNetwork();
        } else {
            showNoDataHint();
        }
        return isNetworkAvailable;
    }

}
