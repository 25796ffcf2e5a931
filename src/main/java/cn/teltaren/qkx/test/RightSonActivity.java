/*
 * Hosts one RightSonFragment on phone builds and adds it to the content view. Its title comes from
 * the FragmentName extra and its depth from StackDept, which defaults to 0 when absent. The
 * keyboard starts hidden and the window resizes when it shows.
 */
package cn.teltaren.qkx.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

public class RightSonActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		Intent intent = getIntent();

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		RightSonFragment fragment = new RightSonFragment();
		fragment.setTitle(intent.getStringExtra("FragmentName"));
		fragment.setStackDepth(intent.getIntExtra("StackDept", 0));
		t.add(android.R.id.content, fragment);
		t.commit();
	}

}
