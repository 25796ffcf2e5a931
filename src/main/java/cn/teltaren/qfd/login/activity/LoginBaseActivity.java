/*
 * Gives the login activities a single call for putting a fragment in the window's content, and
 * routes activity results to that fragment. Subclasses call showFragment from onCreate. Results of
 * requests that the activity itself started reach the current content fragment after super has
 * handled them.
 */
package cn.teltaren.qfd.login.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * Base of the login screens: shows one fragment in the window's content and passes the results of
 * activities the fragment started through this activity on to it.
 */
public class LoginBaseActivity extends BaseActivity {

    /**
     * Nothing goes on the back stack, so the previous fragment is dropped and Back leaves the
     * activity.
     */
    protected void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes above 16 bits come from a fragment's own startActivityForResult and were
        // already delivered to it by super.
        if ((requestCode >> 16) == 0) {
            // Only the fragment in android.R.id.content receives the result; a fragment hosted
            // anywhere else gets nothing from here.
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) {
                // The content fragment receives every such result, even one it did not request, so
                // it has to check requestCode itself.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
