/*
 * Walks the forgot-password flow from the login screen. The test first checks that an empty first
 * step is refused, then sends a code, enters it and sets a new password. It then shows on a fresh
 * login screen that the old password is rejected and the new one opens the main screen. The
 * verification code is read from backend.accounts.verifyCode, which stays null until the app has
 * requested one.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginFindPassworldActivity;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginFindPasswordTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        freshUser();
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        backend.accounts.addUser("13800000401", "old12345", Accounts.ROLE_TEACHER, "周老师");
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        tap(login, R.id.login_find_passworld);
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        // This screen is opened by component class name, unlike the main and grade screens, which
        // are matched by action.
        assertEquals(LoginFindPassworldActivity.class.getName(), intent.getComponent().getClassName());

        LoginFindPassworldActivity find = Robolectric.buildActivity(LoginFindPassworldActivity.class, intent).setup().get();
        // With the phone and code fields empty, the next button must only show a toast.
        tap(find, R.id.login_btn_next);
        awaitToast("请输入手机号和验证码");

        type(find, R.id.login_ed_phone, "13800000401");
        tap(find, R.id.login_btn_getcode);
        // The code field can be filled only after the backend has recorded a code for the phone,
        // so the wait polls for it.
        await("the code to be sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.accounts.verifyCode("13800000401") != null;
            }
        });
        type(find, R.id.login_ed_code, backend.accounts.verifyCode("13800000401"));
        // After a valid code, the next button leads to the new-password fields, which are filled
        // and confirmed with the complete button.
        tap(find, R.id.login_btn_next);
        type(find, R.id.login_ed_new_passworld, "new12345");
        type(find, R.id.login_ed_repeat_passworld, "new12345");
        tap(find, R.id.login_btn_complete);
        final LoginFindPassworldActivity host = find;
        // The reset counts as done when the find-password screen finishes.
        await("the reset to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.isFinishing();
            }
        });

        LoginMainActivity again = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(again, R.id.login_ed_phone, "13800000401");
        // The old password must now get the same error toast as any wrong password.
        type(again, R.id.login_ed_passworld, "old12345");
        tap(again, R.id.login_btn_login);
        awaitToast("账号/密码错误");
        type(again, R.id.login_ed_passworld, "new12345");
        tap(again, R.id.login_btn_login);
        // The new password must reach the main screen, and the login screen must finish behind it.
        assertEquals(PHONE_MAIN, awaitStarted(again).getAction());
        assertTrue(again.isFinishing());
    }
}
