package cn.teltaren.qfd.course.lib.allreplaysearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.course.lib.ResourceIds;
import cn.teltaren.qfd.course.lib.adapter.SketchReplayAdapter;
import cn.teltaren.qfd.course.lib.contract.SketchListContract;
import cn.teltaren.qfd.course.lib.presenter.SketchListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SettingAllReplaySearchFragment extends BaseFragment implements View.OnClickListener, SketchListContract.View2{

    private View rootView;
    private ClearEditText searchEdit;
    private TextView searchButton;
    private PullToRefreshListView listView;
    private TextView emptyView;

    private SketchListContract.Presenter presenter;
    private SketchReplayAdapter adapter;
    /**
     * This is the adapter's backing list. showResults clears and refills it instead of reassigning
     * it, so the adapter keeps seeing the same object.
     */
    private List<Sketch1V1Bean> sketches = new ArrayList<>();

    private static final int MSG_SET_DATA = 3;
    private static final int MSG_REFRESH_COMPLETE = 4;
    private static final int MSG_SHOW_NO_DATA = 5;
    private static final int MSG_SHOW_NO_NETWORK = 6;
    private static final int MSG_REFRESH_START = 7;

    /**
     * The handler is bound to the thread that builds the fragment. View callbacks post here so the
     * list and empty view are changed only on that thread, whatever thread the presenter calls
     * from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_DATA:
                    // arg1 carries the no-more-data flag as 1 or 0.
                    showResults((List<Sketch1V1Bean>) msg.obj, msg.arg1 == 1);
                    break;
                case MSG_REFRESH_COMPLETE:
                    listView.onRefreshComplete();
                    break;
                case MSG_SHOW_NO_DATA:
                    showNoData();
                    break;
                case MSG_SHOW_NO_NETWORK:
                    showNoNetwork();
                    break;
                case MSG_REFRESH_START:
                    // Any refresh still under way is ended before the refreshing state is shown
                    // again.
                    listView.onRefreshComplete();
                    listView.setRefreshing();
                    break;
                default:break;
            }
        }
    };


    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view is built in onCreate, and onCreateView only returns it. Messages posted
        // while the presenter starts are handled after onCreate returns, by which time the adapter
        // has been set.
        if (ProjectConfig.IS_PAD_PROJECT) {
            rootView = View.inflate(context, ResourceIds.LayoutIds.pad_setting_all_replay_search_fragment, null);
        } else {
            rootView = View.inflate(context, ResourceIds.LayoutIds.phone_setting_all_replay_search_fragment, null);
        }
        initViews();
        initListeners();
        initPresenter();
        initAdapter();
    }

    /**
     * 启动presenter
     */
    private void initPresenter() {
        presenter = new SketchListPresenter(this,this, getActivity(),true);
        presenter.onStart();
    }

    public void initAdapter() {
        adapter = new SketchReplayAdapter(context, sketches);
        listView.setAdapter(adapter);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    /**
     * Any state passed in here is dropped, so the fragment starts from its defaults.
     */
    @Override
    public void setInitialSavedState(Fragment.SavedState state) {
        //忽略保存的状态
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // Each resume gives the search box focus again and opens the keyboard.
        buildSearchBarFocus();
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

    /**初始化控件*/
    private void initViews() {
        searchEdit = (ClearEditText) rootView.findViewById(ResourceIds.ViewIds.setting_lib_course_replay_searchbar_edittext);
        searchButton = (TextView) rootView.findViewById(ResourceIds.ViewIds.setting_lib_course_replay_searchbar_search);
        listView = (PullToRefreshListView) rootView.findViewById(ResourceIds.ViewIds.setting_lib_course_replay_list);
        // Pull-down refreshes and pull-up loads more. Both are handled by the listener set in
        // initListeners.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setNoMoreDataMode(true);
        emptyView = (TextView) rootView.findViewById(ResourceIds.ViewIds.empty);
    }

    private void initListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                doSearch();
                return false;
            }
        });

        searchButton.setOnClickListener(this);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // With an empty query no request is made, and the pull indicator is just closed.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    presenter.refresh();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    presenter.loadMore();
                } else {
                    hideLoading();
                }
            }
        });
        // Retry only works while the empty view is enabled. showNoNetwork enables it and
        // showNoData disables it.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reloadList();
            }
        });

        rootView.findViewById(ResourceIds.ViewIds.setting_lib_course_replay_searchbar_cancle)
                .setOnClickListener(this);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            presenter.onItemClick(i);
        }
    };

    /**
     * 搜索
     */
    private void doSearch(){
        // The query is trimmed and may be empty; the presenter receives it as is.
        presenter.search(searchEdit.getText().toString().trim());
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds.ViewIds.setting_lib_course_replay_searchbar_search){
            KeyboardUtil.closeKeyboard(context);
            doSearch();
        }else if(id == ResourceIds.ViewIds.setting_lib_course_replay_searchbar_cancle){
            // On pad the cancel button acts as a back press. On phone it finishes the activity.
            if (ProjectConfig.IS_PAD_PROJECT){
                context.onBackPressed();
            }else{
                finishActivity();
            }
        }
    }
    /**
     * 显示结果列表
     */
    private void showResults(List<Sketch1V1Bean> sketches, boolean noMoreData) {
        // The empty view is attached only when results arrive, so it is not shown before the first
        // search.
        listView.setEmptyView(emptyView);
        listView.setNoMoreDataMode(noMoreData);
        // A null result leaves the list empty instead of keeping earlier results.
        this.sketches.clear();
        if(null != sketches){
            this.sketches.addAll(sketches);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 没有数据
     */
    private void showNoData() {
        emptyView.setText(ResourceIds.StringIds.course_all_replay_no_data);
        emptyView.setEnabled(false);
    }

    /**
     * 没有网络
     */
    private void showNoNetwork() {
        emptyView.setText(ResourceIds.StringIds.data_empty_txt_no_network);
        emptyView.setEnabled(true);
    }

    private void buildSearchBarFocus(){
        searchEdit.setFocusable(true);
        searchEdit.requestFocus();
        KeyboardUtil.showkeyboard(searchEdit,getActivity());
    }

    /****************************** SketchListContract.View2 ******************************/

    @Override
    public boolean isActive() {
        // The view counts as active only while the fragment is resumed.
        return isOnResume;
    }

    @Override
    public void setPresenter(SketchListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideNetworkError() {
        // Hiding the network error switches the empty view back to the no-data text, with retry
        // disabled.
        handler.sendEmptyMessage(MSG_SHOW_NO_DATA);
    }

    @Override
    public void showNetworkError() {
        handler.sendEmptyMessage(MSG_SHOW_NO_NETWORK);
    }

    @Override
    public void hideLoading() {
        handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
    }

    @Override
    public void refreshList() {
        // A refresh is shown only when there is a query to refresh.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            handler.sendEmptyMessage(MSG_REFRESH_START);
        }
    }

    @Override
    public void showSketches(List<Sketch1V1Bean> sketches, boolean isNoMoreData) {
        Message message = handler.obtainMessage(MSG_SET_DATA);
        message.obj = sketches;
        message.arg1 = isNoMoreData ? 1 : 0;
        handler.sendMessage(message);
    }

    @Override
    public void setFilterConditions(List<CourseConditionItemBean> third, List<CourseConditionItemBean> secend, List<CourseConditionItemBean> first) {
        //do nothing.
    }

}
