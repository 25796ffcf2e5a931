package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

/** What the course tests do as the user: log in, open the main screen, tap, wait for replies. */
public final class CourseSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    private static int nextPhone = 0;

    private CourseSteps() {
    }

    /** A new account with one role and a grade, so its login goes straight to the main screen. */
    public static JsonObject newUser(int role, String name) {
        String phone = String.format("1390000%04d", nextPhone++);
        JsonObject user = backend.accounts.addUser(phone, "pass1234", role, name);
        user.addProperty("gradeCode", "1");
        user.addProperty("sectionId", 1);
        user.addProperty("phone", phone);
        return user;
    }

    /** Logs the user in on the login screen and opens the main screen it leads to. */
    public static MainActivity loginAndOpenMain(JsonObject user) {
        UserInfoHelper.setUserInfo(null);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_ed_phone)).setText(user.get("phone").getAsString());
        ((TextView) login.findViewById(R.id.login_ed_passworld)).setText("pass1234");
        tap(login.findViewById(R.id.login_btn_login));
        awaitStarted(login);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps a list row like a person, after the same pause as {@link UiSteps#tap}. */
    public static void tapItem(android.widget.ListView list, int position) {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        list.performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }
}
