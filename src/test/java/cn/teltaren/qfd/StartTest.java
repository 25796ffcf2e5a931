/*
 * Drives the launcher flow under Robolectric against the shared test backend: each test builds
 * real activities, lets the main looper run, and reads the next intent they start to follow the
 * app from screen to screen. Helpers poll for that intent, check that the manifest resolves it,
 * log a user in through the login form, and reset BaseActivity's static foreground state by
 * reflection. setUp clears the stored user so each test starts logged out unless it calls logIn.
 */
package cn.teltaren.qfd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.ui.activity.PublicNoticePopActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.course.lib.fragment.MyCourseFragment;
import cn.teltaren.qfd.login.activity.LoginMainActivity;
import cn.teltaren.qfd.welcome.BeginnerGuideActivity;
import cn.teltaren.qfd.welcome.WelcomeActivity;
import cn.teltaren.qkx.R;

/** The app's start, as its launcher runs it; the last test prints the main screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final BackendServer backend = TestBackend.BACKEND;

    @Before
    public void setUp() {
        UserInfoHelper.setUserInfo(null);
    }

    /**
     * Polls up to 300 times, idling the main looper and then sleeping 20 ms, so background work
     * has about six seconds to start an activity; the first intent found is returned, and fail
     * throws before the trailing null is reached.
     */
    private static Intent next(Activity activity) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleep(20);
        }
        fail("no activity started by " + activity);
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void assertDeclared(Intent intent) {
        // Resolving against the package manager proves the manifest declares a matching activity,
        // since an action string alone could name nothing.
        assertNotNull("no activity answers " + intent,
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    }

    /** Logs in through the login screen, as the user does. */
    private static void logIn(String phone) {
        // The account is added to the backend first so the form login succeeds; its level of 2 is
        // what the foreground test later waits to see in the stored user.
        JsonObject user = backend.accounts.addUser(phone, "pass1234", Accounts.ROLE_TEACHER, "李老师");
        user.addProperty("level", 2);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((TextView) login.findViewById(cn.teltaren.qfd.login.R.id.login_ed_phone)).setText(phone);
        ((TextView) login.findViewById(cn.teltaren.qfd.login.R.id.login_ed_passworld)).setText("pass1234");
        sleep(650);
        login.findViewById(cn.teltaren.qfd.login.R.id.login_btn_login).performClick();
        // Waiting for the login screen to start its next screen keeps the caller from going on
        // before the login has finished.
        next(login);
    }

    @Test
    public void firstStartOnPhoneShowsGuideThenLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent guide = next(welcome);
        // The phone build uses the qkxphone action for the guide; the pad test below expects the
        // qkx one.
        assertEquals("cn.teltaren.qkxphone.welcome.BeginnerGuideActivity", guide.getAction());
        assertDeclared(guide);
        // The welcome screen finishes itself on leaving, so Back from the guide cannot return to
        // it.
        assertTrue(welcome.isFinishing());

        BeginnerGuideActivity guideActivity = Robolectric.buildActivity(BeginnerGuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.beginner_guide_start).performClick();
        Intent login = next(guideActivity);
        assertEquals("cn.teltaren.qkx.login.activity.AppLoginMainActivity", login.getAction());
        assertDeclared(login);

        // The guide is shown once: the next start goes straight to the login screen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The guide flag was cleared by the tap above, so this start skips the guide.
        assertEquals("cn.teltaren.qkx.login.activity.AppLoginMainActivity", next(again).getAction());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padFaceIsPickedFromScreenWidth() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The sw600dp qualifier is what makes IS_PAD_PROJECT true here, and the guide action then
        // loses the phone part.
        assertTrue(ProjectConfig.IS_PAD_PROJECT);
        Intent guide = next(welcome);
        assertEquals("cn.teltaren.qkx.welcome.BeginnerGuideActivity", guide.getAction());
        assertDeclared(guide);
    }

    /** Activities of earlier tests in this JVM stay resumed; a new process starts with none. */
    private static void freshProcess() throws Exception {
        // Zeroing activeCount and clearing isAppActive makes the next resumed activity count as
        // the app coming to the foreground.
        java.lang.reflect.Field count = BaseActivity.class.getDeclaredField("activeCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        java.lang.reflect.Field active = BaseActivity.class.getDeclaredField("isAppActive");
        active.setAccessible(true);
        active.setBoolean(null, false);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void comingToForegroundFetchesNoticesAndLevel() throws Exception {
        logIn("13800000901");
        freshProcess();
        // Locked on the list itself, as the backend may read it from its own thread while serving
        // a request.
        synchronized (backend.baseData.notices) { // notices of earlier tests would pop up first
            while (backend.baseData.notices.size() > 0) {
                backend.baseData.notices.remove(0);
            }
        }
        JsonObject notice = backend.baseData.addNotice("n-start-1", "Update", "Version 2 is out");
        notice.addProperty("type", NoticeBean.NEWVERSION_TYPE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent popup = next(main);
        assertEquals(PublicNoticePopActivity.class.getName(), popup.getComponent().getClassName());
        NoticeBean shown = popup.getParcelableExtra("noticeBean");
        assertEquals("Version 2 is out", shown.getContent());
        // Polls like next, up to about six seconds, until the stored user's level equals the 2
        // that logIn gave the backend account; the assert then reports the actual level on a
        // timeout.
        for (int i = 0; i < 300 && UserInfoHelper.getUserInfo().getLevel() != 2; i++) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        assertEquals(2, UserInfoHelper.getUserInfo().getLevel());
    }

    @Test
    public void storedLoginOpensMainScreenAndBackGoesHome() {
        logIn("13800000902");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent mainIntent = next(welcome);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        ShadowLooper.idleMainLooper();
        // Index 0 is the first fragment added, which must be the course list after a stored login.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MyCourseFragment);
        // Printing the visible texts leaves a readable trace of the reached main screen in the
        // test output.
        System.out.println("Main screen shows: " + texts(main.getWindow().getDecorView()));

        main.onBackPressed();
        Intent home = Shadows.shadowOf(main).getNextStartedActivity();
        // Other activities may have been started before Back, so intents are drained until one
        // carries the home category; null means none did.
        while (home != null && !home.hasCategory(Intent.CATEGORY_HOME)) {
            home = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("back did not go home", home);
        // Back sends the task home instead of finishing, so the main screen stays alive.
        assertTrue(!main.isFinishing());
    }

    /** The text of every shown TextView, in layout order. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible view hides its whole subtree, so neither it nor its children are collected;
        // empty texts are skipped too, giving for example "[Math] [Today] ".
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append('[').append(((TextView) view).getText()).append("] ");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
