/*
 * Checks that a student's time in a phone group lesson is reported when the classroom is left,
 * either through the back button or by the automatic close half an hour after the lesson's end.
 * Each test enters through OtmSteps, waits for the screen to finish, then polls reported. reported
 * copies the backend's statistics under a lock and looks for one that matches this course and
 * student and has a positive class time.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Accounts;
import cn.teltaren.qfd.login.UiSteps;

/**
 * Leaving the group class reports the time spent; half an hour after the lesson's end the
 * classroom closes by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtmLeaveTest {

    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void leavingReportsTimeSpent() {
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();

        lesson.fragment.getView().findViewById(TeachingResources.Id.tvBack).performClick();
        // The report is checked only after the activity is finishing, which is the order the
        // classroom sends it in.
        UiSteps.await("left", lesson.activity::isFinishing);
        // the report goes out after the screen closes: it lands on the backend a moment later
        UiSteps.await("the time spent to be reported", () -> reported(lesson));
    }

    @Test
    public void classroomClosesHalfAnHourAfterTheEnd() {
        // The end is set 30 minutes minus one minute ago, so the lesson ended 29 minutes before
        // entry and the half-hour close is due about 60 seconds later.
        lesson.end = System.currentTimeMillis() - 30 * 60000 + 60000;
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();

        // the dialog of the close, after the one that showed the classroom loading
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Advances the main looper one second at a time, up to 120 seconds, and stops as soon as a
        // new dialog replaces the loading one; the bound keeps the test from looping forever.
        for (int i = 0; i < 120 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == loading; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        // Confirming the close dialog is what finishes the activity.
        OtmSteps.tapDialog("确定");
        UiSteps.await("closed", lesson.activity::isFinishing);
        // the report goes out after the screen closes: it lands on the backend a moment later
        UiSteps.await("the time spent to be reported", () -> reported(lesson));
    }

    /** The backend has a report of this student's time in this lesson. */
    private static boolean reported(OtmSteps lesson) {
        List<JsonObject> statistics;
        synchronized (OtmSteps.backend.classrooms) { // the backend adds reports on its own threads
            // The copy is iterated outside the lock, so reports added meanwhile cannot disturb the
            // loop.
            statistics = new ArrayList<JsonObject>(OtmSteps.backend.classrooms.statistics);
        }
        for (JsonObject report : statistics) {
            // A report counts only if it matches this course and this student and has a class time
            // above 0; a zero-length report does not count.
            if (lesson.courseId.equals(report.get("courseId").getAsString())
                    && lesson.student.get("uid").getAsString().equals(report.get("uid").getAsString())
                    && report.get("classTime").getAsLong() > 0) {
                return true;
            }
        }
        return false;
    }
}
