/*
 * Uses the host's API test page, TestFragment, with tablet qualifiers, to check that its buttons
 * talk to the backend. One test sends a verify code, types it back in and signs in by code.
 * Another registers a new student with a code and checks what the backend stored. A third signs a
 * teacher in and checks that the schedule button writes a ScheduleBean to the local database. Each
 * test waits with await for the asynchronous effect before it asserts.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Accounts;
import backend.Courses;
import cn.teltaren.android.qtapplib.bean.schedule.ScheduleBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qkx.R;

/** Job 2: the API test page's buttons reach the backend and their answers show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugApiTest {

    @Test
    public void verifyCodeThenCodeLogin() {
        // The account must exist on the backend first, since the code login looks it up by phone.
        final JsonObject user = newUser(Accounts.ROLE_STUDENT, "调试学生");
        final String phone = user.get("phone").getAsString();
        // Clears any stored user, so that the uid seen later can only come from this code login.
        UserInfoHelper.setUserInfo(null);
        TestMainActivity host = openDebugHost();
        View page = shown(host, TestFragment.class).getView();
        ((TextView) page.findViewById(R.id.account_text)).setText(phone);

        tap(page.findViewById(R.id.verification_bt));
        // The request is asynchronous, so the test waits until the backend has issued a code for
        // this phone.
        await("a verify code", () -> backend.accounts.verifyCode(phone) != null);

        ((TextView) page.findViewById(R.id.password_text)).setText(backend.accounts.verifyCode(phone));
        // The code goes in the password field for the code login, while registration uses a
        // separate verification field.
        tap(page.findViewById(R.id.verification_login_bt));
        final String uid = user.get("uid").getAsString();
        // Login is done when the stored user info carries this account's uid.
        await("the code login", () -> uid.equals(UserInfoHelper.getUserInfo().getUid()));
        assertEquals(phone, UserInfoHelper.getUserInfo().getPhone());
        // The page also shows the returned user in a toast whose text contains the phone.
        awaitToast("phone='" + phone + "'");
    }

    @Test
    public void registerStudentWithCode() {
        // Registration needs a phone not yet on the backend; the assertions look the new account
        // up by this number.
        final String phone = "13661000001";
        TestMainActivity host = openDebugHost();
        View page = shown(host, TestFragment.class).getView();
        ((TextView) page.findViewById(R.id.account_text)).setText(phone);
        tap(page.findViewById(R.id.verification_bt));
        await("a verify code", () -> backend.accounts.verifyCode(phone) != null);

        ((TextView) page.findViewById(R.id.verification_text)).setText(backend.accounts.verifyCode(phone));
        ((TextView) page.findViewById(R.id.password_text)).setText("reg12345");
        ((TextView) page.findViewById(R.id.nick_name_text)).setText("新学生");
        tap(page.findViewById(R.id.regist_student));
        await("the new account", () -> backend.accounts.byPhone(phone) != null);
        assertEquals("reg12345", backend.accounts.byPhone(phone).password);
        // The nickname typed on the page becomes the name of the account's first role.
        assertEquals("新学生", backend.accounts.byPhone(phone).roles.get(0).get("name").getAsString());
    }

    @Test
    public void teacherScheduleIsStored() {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "调试课表老师");
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "调试课表学生");
        String sketchId = backend.courses.addSketch(student, teacher, "调试课表", "2", "1", 1, 2).get("sketchId").getAsString();
        // The lesson starts one day (86 400 000 ms) before now and is marked finished.
        long start = System.currentTimeMillis() - 86400000L;
        backend.courses.addLesson(sketchId, "第一课", start, Courses.LESSON_FINISHED);
        TestMainActivity host = openDebugHost();
        loginOnApiPage(host, teacher);

        tap(shown(host, TestFragment.class).getView().findViewById(R.id.get_schedule_teacher));
        // The schedule arrives asynchronously, so the test waits until at least one ScheduleBean
        // is in the bundle database.
        await("the stored schedule", () -> !new BundleDbHelper().queryForAll(ScheduleBean.class).isEmpty());
        ScheduleBean schedule = new BundleDbHelper().queryForAll(ScheduleBean.class).get(0);
        assertEquals("调试课表", schedule.getTitle());
        assertEquals("调试课表学生", schedule.getStuName());
        assertEquals(start, schedule.getBeginDate());
        // The progress text and begin date come from the sketch and the single finished lesson
        // added above.
        assertEquals("1/2", schedule.getProgress());
    }
}
