/*
 * Checks that an expired session is renewed without the user doing anything. The test logs in
 * normally, then blanks the user's "access_token" on the backend record, so the next API call is
 * rejected. It waits until the backend has issued a new token and the app has stored that same
 * token in place of the old one. The user object is the backend's own record, so the wait reads
 * its current token directly.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginSilentReloginTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        freshUser();
    }

    @Test
    public void anExpiredTokenIsRenewedByLoggingInAgainWithTheUid() {
        final JsonObject user = backend.accounts.addUser("13800000121", "pass1234", Accounts.ROLE_TEACHER, "赵老师");
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.login_ed_phone, "13800000121");
        type(login, R.id.login_ed_passworld, "pass1234");
        tap(login, R.id.login_btn_login);
        awaitStarted(login);
        // The first token is kept so the end of the test can show that it was replaced.
        final String expired = UserInfoHelper.getToken();

        // The service drops the session; the next call gets the token-invalid code.
        user.addProperty("access_token", "");
        // getLevel is used only as a call that needs a valid token, so its callbacks are left
        // empty; the test watches the tokens instead of the result.
        BaseDataApilImpl.getLevel(login, login, new ApiCallBackInterface() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onFail() {
            }
        });
        await("a renewed token", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs a non-empty backend token that also equals the app's stored
                // token. That shows the app logged in again and saved the result.
                return !user.get("access_token").getAsString().isEmpty()
                        && user.get("access_token").getAsString().equals(UserInfoHelper.getToken());
            }
        });
        assertNotEquals(expired, UserInfoHelper.getToken());
        assertEquals(user.get("access_token").getAsString(), UserInfoHelper.getToken());
    }
}
