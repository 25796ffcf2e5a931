/*
 * Checks that a student's time in a one-to-one pad class reaches the backend, both when the
 * student taps back and when the classroom closes by itself. The second test advances the main
 * looper one second at a time until the closing notice appears, then confirms it. Both tests end
 * by polling the backend's statistics for a report with positive class time for that course and
 * user.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * A student leaves the one-to-one class on the pad: the time in class is reported; half an hour
 * after the lesson's end the classroom closes by itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadLeaveTest {

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void leavingReportsTimeInClass() throws Exception {
        final JsonObject student = TeachPadSteps.signIn(Accounts.ROLE_STUDENT, "Xiaoming");
        final TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-l1", 10 * 60000L, 1));

        activity.findViewById(R.id.tvBack).performClick();
        // The report is only checked once the activity is finishing, since leaving is what sends
        // it.
        TeachPadSteps.await("left", activity::isFinishing);
        TeachPadSteps.await("the time in class to be reported", () -> reported("pad-l1", student));
    }

    @Test
    public void classroomClosesHalfAnHourAfterTheEnd() throws Exception {
        final JsonObject student = TeachPadSteps.signIn(Accounts.ROLE_STUDENT, "Xiaoli");
        // the lesson ended 25 minutes ago
        final TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-l2", -75 * 60000L + 300000L, 1));

        int seconds = 0;
        // Each pass advances the looper by one simulated second. The loop stops at the notice, or
        // after 400 seconds so a missing notice fails the assertion instead of hanging.
        for (; seconds < 400 && closing() == null; seconds++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // it stays open until the half hour is over, five minutes from the start (entering takes some)
        assertTrue("closed after " + seconds + " s", seconds > 0 && seconds <= 300);
        closing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TeachPadSteps.await("closed", activity::isFinishing);
        TeachPadSteps.await("the time in class to be reported", () -> reported("pad-l2", student));
    }

    /** The notice that the classroom closed, once shown. */
    private static AlertDialog closing() {
        // Every shown dialog is searched and matched by its message, so other dialogs that come up
        // do not hide the notice.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog
                    && "教室已关闭".equals(String.valueOf(Shadows.shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The backend has a report of the user's time in the lesson. */
    private static boolean reported(String courseId, JsonObject user) {
        synchronized (TeachPadSteps.backend.classrooms) { // the backend adds reports on its own threads
            // The list is copied under the backend's lock before it is walked, so reports added
            // meanwhile do not disturb the loop.
            for (JsonObject report : new ArrayList<JsonObject>(TeachPadSteps.backend.classrooms.statistics)) {
                // A report only counts if course, user and a positive class time all match; a
                // zero-time report is ignored.
                if (courseId.equals(report.get("courseId").getAsString())
                        && user.get("uid").getAsString().equals(report.get("uid").getAsString())
                        && report.get("classTime").getAsLong() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
