/*
 * Checks that a wrong password shows the server's error toast and leaves the login screen open.
 * Retyping the right password on the same screen must then start the main screen and record the
 * login in AppPreferences.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        freshUser();
    }

    @Test
    public void wrongPasswordShowsServerMessageThenRightOneOpensMainScreen() {
        backend.accounts.addUser("13800000101", "right123", Accounts.ROLE_TEACHER, "王老师");
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();

        type(login, R.id.login_ed_phone, "13800000101");
        type(login, R.id.login_ed_passworld, "wrong123");
        tap(login, R.id.login_btn_login);
        // The screen must stay open after the toast, so the retry below happens on the same
        // activity.
        awaitToast("账号/密码错误");
        assertFalse(login.isFinishing());

        // Only the password is retyped; the phone number typed earlier stays in its field.
        type(login, R.id.login_ed_passworld, "right123");
        tap(login, R.id.login_btn_login);
        Intent next = awaitStarted(login);
        assertEquals(PHONE_MAIN, next.getAction());
        // A successful login must set the login-complete flag and store the phone number as the
        // account id.
        assertTrue(AppPreferences.getInstance().getIsLoginComplete());
        assertEquals("13800000101", AppPreferences.getInstance().getAccountId());
    }
}
