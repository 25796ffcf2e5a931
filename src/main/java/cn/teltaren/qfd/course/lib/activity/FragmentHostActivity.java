/*
 * Base for phone screens made of a single fragment. Subclasses only build that fragment in
 * createFragment; this class places it in the window's content view once and routes activity
 * results to it.
 */
package cn.teltaren.qfd.course.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * Phone host of one page fragment: fills the window with it and hands it the results of
 * activities it started through this activity (back presses reach it through BaseActivity).
 */
public abstract class FragmentHostActivity extends BaseActivity {

    /**
     * The hosted page. It is looked up again after recreation, so it refers to the fragment
     * actually shown, not a new copy.
     */
    private BaseFragment fragment;

    protected abstract BaseFragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the page under
        // android.R.id.content. Reusing it keeps a second copy from being added.
        fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself carry an index in the high bits and are delivered
        // by super; the ones started through the activity are passed on here.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
