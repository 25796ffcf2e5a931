/*
 * Shared steps for the background tests: resetting process-wide statics, logging in through the
 * real login screen, sending the app to the background and polling for asynchronous results. The
 * order of use is freshProcess before anything else in a test, then logIn, then leaveApp with the
 * controller that logIn returned. await is the synchronisation point throughout. It alternates
 * draining the Robolectric main looper with short real sleeps, so work finished on background
 * threads can post its results back before the condition is checked again.
 */
package cn.teltaren.qfd.background;

import static org.junit.Assert.fail;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.broadcast.BroadcastManager;
import cn.teltaren.android.qtapplib.http.honeycombReport.HcReport;
import cn.teltaren.android.qtapplib.report.qfdReport.QfdReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.login.R;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

/** Logging in through the login screen and waiting for work done on other threads. */
final class TestSteps {

    /**
     * A check that may throw; await treats a throw as "not yet", so a condition can touch views or
     * adapters that are still null.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Statics as a new process has them: earlier tests in this JVM leave activities resumed, push turned off and
     * receivers registered on their own Application.
     */
    static void freshProcess() throws Exception {
        // Zero active activities and an inactive app, as if no screen had ever resumed in this
        // JVM.
        setStatic(BaseActivity.class, "activeCount", 0);
        setStatic(BaseActivity.class, "isAppActive", false);
        setStatic(QfdReportHelper.class, "sNetworkCallback", null);
        setStatic(QfdReportHelper.class, "sUrgentCache", null);
        setStatic(QfdReportHelper.class, "sDelayCache", null);
        // Clearing the callback map drops the receivers that earlier tests registered, including
        // HcReport's, which is why that one is registered again below.
        Field callbacks = BroadcastManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        ((Map<?, ?>) callbacks.get(null)).clear();
        // The event reporter is one per JVM; a new process registers its network receiver anew.
        Field hcReceiver = HcReport.class.getDeclaredField("mBroadcastReceiver");
        // HcReport.instance survives across tests, so its receiver field already exists and is
        // reused rather than created anew.
        hcReceiver.setAccessible(true);
        // This must come after the clear above, or the clear would remove it again.
        BroadcastManager.regBroadcast((BroadcastCallback) hcReceiver.get(HcReport.instance), ConnectivityManager.CONNECTIVITY_ACTION);
        // Earlier tests may have left push turned off; turning it on here binds it to this test's
        // Application.
        PushManager.getInstance().turnOnPush(RuntimeEnvironment.getApplication());
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // A null target works only because every field reset through this helper is static; an
        // instance field would throw.
        field.set(null, value);
    }

    /** Logs in with phone and password the way the user does; returns the login screen. */
    static ActivityController<LoginMainActivity> logIn(String phone, String password) {
        // Clears the stored user first, so the login screen starts from a logged-out state and
        // does not skip ahead.
        UserInfoHelper.setUserInfo(null);
        ActivityController<LoginMainActivity> controller = Robolectric.buildActivity(LoginMainActivity.class).setup();
        LoginMainActivity login = controller.get();
        ((TextView) login.findViewById(R.id.login_ed_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_ed_passworld)).setText(password);
        // The click waits 650 ms of real time after the fields are filled, the same pause
        // CourseSteps.tapItem takes before its click.
        sleep(650);
        View button = login.findViewById(R.id.login_btn_login);
        button.performClick();
        // Both checks are needed: the completion flag alone could still be set by an earlier
        // login, so the stored account id must also equal this phone.
        await("the login", () -> AppPreferences.getInstance().getIsLoginComplete() && phone.equals(AppPreferences.getInstance().getAccountId()));
        return controller;
    }

    /** The user leaves the app: its screen goes away and, a second later, the app counts as in the background. */
    static void leaveApp(ActivityController<?> screen) {
        // Pausing and then stopping follows the lifecycle order Android uses when a screen leaves
        // view.
        screen.pause().stop();
        // Advances the main looper clock by 1100 ms, past the one-second delay, and runs whatever
        // became due, so background-state tasks fire without real waiting.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds; fails after about ten seconds. */
    static void await(String what, Condition condition) {
        // 500 rounds with a 20 ms sleep each add up to about ten seconds of real time, plus the
        // time spent idling the looper.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {
                // not yet
            }
            sleep(20);
        }
        // Reached only when the condition never held; the message names what was being waited for.
        fail("timed out waiting for " + what);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of throwing, so the caller goes on early and a
            // later blocking call can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }

    private TestSteps() {
    }
}
