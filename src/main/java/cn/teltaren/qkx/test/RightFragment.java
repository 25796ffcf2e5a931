/*
 * Lists the cities of one province and opens a RightSonFragment for the city that is tapped. The
 * caller fills the list with loadCities before the fragment is created. onCreate then builds the
 * view once, wraps cities in an adapter, and onCreateView returns that view. On a tablet build the
 * next fragment goes into splitFragment and back calls its onBackPressed; on a phone
 * RightSonActivity is started with the city name and depth 0, and back finishes the activity.
 */
package cn.teltaren.qkx.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qkx.R;

import java.util.ArrayList;
import java.util.List;

public class RightFragment extends BaseFragment implements View.OnClickListener{
	private static String TAG = RightFragment.class.getName();
	private View rootView;
	private ListView listView;
	private SplitFragment splitFragment;// 所在的SplitFragment
	private ArrayAdapter<CityBean> cityAdapter;
	/**
	 * The adapter created in onCreate wraps this same list object, so cities added earlier by
	 * loadCities show when the list first draws.
	 */
	private ArrayList<CityBean> cities = new ArrayList<CityBean>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// basesplitFragment comes from BaseFragment; when it is null, a value already given
		// through setSplitFragment is kept.
		if (basesplitFragment != null) splitFragment = basesplitFragment; // set by ShowSubfragment
		rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.right_fragment, null, false);

		rootView.findViewById(R.id.right_back).setOnClickListener(this);
		
		listView = (ListView) rootView.findViewById(R.id.item_list);
		cityAdapter = new ArrayAdapter<CityBean>(getBaseActivity(),R.layout.province_item_layout,R.id.province_name,cities);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ProjectConfig.IS_PAD_PROJECT) {
					if (splitFragment != null) {
						RightSonFragment rightSonFragment = new RightSonFragment();
						rightSonFragment.setSplitFragment(splitFragment);
						// position indexes cities directly, because the adapter shows that list in
						// order.
						rightSonFragment.setTitle(cities.get(position).getAreaName());
						rightSonFragment.setStackDepth(0);
						rightSonFragment.ShowSubfragment(splitFragment, false);
					}
				} else {
					Intent intent = new Intent(context, RightSonActivity.class);
					intent.putExtra("FragmentName",
							cities.get(position).getAreaName());
					intent.putExtra("StackDept", 0);
					context.startActivity(intent);
				}
			}

		});
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes alter what the adapter shows.
	 */
	public List<CityBean> getCities() {
		return cities;
	}

	/**
	 * Appends rather than replaces, so calls with 3 and then 2 cities leave 5. A null list adds
	 * ten entries named 城市0 to 城市9 with codes Code:0 to Code:9.
	 */
	public void loadCities(ArrayList<CityBean> citiesList) {
		if (citiesList != null) {
			cities.addAll(citiesList);
		}else{
			for (int i = 0; i < 10; i++) {
				CityBean cityBean = new CityBean();
				cityBean.setAreaName("城市"+i);
				cityBean.setAreaCode("Code:" + i);
				cities.add(cityBean);
			}
		}
	}

	@Override
	public SplitFragment getSplitFragment() {
		return splitFragment;
	}

	@Override
	public void setSplitFragment(SplitFragment f) {
		this.splitFragment = f;
	}

	/**
	 * Only right_back is handled; on a tablet build nothing happens while splitFragment is null.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_back:

			if (ProjectConfig.IS_PAD_PROJECT) {
				if ((splitFragment != null)) {
					splitFragment.onBackPressed();
				}
			} else {
				getActivity().finish();
			}
			break;

		default:
			break;
		}
	}
}
