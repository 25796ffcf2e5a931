/*
 * Shows the student registration fragment in the window's content through showFragment; results of
 * activities started from this activity come back to that fragment through LoginBaseActivity.
 */
package cn.teltaren.qfd.login.activity;

import android.os.Bundle;

import cn.teltaren.qfd.login.fragment.LoginRegisterStepOneFragment;

/**
 * Registers a student: name, phone, SMS code and password.
 */
public class LoginRegisterStepOneActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new LoginRegisterStepOneFragment());
    }
}
