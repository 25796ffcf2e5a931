/*
 * Checks what happens after a one-to-one lesson on the phone, using TeachPhoneOtoSteps to sign in,
 * open the lesson and reach the backend. In the first test the teacher's side sends a course state
 * with key "2"; the student accepts the rating dialog, the started evaluation intent is picked out
 * from earlier started activities, the evaluation form is built from it and submitted, and the
 * stored rating is read back. In the second a parent enters and leaves, and report finds the entry
 * and exit reports for that lesson. close tears down the shared steps state after each test.
 */
package cn.teltaren.qfd.teaching;

import static cn.teltaren.qfd.login.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * After a one-to-one lesson on the phone: the student is offered the rating screen and rates the
 * lesson; a parent's entry and exit times reach the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoAfterClassTest {

    @After
    public void leave() {
        TeachPhoneOtoSteps.close();
    }

    @Test
    public void studentRatesTheLessonTheTeacherEnds() throws Exception {
        TeachPhoneOtoSteps.student("Xiaoming");
        // The lesson lasts 10 * 60 * 1000 milliseconds, ten minutes.
        TeachMainActivity activity = TeachPhoneOtoSteps.open(TeachPhoneOtoSteps.lesson("oto-rate", 10 * 60 * 1000L));
        TeachPhoneOtoSteps.awaitJoined(activity);
        CoursestateData over = new CoursestateData();
        over.getData().setStateKey("2");
        // Course state "2" ends the lesson; it is sent on the room matching the lesson id.
        TeachPhoneOtoSteps.teacher("oto-rate").messageChannelSend("room-oto-rate", over.toJson());
        // The rating offer is an alert dialog shown after the message is handled, so the test
        // polls for it.
        TeachPhoneOtoSteps.await("the rating offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        Button go = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("去评价", go.getText().toString());
        go.performClick();
        ShadowLooper.idleMainLooper();
        Intent rate = Shadows.shadowOf(activity).getNextStartedActivity();
        // the classroom asked for its permissions before
        while (!"cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity".equals(rate.getAction())) {
            rate = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // setup runs the form through its lifecycle so its views exist before they are tapped.
        StudentEvaluationActivity form = Robolectric.buildActivity(StudentEvaluationActivity.class, rate).setup().get();
        tap(form.findViewById(R.id.good_layout));
        ((TextView) form.findViewById(R.id.comment_edit)).setText("讲得很清楚");
        tap(form.findViewById(R.id.actionbar_right_textButton));
        TeachPhoneOtoSteps.await("the rating to be stored", () -> TeachPhoneOtoSteps.backend.ratings.studentRating("oto-rate") != null);
        JsonObject stored = TeachPhoneOtoSteps.backend.ratings.studentRating("oto-rate");
        // Choosing the good option is stored as exp 1, and the comment text as evaluate.
        assertEquals(1, stored.get("exp").getAsInt());
        assertEquals("讲得很清楚", stored.get("evaluate").getAsString());
    }

    @Test
    public void parentsEntryAndExitTimesAreReported() {
        TeachPadSteps.signIn(2, "Mama"); // a parent
        TeachMainActivity activity = TeachPhoneOtoSteps.open(TeachPhoneOtoSteps.lesson("oto-parent", 10 * 60 * 1000L));
        TeachPhoneOtoSteps.awaitJoined(activity);
        activity.findViewById(R.id.btnBack).performClick();
        // Leaving sends the exit report, so the test polls for report id "2001003" before reading
        // both reports.
        TeachPhoneOtoSteps.await("the exit report", () -> report("2001003") != null);

        JsonObject entry = report("2001002");
        JsonObject exit = report("2001003");
        assertNotNull(entry);
        // The exit report repeats the entry's enterTime, and its outTime is never earlier than
        // that time.
        assertEquals(entry.get("enterTime").getAsString(), exit.get("enterTime").getAsString());
        assertTrue(exit.get("outTime").getAsLong() >= exit.get("enterTime").getAsLong());
    }

    /** The data of the report with that id about the parent's lesson, or null. */
    private static JsonObject report(String id) {
        // Returns the data of the first report with this id for course "oto-parent"; reports
        // without data or without a course_id are skipped, and null means none matched yet.
        for (JsonObject report : TeachPhoneOtoSteps.backend.background.reports()) {
            JsonObject data = report.getAsJsonObject("data");
            if (id.equals(report.get("reportId").getAsString()) && data != null && data.has("course_id")
                    && "oto-parent".equals(data.get("course_id").getAsString())) {
                return data;
            }
        }
        return null;
    }
}
