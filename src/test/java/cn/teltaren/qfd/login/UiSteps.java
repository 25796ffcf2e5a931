/*
 * Helpers that let the tests act as a user on Robolectric activities. Every step ends by running
 * what is queued on the main looper, so posts made by a click or by a backend reply take effect
 * before the next assertion. await is the polling loop that awaitStarted and awaitToast build on,
 * each with its own condition.
 */
package cn.teltaren.qfd.login;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

/** What the tests do as the user: type, tap, and wait for the backend's reply to land. */
public final class UiSteps {
    static final String PHONE_MAIN = "cn.teltaren.qkxphone.MainActivity";
    static final String PHONE_CHOOSE_GRADE = "cn.teltaren.qkx.login.activity.AppLoginBindSectionDataActivity";

    private UiSteps() {
    }

    /** Forgets the user cached by an earlier test in this JVM. */
    static void freshUser() {
        UserInfoHelper.setUserInfo(null);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps like a person: the app ignores taps less than 600 ms apart. */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        try {
            // Sleeping 650 ms, 50 ms past the ignored gap, costs every tap that much wall time but
            // keeps back-to-back taps from being swallowed.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so callers need not declare it.
            throw new IllegalStateException(e);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void await(String what, Callable<Boolean> condition) {
        try {
            // Up to 500 rounds with a 20 ms sleep each, so about 10 s plus the time spent in the
            // condition. The looper is idled before each check so that callbacks posted by
            // background replies are delivered.
            for (int i = 0; i < 500; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Reached only when all 500 checks returned false.
        fail("timed out waiting for " + what);
    }

    /** Waits until the activity starts another one and returns its intent. */
    public static Intent awaitStarted(final Activity activity) {
        // A one-element array lets the anonymous Callable pass the intent back, because a local it
        // captures must be final.
        final Intent[] started = new Intent[1];
        await("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept here; asking
                // again would not return it.
                started[0] = Shadows.shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void awaitToast(final String text) {
        await("toast \"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so an earlier matching toast followed by
                // another one is not seen.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
