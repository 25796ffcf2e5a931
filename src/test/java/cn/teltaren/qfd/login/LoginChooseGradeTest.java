/*
 * Checks that a student account with no grade is sent from login to the choose-grade screen.
 * Choosing a grade there must save its id and name on the backend account and go on to the main
 * screen. The UiSteps helpers type, tap and wait. Each screen is built from the intent the
 * previous one recorded, because Robolectric does not start activities by itself.
 */
package cn.teltaren.qfd.login;

import static cn.teltaren.qfd.login.UiSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginBindSectionDataActivity;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginChooseGradeTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        // UiSteps.freshUser runs before each test; LoginRegisterTest also calls it between two
        // logins.
        freshUser();
    }

    @Test
    public void studentWithoutGradeChoosesOneBeforeTheMainScreen() {
        // The student is added without a "gradeCode" property, which is what the test expects to
        // send login to PHONE_CHOOSE_GRADE.
        backend.accounts.addUser("13800000501", "grade123", Accounts.ROLE_STUDENT, "孙小红");
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login, R.id.login_ed_phone, "13800000501");
        type(login, R.id.login_ed_passworld, "grade123");
        tap(login, R.id.login_btn_login);
        Intent intent = awaitStarted(login);
        assertEquals(PHONE_CHOOSE_GRADE, intent.getAction());

        LoginBindSectionDataActivity choose = Robolectric.buildActivity(LoginBindSectionDataActivity.class, intent).setup().get();
        final GridView grid = (GridView) choose.findViewById(R.id.login_bind_section_gridview);
        // The grades load after the screen is set up, so the wait needs a non-null adapter with at
        // least one item.
        await("the grades", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
            }
        });
        // The scan picks the position whose GradeBean name equals the target. If several match,
        // the last one wins, and position stays -1 if none do.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("初二".equals(((GradeBean) grid.getAdapter().getItem(i)).getName())) {
                position = i;
            }
        }
        // The click calls the grid's item listener directly, with no row view.
        grid.performItemClick(null, position, position);
        TextView submit = (TextView) choose.findViewById(R.id.login_bind_section_submit);
        assertEquals("完成", submit.getText().toString());
        tap(submit);

        assertEquals(PHONE_MAIN, awaitStarted(choose).getAction());
        // The backend must store the chosen bean's id as "gradeCode" and its name as "gradeName"
        // on the account's first role entry.
        String gradeId = ((GradeBean) grid.getAdapter().getItem(position)).getId();
        assertEquals(gradeId, backend.accounts.byPhone("13800000501").roles.get(0).get("gradeCode").getAsString());
        assertEquals("初二", backend.accounts.byPhone("13800000501").roles.get(0).get("gradeName").getAsString());
    }
}
