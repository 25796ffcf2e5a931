/*
 * Shows the provinces stored in the local database and passes the cities of a tapped province on
 * to a RightFragment. onCreate builds the view once and keeps it in rootView, which onCreateView
 * returns. It then posts a background task that reads every ProvinceBean and hands the result to
 * the main-thread handler as message 0, which appends it to provinces. On a tablet build the city
 * fragment is shown inside splitFragment, which must be set beforehand; on a phone RightActivity
 * is started with the cities in the CityBeanList extra.
 */
package cn.teltaren.qkx.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qkx.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LeftFragment extends BaseFragment {
	private static String TAG = LeftFragment.class.getName();
	private View rootView;
	private ListView listMenu;
	private SplitFragment splitFragment;// 所在的SplitFragment
	/**
	 * Backing list of provinceAdapter; in this class only the handler adds to it, and it does so
	 * on the main thread.
	 */
	private List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view built in onCreate rather than inflating one here.
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.left_fragment, null, false);

		listMenu = (ListView) rootView.findViewById(R.id.list_menu);

		// The database read runs off the main thread. It collects the provinces into a new list,
		// then message 0 hands them to the main thread, which adds them to the list the adapter
		// wraps and redraws.
		ThreadPoolManager.postLongTask(new ThreadPoolTask("getProvinceData") {

			@Override
			public void doTask(Object o) {
				BundleDbHelper bundleDbHelper = new BundleDbHelper();
				Collection result = bundleDbHelper
						.queryForAll(ProvinceBean.class);
				if (result != null) {
					List<ProvinceBean> loaded = new ArrayList<ProvinceBean>();
					for (ProvinceBean province : (Collection<ProvinceBean>) result) {
						loaded.add(province);
					}
					handler.obtainMessage(0, loaded).sendToTarget();
				}
			}
		});
		// The adapter starts out over an empty list, and the rows appear when message 0 arrives.
		provinceAdapter = new ArrayAdapter<ProvinceBean>(getBaseActivity(),
				R.layout.province_item_layout, R.id.province_name,
				provinces);
		listMenu.setAdapter(provinceAdapter);
		listMenu.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Copies the cities into an ArrayList because putParcelableArrayListExtra takes
				// that type; a province with 3 cities gives a 3-element list.
				ArrayList<CityBean> list = new ArrayList<CityBean>();
				Collection<CityBean> cities = provinces.get(position).getAreaList();
				for (CityBean areaBean:cities) {
					list.add(areaBean);
				}
				if (ProjectConfig.IS_PAD_PROJECT) {
					if (splitFragment != null) {
						RightFragment rightFragment = new RightFragment();
						rightFragment.loadCities(list);
						rightFragment.ShowSubfragment(splitFragment, true);
					}
				} else {
					Intent intent = new Intent(context, RightActivity.class);
					intent.putParcelableArrayListExtra("CityBeanList", list);
					context.startActivity(intent);
				}
			}

		});
	}

	/**
	 * Message 0 is handled on the main thread only after onCreate returns, so this field is
	 * already set even though the task is posted before it is created.
	 */
	private ArrayAdapter<ProvinceBean> provinceAdapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:
				provinces.addAll((List<ProvinceBean>) msg.obj);
				provinceAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public SplitFragment getSplitFragment() {
		return splitFragment;
	}

	@Override
	public void setSplitFragment(SplitFragment f) {
		this.splitFragment = f;
	}

}
