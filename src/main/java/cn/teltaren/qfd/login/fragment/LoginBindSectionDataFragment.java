/*
 * Shows grade choices in a grid whose layout is inflated in onCreate and whose GridView is found
 * in initView. showGrades binds a GradeBean list. On a tap it passes the grade's id and name to
 * the hosting LoginBindSectionDataActivity and leaves only that grade selected. refresh redraws
 * the bound adapter. showGrades needs initView to have run first, because gridView stays null
 * until then.
 */
package cn.teltaren.qfd.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.teltaren.android.qtapplib.adapter.BindSectionDataAdapter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.activity.LoginBindSectionDataActivity;

import java.util.List;

/**
 * 接收绑定部校的数据的FRagment
 */
public class LoginBindSectionDataFragment extends LoginBaseFragment {
	private GridView gridView;
	private BindSectionDataAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(getBaseActivity(),
				R.layout.login_bind_section_data, null);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setAdapter() {
	}

	@Override
	public void setListener() {
	}

	public void showGrades(final List<GradeBean> list) {


		adapter = new BindSectionDataAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The casts require the fragment to sit in a LoginBindSectionDataActivity, and the
			// grade id is handed over as text.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				((LoginBindSectionDataActivity) getActivity()).setGradeId(String
						.valueOf(list.get(position).getId()));
				((LoginBindSectionDataActivity) getActivity())
						.setGradeName(list.get(position).getName());
				// Earlier selections in the list are reset first, so only the tapped grade is
				// selected.
				adapter.cleanSelect();
				list.get(position).setIsSelected(true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initView(View rootView) {
		// The base hooks run before gridView is looked up, so none of them can use it.
		super.initView(rootView);
		gridView = (GridView) rootView
				.findViewById(R.id.login_bind_section_gridview);
	}

	public void refresh() {
		// Before showGrades there is no adapter, and refresh does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
