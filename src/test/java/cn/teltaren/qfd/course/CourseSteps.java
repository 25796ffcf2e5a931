/*
 * Helpers the course tests use to act as a user. newUser creates backend accounts with unique
 * phones and fixed grade data. loginAndOpenMain logs one in through the real login screen and then
 * builds MainActivity directly. The row helpers click list items and find rows once their adapters
 * load. The order of use is newUser, then loginAndOpenMain, then the screen helpers. The fixed
 * password "pass1234" ties newUser to loginAndOpenMain. The phone counter is static, so phones
 * stay unique across every test in the JVM.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.course.lib.activity.GroupCourseStepsActivity;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

/** What the course tests do as the user: log in, open the main screen, tap, wait for replies. */
public final class CourseSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    /**
     * Counts up once per newUser call and is never reset, so each account in this JVM gets its own
     * phone.
     */
    private static int nextPhone = 0;

    private CourseSteps() {
    }

    /** A new account with one role and a grade, so its login goes straight to the main screen. */
    public static JsonObject newUser(int role, String name) {
        // Pads to four digits: 0 gives "13900000000" and 12 gives "13900000012"; from 10000 on,
        // the number gets longer.
        String phone = String.format("1390000%04d", nextPhone++);
        JsonObject user = backend.accounts.addUser(phone, "pass1234", role, name);
        // The grade and section are set on the JsonObject after it is created; the phone is stored
        // so that loginAndOpenMain can read it back.
        user.addProperty("gradeCode", "1");
        user.addProperty("sectionId", 1);
        user.addProperty("phone", phone);
        return user;
    }

    /** Logs the user in on the login screen and opens the main screen it leads to. */
    public static MainActivity loginAndOpenMain(JsonObject user) {
        // Clears the stored user first, so the login screen does not skip ahead for an account
        // left from an earlier test.
        UserInfoHelper.setUserInfo(null);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_ed_phone)).setText(user.get("phone").getAsString());
        ((TextView) login.findViewById(R.id.login_ed_passworld)).setText("pass1234");
        tap(login.findViewById(R.id.login_btn_login));
        // Waits until the login screen starts its next activity. That intent is not used;
        // MainActivity is built directly instead.
        awaitStarted(login);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a list row like a person, after the same pause as {@link UiSteps#tap}. */
    public static void tapItem(android.widget.ListView list, int position) {
        try {
            // An interrupt here fails the test with IllegalStateException, unlike TestSteps.sleep,
            // which restores the flag and goes on.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Passes no view and id 0, so the click listener must rely only on the position; the
        // looper is then drained so the listener's posted work runs.
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** On the main screen, opens 班课 and taps the course: the screen with its steps (on a pad the main screen). */
    public static Activity openGroupCourse(MainActivity main, String courseId) {
        UiSteps.tap(main.findViewById(R.id.main_tab_group_course));
        ListView list = (ListView) main.findViewById(R.id.group_course_list);
        int[] row = {-1};
        UiSteps.await("the group course", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Scans every row and keeps the last one whose course id matches; row stays at -1
                // until a match shows up.
                row[0] = courseId.equals(((OTMScheduleDto) list.getAdapter().getItem(i)).getCourseId()) ? i : row[0];
            }
            return row[0] >= 0;
        });
        CourseSteps.tapItem(list, row[0]);
        // On a pad the steps are shown inside the main screen, so no new activity is started or
        // built.
        if (ProjectConfig.IS_PAD_PROJECT) {
            return main;
        }
        return Robolectric.buildActivity(GroupCourseStepsActivity.class, UiSteps.awaitStarted(main)).setup().get();
    }

    /** The row of the step titled title, as the steps' list shows it once loaded. */
    public static View step(Activity steps, String title) {
        ListView list = (ListView) steps.findViewById(R.id.group_course_steps);
        View[] row = new View[1];
        UiSteps.await("the step " + title, () -> {
            // Stops at the first match; each row is a freshly inflated view from getView with a
            // null convertView, not the one on screen.
            for (int i = 0; i < list.getAdapter().getCount() && row[0] == null; i++) {
                View view = list.getAdapter().getView(i, null, list);
                // A row that does not match sets row back to null, so only a matching view ever
                // ends the loop and the wait.
                row[0] = title.equals(((TextView) view.findViewById(R.id.status_title)).getText().toString()) ? view : null;
            }
            return row[0] != null;
        });
        return row[0];
    }
}
