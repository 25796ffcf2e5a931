/*
 * Builds a tabbed "my orders" screen from a ViewPager and a scroll indicator. It has four tabs,
 * described by maps in tabList, whose tab position equals the order type 0–3. Tab pages are
 * SettingOrderList2Fragment instances, created lazily through fragmentProvider and cached in
 * fragments by position. Selecting a page or receiving the local refresh broadcast calls
 * refreshData on the cached fragment. The children report back through refreshHandler: a pending
 * count relabels the type-2 tab, and a moved order is prepended to the tab of its type. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package cn.teltaren.qfd.setting.myorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.qfd.setting.R;
import cn.teltaren.qfd.setting.myorder.adapter.OrderTabAdapter;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.b.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面打开Fragment（有几个tab项，选择某项后就打开、隐藏相应的fragment）
 */
public class SettingMyOrderRight2Fragment extends BaseFragment implements
		View.OnClickListener, BaseFragment.CommonInitMethod {
	private static String TAG = SettingMyOrderRight2Fragment.class.getName();
	
	private View rootView;
	private IndicatorViewPager indicatorHelper;
	
	private String typeKey = "TYPE";
	private String nameKey = "NAME";
	
	/**
	 * After initTabs, entry i holds type i. That is why fragments can be indexed both by tab
	 * position and by order type.
	 */
	private List<Map<String, Object>> tabList = new ArrayList<Map<String,Object>>();
	private OrderTabAdapter tabAdapter;
	/**
	 * Sized to the four tabs. A slot stays null until the adapter asks fragmentProvider for that
	 * position.
	 */
	private SettingOrderList2Fragment[] fragments = new SettingOrderList2Fragment[4];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(getBaseActivity(), R.layout.setting_my_order_main_fragment, null);
		// initTabs must run before setupTabs, because the adapter built there is given tabList.
		initTabs();
		setupTabs(rootView);
		
		// 注册广播接收者 用于刷新我的订单
		registerReceiver3();
	}

	private void setupTabs(View view) {
		View titleLayout = rootView.findViewById(R.id.backView);
		titleLayout.setVisibility(View.GONE);
		
		TextView titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		titleView.setText("我的订单");
		
		ViewPager mViewPager = (ViewPager) view.findViewById(R.id.tab_viewPager);
		ScrollIndicatorView mIndicator = (ScrollIndicatorView) view.findViewById(R.id.tab_indicator);
		mIndicator.setOnTransitionListener(new a_2().a(
				getColor(R.color.app_theme_color), getColor(R.color.login_text_color4))
				.a(15, 15));
		mIndicator.setScrollBar(new com.shizhefei.view.indicator.a.a_2(context, getColor(R.color.app_theme_color), 4));
		mIndicator.setSplitAuto(true);
		
		// ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
		// kept alive.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int new_index) {
				// 每次选择某项时刷新该Fragment
				SettingOrderList2Fragment tabFragment = fragments[new_index];
				if (tabFragment != null) {
					tabFragment.refreshData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		indicatorHelper = new IndicatorViewPager(mIndicator, mViewPager);
		// fragmentProvider is a field initialiser, so it already exists when onCreate reaches this
		// line.
		tabAdapter = new OrderTabAdapter(context, tabList, fragmentManager, fragmentProvider);
		indicatorHelper.setAdapter(tabAdapter);
		tabAdapter.setIndicator(indicatorHelper);
	}

	
	private void initTabs() {
		// Clearing first keeps a repeated call from appending a second set of four tabs.
		tabList.clear();
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(typeKey, 0);
		map.put(nameKey, "全部");
		tabList.add(map);
		
		map = new HashMap<String, Object>();
		map.put(typeKey, 1);
		map.put(nameKey, "已支付");
		tabList.add(map);
		
		map = new HashMap<String, Object>();
		map.put(typeKey, 2);
		map.put(nameKey, "待支付");
		tabList.add(map);
		
		map = new HashMap<String, Object>();
		map.put(typeKey, 3);
		map.put(nameKey, "已取消");
		tabList.add(map);
		
	}

	@Override
	public void initView(View view) {
		View titleLayout = rootView.findViewById(R.id.backView);
		titleLayout.setVisibility(View.GONE);
		
		TextView titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
		titleView.setText("我的订单");
	}

	@Override
	public void initData() {}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Creates each page at most once. It passes the tab's type from tabList, plus refreshHandler
	 * and the split fragment, and returns the cached instance on later calls.
	 */
	private OrderTabAdapter.FragmentProvider fragmentProvider = new OrderTabAdapter.FragmentProvider() {
		@Override
		public Fragment createFragment(int position) {
				if (fragments[position] == null) {
					fragments[position] = SettingOrderList2Fragment.newInstance(
							(Integer)tabList.get(position).get(typeKey), refreshHandler, getSplitFragment());
				}
				return fragments[position];
			}
	};

	@Override
	public void setAdapter() {
	}
	
	/**
	 * Message 1 carries a pending-order count in arg1, and message 2 carries a CourseOrderBean in
	 * obj. The Handler binds to the Looper of the thread that constructs this fragment.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int objNum = msg.arg1;
				if (tabList == null || tabAdapter == null) {
					return;
				}
				// 更新“待支付”标签上的数量
				for (Map<String, Object> tab : tabList) {
					// The tab is matched by its stored type rather than its position, and the loop
					// stops after the first match.
					if(2 == ((Integer)tab.get(typeKey)).intValue()) {
						// A count of 3 gives "待支付(3)"; zero or a negative count gives plain "待支付".
						// The selected tab is then redrawn.
						tab.put(nameKey, "待支付" + (objNum <= 0 ? "" : ("(" + objNum + ")")));
						tabAdapter.refreshSelectedTab();
						break;
					}
				}
			} else if (msg.what == 2 && msg.obj instanceof CourseOrderBean) {
				// An order that left a filtered tab goes to the top of the tab of its new type.
				CourseOrderBean order = (CourseOrderBean) msg.obj;
				// Only types 1–3 qualify: type 0 is the "all" tab and is excluded by the lower
				// bound, and type 3 is the last valid slot. For example, a type-3 order goes to
				// the top of fragments[3], but only once that page has been created.
				if (order.getType() > 0 && order.getType() < fragments.length && fragments[order.getType()] != null) {
					fragments[order.getType()].prependOrder(order);
				}
			}
		}
	};
	
	private void refreshTabs() {}
	
	// 更新我的订单
	private BroadcastReceiver orderListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadCastUtil.REFRESH_SETTING_MY_ORDER_LIST.equals(action)) {
				if (indicatorHelper == null) {
					return;
				}
				
				// The value returned by the indicator helper is bounds-checked before it is used
				// as an index into fragments.
				int index = indicatorHelper.f();
				if (index < 0 || index >= fragments.length) {
					return;
				}
				
				SettingOrderList2Fragment fragment = fragments[index];
				// A tab that has never been created has nothing to refresh.
				if (fragment != null) {
					fragment.refreshData();
				}
			}
		}
	};
	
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
		
		unregisterReceiver3();
	}
	
	/**
	 *  注册广播接收者 用于刷新我的订单状态
	 */
	private void registerReceiver3() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadCastUtil.REFRESH_SETTING_MY_ORDER_LIST);
		// LocalBroadcastManager delivers only broadcasts sent inside this process.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderListReceiver, filter);
	}
	
	/**
	 *  反注册广播接收者
	 */
	private void unregisterReceiver3() {
		// Pairs with the registration made in onCreate; it must use the same receiver instance.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(orderListReceiver);
	}
}
