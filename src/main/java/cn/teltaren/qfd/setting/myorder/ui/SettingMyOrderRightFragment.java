/*
 * Builds the "my orders" screen from a RadioGroup of four tabs that swaps four
 * SettingOrderListFragment instances inside R.id.content using show/hide transactions. onCreate
 * runs in a fixed order: initView, then createFragments (types 0–3, all sharing messageHandler),
 * then receiver registration, then showing tab 0, then the tab listener and the coloring of the
 * unpaid label. The isFirstLoad flag keeps the initial display and the first onResume from
 * reloading. After that, every showFragment call on an already-added fragment reloads it, whether
 * triggered by a tab change, the refresh broadcast or a resume. messageHandler relabels the unpaid
 * tab with a pending count and routes paid or cancelled order updates to the matching child.
 */
package cn.teltaren.qfd.setting.myorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.myorder.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单界面
 */
public class SettingMyOrderRightFragment extends BaseFragment implements
		View.OnClickListener, BaseFragment.CommonInitMethod {
	private static String TAG = SettingMyOrderRightFragment.class.getName();

	private View rootView;
	
	private static final int PAGE_SIZE = 20;
	
	private RadioGroup tabGroup;
	private RadioButton unpaidTab;
	private List<CourseOrderBean> orders = new ArrayList<CourseOrderBean>();
	
	private OrderAdapter orderTabAdapter;
	private PullToRefreshListView pullRefreshListView;
	private ListView listView;
	
	/**
	 * Obtained lazily on the first showFragment call and reused afterwards.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Replaced by a fresh transaction on every showFragment call.
	 */
	private FragmentTransaction transaction;
	/**
	 * True from onCreate until the first onResume. While true, showing an already-added fragment
	 * does not reload it.
	 */
	private boolean isFirstLoad=true;
	
	private SettingOrderListFragment allOrdersFragment;
	private SettingOrderListFragment paidFragment;
	private SettingOrderListFragment unpaidFragment;
	private SettingOrderListFragment cancelledFragment;
	/**
	 * The list order is the tab index: 0 all, 1 paid, 2 unpaid, 3 cancelled.
	 */
	private List<SettingOrderListFragment> fragments = new ArrayList<SettingOrderListFragment>();
	private int currentIndex = 0;
	
	private View emptyView;
	private LinearLayout contentLayout;

	/**
	 * Message codes sent by the child fragments through messageHandler.
	 */
	private static final int MSG_PENDING_COUNT = 1;
	private static final int MSG_ORDER_UPDATED = 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(getBaseActivity(), R.layout.setting_my_order_fragment, null);
		// Must come before setupTabListener and highlightUnpaidTab, which dereference tabGroup and
		// unpaidTab.
		initView(rootView);
		
		// Must come before showFragment, which walks the fragments list.
		createFragments();
		
		// 注册广播接收者 用于更新我的订单状态
		registerRefreshReceiver();
		
		isFirstLoad = true;
		currentIndex = 0;
		// With isFirstLoad true, tab 0 is added and shown without a reload.
		showFragment(currentIndex);
		
		setupTabListener();
		highlightUnpaidTab();
	}
	
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BroadCastUtil.REFRESH_SETTING_MY_ORDER_LIST.equals(action)) { //更新我的订单
				// Re-shows the current tab. Once the first onResume has passed, this reloads the
				// already-added fragment.
				showFragment(currentIndex);
			}
		};
	};
	
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastUtil.REFRESH_SETTING_MY_ORDER_LIST);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);
	}
	
	private void unregisterRefreshReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
	}
	
	private void setupTabListener() {
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked state has just changed, so the unpaid label is recoloured before
				// switching fragments.
				highlightUnpaidTab();
				
				if (checkedId == R.id.order_condition_all) {
					currentIndex = 0;
					showFragment(currentIndex);
				}
				if (checkedId == R.id.order_condition_paid) {
					currentIndex = 1;
					showFragment(currentIndex);
				}
				if (checkedId == R.id.order_condition_unpay) {
					currentIndex = 2;
					showFragment(currentIndex);
				}
				if (checkedId == R.id.order_condition_cancelled) {
					currentIndex = 3;
					showFragment(currentIndex);
				}
			}
		});
	}
	
	private void highlightUnpaidTab() {
		// The label is rebuilt from plain text, so earlier spans are dropped. The first three
		// characters get blue when the tab is checked or gray otherwise, and any count suffix gets
		// orange. For "待支付(5)", with length 6, characters 0–3 are blue or gray and 3–6 are orange.
		// The text must be at least three characters long, or setSpan throws.
		SpannableStringBuilder style=new SpannableStringBuilder(unpaidTab.getText().toString());
		ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.course_color_fa4848));
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_theme_color));
		ForegroundColorSpan graySpan = new ForegroundColorSpan(getResources().getColor(R.color.login_text_color4));
		
		int length = unpaidTab.getText().toString().length();
		if (unpaidTab.isChecked()) {
			style.setSpan(blueSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (length > 3) {
				style.setSpan(orangeSpan, 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}else {
			style.setSpan(graySpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (length > 3) {
				style.setSpan(orangeSpan, 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		unpaidTab.setText(style);
	}

	/**
	 * Handed to all four children in createFragments, so every tab reports through this one
	 * handler.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PENDING_COUNT) {
				int unpaidTabNum = msg.arg1;
				if (unpaidTab != null) {
					// A count of 2 gives "待支付(2)". setText drops the coloured spans, so
					// highlightUnpaidTab reapplies them.
					unpaidTab.setText("待支付" + (unpaidTabNum <= 0 ? "" : ("(" + unpaidTabNum + ")")));
					highlightUnpaidTab();
				}
			} else if (msg.what == MSG_ORDER_UPDATED) {
				if (msg.obj == null) {
					return;
				}
				CourseOrderBean order = (CourseOrderBean)msg.obj;
				if (order == null) {
					return;
				}
				// Only paid (type 1) and cancelled (type 3) orders are forwarded. Pending orders
				// and any other type are dropped, and the "all" and unpaid lists are not updated
				// here.
				if (order.getType() == 2) {//待付款
					return;
				}else if (order.getType() == 1) {//1 付款成功
					if (paidFragment != null) {
						paidFragment.updateOrder(order);
					}
				}else if (order.getType() == 3) {//已取消
					if (cancelledFragment != null) {
						cancelledFragment.updateOrder(order);
					}
				}
			}
		};
	};

	
	/** 
	 * 创建Fragment实例 
	 */
	private void createFragments() {
		// Each anonymous subclass only forwards to super, so selecting an order behaves as in
		// SettingOrderListFragment.
		allOrdersFragment = new SettingOrderListFragment() {
			@Override
			public void onOrderSelected(CourseOrderBean order) {
				super.onOrderSelected(order);
			}
		};
		// The split fragment, order type and handler are set before the fragment is ever added to
		// a transaction.
		allOrdersFragment.setSplitFragment(getSplitFragment());
		allOrdersFragment.setOrderType(0);
		allOrdersFragment.setHandler(messageHandler);
		
		paidFragment = new SettingOrderListFragment() {
			@Override
			public void onOrderSelected(CourseOrderBean order) {
				super.onOrderSelected(order);
			}
		};
		paidFragment.setSplitFragment(getSplitFragment());
		paidFragment.setOrderType(1);
		paidFragment.setHandler(messageHandler);
		unpaidFragment = new SettingOrderListFragment() {
			@Override
			public void onOrderSelected(CourseOrderBean order) {
					super.onOrderSelected(order);
				}
		};
		unpaidFragment.setSplitFragment(getSplitFragment());
		unpaidFragment.setOrderType(2);
		unpaidFragment.setHandler(messageHandler);
		cancelledFragment = new SettingOrderListFragment() {
			@Override
			public void onOrderSelected(CourseOrderBean order) {
				super.onOrderSelected(order);
			}
		};
		cancelledFragment.setSplitFragment(getSplitFragment());
		cancelledFragment.setOrderType(3);
		cancelledFragment.setHandler(messageHandler);
		
		if (fragments == null) {
			fragments = new ArrayList<SettingOrderListFragment>();
		}
		fragments.add(allOrdersFragment);
		fragments.add(paidFragment);
		fragments.add(unpaidFragment);
		fragments.add(cancelledFragment);
	}

	/** 
	 * 加载Fragment
	 * @param index 
	 */
	private void showFragment(int index) {
		DebugUtils.d("[app]","===showFragment==index="+index);
		if (fragmentManager==null) {
			fragmentManager = getBaseFragmentManager();
		}
		transaction = fragmentManager.beginTransaction();
		
		if (fragments != null && fragments.size() > 0) {
			for (int i = 0; i < fragments.size(); i++) {
				SettingOrderListFragment orderFragment = fragments.get(i);
				if (i == index) {
					// A fragment that has not been added yet is added and shown. One that is
					// already added is shown and reloaded, except during the first load.
					if(!orderFragment.isAdded()){
						transaction.add(R.id.content, orderFragment).show(orderFragment);
					}else{
						transaction.show(orderFragment);
						if (!isFirstLoad) {
							orderFragment.reload();
						}
					}
				}else {
					// Only added fragments can be hidden; tabs that have never been opened stay
					// out of the container.
					if(orderFragment.isAdded()){
						transaction.hide(orderFragment);
					}
				}
			}
		}
		
		// commitAllowingStateLoss avoids an IllegalStateException when this runs after state has
		// been saved, such as a broadcast arriving while stopped. The change may then be lost if
		// the state is restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void initView(View view) {
		tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
		unpaidTab = (RadioButton) rootView.findViewById(R.id.order_condition_unpay);
		
		View titleLayout = rootView.findViewById(R.id.backView);
		titleLayout.setVisibility(View.GONE);
		
		TextView titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		titleView.setText("我的订单");
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugUtils.d("[app]","===fragment==isFirst="+isFirstLoad);
		// The first resume only clears the flag, since onCreate has already shown the tab. Later
		// resumes re-show and reload the current tab.
		if (!isFirstLoad) {
			showFragment(currentIndex);
		}else {
			isFirstLoad =false;
		}
	}
	
	@Override
	public void setAdapter() {
	}
	
	private void refreshOrders() {
	}
	
	@Override
	public void setListener() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with registerRefreshReceiver in onCreate.
		unregisterRefreshReceiver();
	}
}
