/*
 * Hosts one RightFragment on phone builds, giving it the CityBeanList extra through loadCities and
 * all extras as arguments, then adding it to the content view. The keyboard starts hidden and the
 * window resizes when it shows.
 */
package cn.teltaren.qkx.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

public class RightActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		Intent intent = getIntent();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		RightFragment fragment = new RightFragment();
		// A missing extra gives null here, and loadCities then fills in ten generated cities.
		fragment.loadCities(intent.getParcelableArrayListExtra("CityBeanList"));
		fragment.setArguments(getIntent().getExtras());
		t.add(android.R.id.content, fragment);
		t.commit();
	}
}
