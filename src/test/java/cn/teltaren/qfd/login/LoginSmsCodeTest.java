/*
 * Drives the SMS-code login end to end under Robolectric. A teacher account is added to the shared
 * test backend, the login screen is switched to its SMS form, a code is requested, read back from
 * the backend and typed in. The test then checks that the phone main screen is started and that
 * the cached user carries the account's name. setUp clears the cached user first, so a user left
 * by an earlier test in the same JVM cannot satisfy the last assertion.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginSmsCodeTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        freshUser();
    }

    @Test
    public void codeSentBySmsLogsIn() {
        backend.accounts.addUser("13800000201", "pass1234", Accounts.ROLE_TEACHER, "李老师");
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();

        tap(login, R.id.login_accounts2sms);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_sms_login).getVisibility());
        type(login, R.id.login_ed_phone, "13800000201");
        tap(login, R.id.login_btn_getcode);
        // The code is sent asynchronously, so the backend is polled, with the main looper idled
        // each round, instead of being read right after the tap.
        await("the code to be sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.accounts.verifyCode("13800000201") != null;
            }
        });
        String code = backend.accounts.verifyCode("13800000201");
        assertNotNull(code);

        type(login, R.id.login_ed_code, code);
        tap(login, R.id.login_btn_login);
        // awaitStarted consumes the started intent, so its action is compared straight away.
        assertEquals(PHONE_MAIN, awaitStarted(login).getAction());
        assertEquals("李老师", UserInfoHelper.getUserInfo().getName());
    }
}
