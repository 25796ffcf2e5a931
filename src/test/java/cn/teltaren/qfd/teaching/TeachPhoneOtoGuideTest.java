/*
 * Checks what the phone classroom shows around the start of a lesson. The guide button appears the
 * first time a student opens a one-to-one lesson and is absent when the same lesson is opened
 * again after close(). The countdown test reads the waiting screen's mm:ss text, lets the main
 * looper run for a minute, and checks that the shown time follows that clock.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * The student's first one-to-one lesson on the phone shows the guide over the classroom, later
 * ones do not; before the lesson the waiting screen counts down to its start, second by second.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoGuideTest {

    @After
    public void leave() {
        TeachPhoneOtoSteps.close();
    }

    @Test
    public void guideShowsOnlyTheFirstTime() {
        TeachPhoneOtoSteps.student("Xiaoming");
        JsonObject course = TeachPhoneOtoSteps.lesson("oto-guide", 10 * 60 * 1000L);
        TeachMainActivity first = TeachPhoneOtoSteps.open(course);
        TeachPhoneOtoSteps.awaitJoined(first);
        assertNotNull(first.findViewById(R.id.guide_video_bt));
        // close() resets only the activity, the orientation field and the media engine, so state
        // the app kept from the first visit carries over to the second open.
        TeachPhoneOtoSteps.close();

        TeachMainActivity second = TeachPhoneOtoSteps.open(course);
        TeachPhoneOtoSteps.awaitJoined(second);
        assertNull(second.findViewById(R.id.guide_video_bt));
    }

    @Test
    public void countdownMatchesTheSchedule() {
        TeachPhoneOtoSteps.student("Xiaoming");
        TeachMainActivity activity = TeachPhoneOtoSteps.open(TeachPhoneOtoSteps.lesson("oto-countdown", 5 * 60 * 1000L + 30 * 1000L));
        final TextView countdown = (TextView) activity.findViewById(R.id.phone_tvTimeBeforeLesson);
        TeachPhoneOtoSteps.await("the countdown", () -> countdown.getText().length() > 0);
        int shown = seconds(countdown);
        // The start is 5 min 30 s = 330 s away; the range allows up to ten seconds to pass before
        // the first text shows, e.g. "05:24" gives 324.
        assertTrue(countdown.getText().toString(), shown <= 330 && shown >= 320);

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // An exact drop of 60 expects each tick to be posted on the main looper, whose clock this
        // idle moves forward by 60 s.
        assertEquals(shown - 60, seconds(countdown));
    }

    private static int seconds(TextView mmss) {
        String[] parts = mmss.getText().toString().split(":");
        // Minutes times 60 plus seconds, e.g. "05:30" gives 5 * 60 + 30 = 330.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
