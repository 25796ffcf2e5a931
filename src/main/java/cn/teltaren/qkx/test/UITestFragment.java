/*
 * Shows a ViewPager of guide images inside a PageTemplate page: the inflated layout is set as the
 * template's content, and the template's root view is what the fragment returns.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.ui.template.PageTemplate;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qkx.R;
import cn.teltaren.qkx.test.adapter.MyTestPagerAdapter;

public class UITestFragment extends BaseFragment implements View.OnClickListener{

	private static String TAG = UITestFragment.class.getName();
	private PageTemplate viewHelper;
	private ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The template must exist before setContent is called, and returning getRootView instead
		// of the inflated view places the template's root, not the bare layout, in the fragment.
		viewHelper = PageTemplate.create(this.getBaseActivity(), inflater, container);
		View view = inflater.inflate(R.layout.ui_test_fragment,container,false);
		viewHelper.setContent(view);
		// viewpager
		viewPager = (ViewPager) view.findViewById(R.id.test_viewpager);
		MyTestPagerAdapter adapter = new MyTestPagerAdapter(context);
		viewPager.setAdapter(adapter);
		return viewHelper.getRootView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}
}
