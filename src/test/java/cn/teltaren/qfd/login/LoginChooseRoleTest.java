/*
 * Checks that an account with two roles gets a role-choice dialog after login. Picking the second
 * role must log in as that role: the selected index, user name and token must all come from it.
 * The dialog comes from the latest AlertDialog, and the saved state is read from AppPreferences
 * and UserInfoHelper after the main screen is started.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginChooseRoleTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        freshUser();
    }

    @Test
    public void accountWithTwoRolesLetsTheUserPickOne() {
        // The same phone and password are added twice with different roles, which gives one
        // account with two role entries. The second entry gets a "gradeCode" so choosing it does
        // not lead on to grade selection.
        backend.accounts.addUser("13800000601", "roles123", Accounts.ROLE_TEACHER, "吴老师");
        backend.accounts.addUser("13800000601", "roles123", Accounts.ROLE_STUDENT, "吴同学")
                .addProperty("gradeCode", "8");
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.login_ed_phone, "13800000601");
        type(login, R.id.login_ed_passworld, "roles123");
        tap(login, R.id.login_btn_login);

        // A one-element array lets the anonymous Callable pass the dialog it finds back out to the
        // test.
        final AlertDialog[] dialog = new AlertDialog[1];
        await("the role choice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
                // The dialog counts only once it is showing and has its list, because the list is
                // read right after.
                return dialog[0] != null && dialog[0].isShowing() && dialog[0].getListView() != null;
            }
        });
        ListView roles = dialog[0].getListView();
        assertEquals(2, roles.getAdapter().getCount());
        assertTrue(roles.getAdapter().getItem(1).toString().contains("学生"));
        // Choosing index 1 must save 1 as the selected user index. The stored token must equal
        // that role's own "access_token", so each role carries a separate token.
        roles.performItemClick(null, 1, 1);

        assertEquals(PHONE_MAIN, awaitStarted(login).getAction());
        assertEquals(1, AppPreferences.getInstance().getSelectedUserIndex());
        assertEquals("吴同学", UserInfoHelper.getUserInfo().getName());
        assertNotNull(UserInfoHelper.getToken());
        assertEquals(backend.accounts.byPhone("13800000601").roles.get(1).get("access_token").getAsString(),
                UserInfoHelper.getToken());
    }
}
