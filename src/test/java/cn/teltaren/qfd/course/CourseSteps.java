package cn.teltaren.qfd.course;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

/** What the course tests do as the user: log in, open the main screen, tap, wait for replies. */
final class CourseSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    private static int nextPhone = 0;

    private CourseSteps() {
    }

    /** A new account with one role and a grade, so its login goes straight to the main screen. */
    static JsonObject newUser(int role, String name) {
        String phone = String.format("1390000%04d", nextPhone++);
        JsonObject user = backend.accounts.addUser(phone, "pass1234", role, name);
        user.addProperty("gradeCode", "1");
        user.addProperty("sectionId", 1);
        user.addProperty("phone", phone);
        return user;
    }

    /** Logs the user in on the login screen and opens the main screen it leads to. */
    static MainActivity loginAndOpenMain(JsonObject user) {
        UserInfoHelper.setUserInfo(null);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_ed_phone)).setText(user.get("phone").getAsString());
        ((TextView) login.findViewById(R.id.login_ed_passworld)).setText("pass1234");
        tap(login.findViewById(R.id.login_btn_login));
        awaitStarted(login);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps like a person: the app ignores taps less than 600 ms apart. */
    static void tap(View view) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a list row like a person, after the same pause as {@link #tap}. */
    static void tapItem(android.widget.ListView list, int position) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    static void await(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("timed out waiting for " + what);
    }

    static android.content.Intent awaitStarted(final Activity activity) {
        final android.content.Intent[] started = new android.content.Intent[1];
        await("an activity to start", () -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
