/*
 * Shows a pull-to-refresh list of homework items and serves as the view side of a presenter pair.
 * onCreate inflates a phone or pad layout, wires the views, adapter and listeners, then builds a
 * HomeworkListPresenter around this fragment and starts it. The presenter drives the screen
 * through the contract methods. Most of them only post a message code to a handler, whose
 * handleMessage then replaces the rows, ends or restarts refreshing, or switches the empty view
 * between a no-homework state and a no-network state. Lifecycle calls are forwarded to the
 * presenter.
 */
package cn.teltaren.qfd.homework.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.PublicSelectPopWindowView;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.a.HomeworkListAdapter;
import cn.teltaren.qfd.homework.lib.contract.HomeworkListContract;
import cn.teltaren.qfd.homework.lib.presenter.HomeworkListPresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CommonInitMethod, HomeworkListContract.ListPresenter {
	private View rootView;
	private PullToRefreshListView listView;
	private HomeworkListAdapter adapter;
	private View emptyView;//页面出现空布局时 
	private ImageView emptyImage;
	private TextView emptyText;	
	private View bottomLayout;
	private LinearLayout topFilterLayout;
	
	/**
	 * Rows for the adapter; applyData replaces the whole contents on each delivery and
	 * renderNoNetwork empties it, each followed by notifyDataSetChanged.
	 */
	private List<HomeworkListBean> dataList=new ArrayList<HomeworkListBean>();
	/**
	 * Set in initData and replaceable through setPresenter; the lifecycle forwards below rely on
	 * it being non-null, which holds because onCreate runs first.
	 */
	private HomeworkListContract.ListView2 presenter;
	
	private static final int MSG_RESERVED_1 = 1;
	private static final int MSG_RESERVED_2 = 2;
	/**
	 * appendHomeworks posts this code, showFilterPopup posts 4, loadNextPage 5, refreshHomeworks 6
	 * and clearFilter 7.
	 */
	private static final int MSG_APPLY_DATA = 3;
	private static final int MSG_REFRESH_DONE = 4;
	private static final int MSG_SHOW_EMPTY = 5;
	private static final int MSG_SHOW_NO_NETWORK = 6;
	private static final int MSG_START_REFRESH = 7;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // rootView already exists here because onCreate, which runs before onCreateView, inflated
        // it.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must provide every id looked up in initView and setListener.
		if(ProjectConfig.IS_PAD_PROJECT){
			rootView=getLayoutInflater(savedInstanceState).inflate(R.layout.homework_fragment_layout_pad, null, false);
		}else{
			rootView=getLayoutInflater(savedInstanceState).inflate(R.layout.homework_fragment_layout, null, false);
		}
		// Order matters: setAdapter and setListener use listView and emptyView found by initView,
		// and the presenter is created only once the screen is wired.
		initExtras();
		initView(rootView);
		setAdapter();
		setListener();
		initData();
	}

	public void initExtras() {
	}

	@Override
	public void initView(View view) {
		if(!ProjectConfig.IS_PAD_PROJECT){
			view.findViewById(R.id.back_arrow).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.back_arrow).setVisibility(View.GONE);
		}
		// A role value of 4 selects the homework_list_fragment_title_stu string; any other role
		// gets the _tea one.
		if(UserInfoHelper.getUserInfo().getRole() == 4){
			((TextView)view.findViewById(R.id.actionbar_title)).setText(R.string.homework_list_fragment_title_stu);
		}else{
			((TextView)view.findViewById(R.id.actionbar_title)).setText(R.string.homework_list_fragment_title_tea);
		}
		topFilterLayout = (LinearLayout) view.findViewById(R.id.linear_top_filter);
		// The filter bar stays hidden until applyFilter makes it visible.
		topFilterLayout.setVisibility(View.GONE);
		
		
		bottomLayout = view.findViewById(R.id.linear_bottom);
		listView = (PullToRefreshListView)rootView.findViewById(R.id.all_courses_replay_listview);
		// BOTH enables pull-down and pull-up, which reach the two callbacks set in setListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		emptyView = rootView.findViewById(R.id.data_empty_layout);
		listView.setEmptyView(emptyView);
		emptyText = (TextView) emptyView.findViewById(R.id.data_empty_text);
		emptyImage = (ImageView) emptyView.findViewById(R.id.data_empty_image);
		// This only posts MSG_SHOW_EMPTY; the handler runs renderEmpty after onCreate returns,
		// once the adapter and presenter exist.
		loadNextPage();
	}

	@Override
	public void initData() {
		presenter=new HomeworkListPresenter(this, this, context);
		presenter.onStart();
	}

	@Override
	public void setAdapter() {
		adapter=new HomeworkListAdapter(context, dataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		// backView is looked up only on phone layouts, matching the back arrow that initView hides
		// on pad.
		if(!ProjectConfig.IS_PAD_PROJECT)rootView.findViewById(R.id.backView).setOnClickListener(this);
		rootView.findViewById(R.id.rightView).setOnClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				presenter.showEmptyView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				presenter.loadMore();
			}
		});
		// A tap asks the presenter to reload, but only while the view is enabled, which
		// renderNoNetwork sets and renderEmpty clears.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.refreshList();
				
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		// Taps reported as a fast double click are dropped; otherwise only backView leads to an
		// action.
		if(!BtnClickUtils.isFastDoubleClick()){
			if(view.getId()==R.id.backView){
				context.onBackPressed();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
			presenter.isFilterSelected(position);
		}
	};

	/**
	 * Built without an explicit Looper, so it runs on the thread that constructs the fragment;
	 * posting to it lets the methods below be called from any thread while views change only here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_APPLY_DATA: {
					List<HomeworkListBean> models = (List<HomeworkListBean>) msg.obj;
					// arg1 carries loadFinish as 1 or 0; for example appendHomeworks(list, true)
					// arrives with arg1 1 and becomes applyData(list, true).
					applyData(models, msg.arg1 == 1);
				} break;

				case MSG_REFRESH_DONE: {
					listView.onRefreshComplete();
				} break;

				case MSG_START_REFRESH: {
					// Any refresh in progress is completed before the refreshing state is set
					// again.
					listView.onRefreshComplete();
					listView.setRefreshing();
				} break;
				case MSG_SHOW_EMPTY: {
					renderEmpty();
				} break;

				case MSG_SHOW_NO_NETWORK: {
					renderNoNetwork();
				} break;
			}
		}
	};
	
	@Override
	public void setPresenter(HomeworkListContract.ListView2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void appendHomeworks(List<HomeworkListBean> models, boolean loadFinish) {
		Message msg = handler.obtainMessage(MSG_APPLY_DATA);
		msg.obj = models;
		msg.arg1 = loadFinish ? 1 : 0;
		handler.sendMessage(msg);
	}

	@Override
	public void applyFilter(SparseArray<List<CourseConditionItemBean>> datas,
			int[] defaultPositions, PublicSelectPopWindowView.OnSelectedCallBack callBack) {
		// Unlike the posting methods, this touches views directly, so it must be called on the UI
		// thread.
		topFilterLayout.setVisibility(View.VISIBLE);
		new PublicSelectPopWindowView(context , topFilterLayout , datas , defaultPositions , callBack);
	}

	@Override
	public boolean hasMore() {
		// Answers with BaseFragment's isOnResume field; no paging state is kept in this fragment.
		return isOnResume;
	}

	@Override
	public void loadNextPage() {
		handler.sendEmptyMessage(MSG_SHOW_EMPTY);
	}

	@Override
	public void refreshHomeworks() {
		handler.sendEmptyMessage(MSG_SHOW_NO_NETWORK);
	}

	private void renderEmpty() {
		emptyText.setText(R.string.homework_no);
		emptyImage.setImageResource(R.drawable.data_empty_icon);
		emptyView.setVisibility(View.VISIBLE);
		// Disabled so that tapping the no-homework state does not fire the reload listener.
		emptyView.setEnabled(false);
	}

	private void renderNoNetwork() {
		emptyText.setText(R.string.data_empty_txt_no_network);
		emptyImage.setImageResource(R.drawable.data_empty_icon_no_network);
		// The rows are cleared so nothing shows behind the no-network message, and enabling the
		// view makes a tap call presenter.refreshList().
		dataList.clear();
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setEnabled(true);
	}

	@Override
	public void showFilterPopup() {
		handler.sendEmptyMessage(MSG_REFRESH_DONE);
	}

	@Override
	public void clearFilter() {
		handler.sendEmptyMessage(MSG_START_REFRESH);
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
	 * 列表数据应用
	 * @param models
	 */
	private void applyData(List<HomeworkListBean> models, boolean loadFinish) {
		// Each delivery replaces the rows instead of adding to them, and null leaves none; for
		// example, 10 models with loadFinish true give 10 rows and no-more-data mode on.
		listView.setNoMoreDataMode(loadFinish);
		dataList.clear();
		if(models != null) dataList.addAll(models);
		
		// The empty view is hidden even when models is empty or null.
		emptyView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void setInitialSavedState(Fragment.SavedState state) {
		
	}
}
