/*
 * Hosts the password-reset steps in the window's content, starting at step one. switchFragment is
 * public, so any step hosted here can move to another step.
 */
package cn.teltaren.qfd.login.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.login.fragment.LoginFindPassworldStepOneFragment;

/**
 * Resets a forgotten password: step one (phone and SMS code), then step two (new password).
 */
public class LoginFindPassworldActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Step one is shown without a back stack entry, so Back from it leaves the activity. A
        // later step switched in with addToBackStack true returns to it.
        switchFragment(new LoginFindPassworldStepOneFragment(), false);
    }

    /**
     * Shows fragment in place of the current step; with addToBackStack, Back returns to that step.
     */
    public void switchFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
