/*
 * Shows the login fragment in the window's content; all login behaviour lives in
 * LoginMainFragment, and LoginBaseActivity passes activity results on to it.
 */
package cn.teltaren.qfd.login.activity;

import android.os.Bundle;

import cn.teltaren.qfd.login.fragment.LoginMainFragment;

/**
 * The login screen (password or SMS code). Answers the pad action
 * cn.teltaren.qkx.login.activity.LoginMainActivity and the phone action
 * cn.teltaren.qkx.login.activity.AppLoginMainActivity.
 */
public class LoginMainActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including after recreation, because there is no
        // savedInstanceState check before showFragment.
        showFragment(new LoginMainFragment());
    }
}
