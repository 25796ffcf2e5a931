/*
 * Registers a new student through the registration screen using a code read back from the backend.
 * The new student must be logged in straight away and sent to grade selection. The backend must
 * hold the chosen password. After UiSteps.freshUser, a password login with the same account must
 * follow the same grade-selection route.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;
import cn.teltaren.qfd.login.activity.LoginRegisterStepOneActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        freshUser();
    }

    @Test
    public void registeredStudentLogsInWithChosenPassword() {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        tap(login, R.id.login_btn_register);
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(LoginRegisterStepOneActivity.class.getName(), intent.getComponent().getClassName());

        LoginRegisterStepOneActivity register = Robolectric.buildActivity(LoginRegisterStepOneActivity.class, intent).setup().get();
        type(register, R.id.login_ed_username, "赵小明");
        type(register, R.id.login_ed_phone, "13800000301");
        tap(register, R.id.login_btn_getcode);
        // The code field can be filled only after the backend has recorded a code for this phone.
        await("the code to be sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.accounts.verifyCode("13800000301") != null;
            }
        });
        type(register, R.id.login_ed_code, backend.accounts.verifyCode("13800000301"));
        type(register, R.id.login_passworld_edittext, "mypass88");
        tap(register, R.id.login_btn_next);

        // Registering logs the new student in; without a grade it goes on to choose one.
        assertEquals(PHONE_CHOOSE_GRADE, awaitStarted(register).getAction());
        assertNotNull(backend.accounts.byPhone("13800000301"));
        // The backend account must hold exactly the password typed on the registration screen.
        assertEquals("mypass88", backend.accounts.byPhone("13800000301").password);
        assertEquals("赵小明", UserInfoHelper.getUserInfo().getName());

        // freshUser runs between the two sessions, so the second login goes through the password
        // form rather than reusing the registration session.
        freshUser();
        LoginMainActivity again = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(again, R.id.login_ed_phone, "13800000301");
        type(again, R.id.login_ed_passworld, "mypass88");
        tap(again, R.id.login_btn_login);
        assertEquals(PHONE_CHOOSE_GRADE, awaitStarted(again).getAction());
        // After the password login, UserInfoHelper must report role 4.
        assertEquals(4, UserInfoHelper.getUserInfo().getRole());
    }
}
