/*
 * Opens a lesson scheduled ten minutes ahead and waits until the countdown has text. It then
 * checks that the entering overlay is gone, that the state label and course title show, and that
 * the countdown reads nine or ten minutes.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * A student enters a one-to-one lesson ten minutes before it starts: the classroom is joined and
 * the waiting screen counts down to the start.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoJoinTest {

    @After
    public void leave() {
        TeachPhoneOtoSteps.close();
    }

    @Test
    public void studentJoinsAndWaitsForTheLesson() {
        TeachPhoneOtoSteps.student("Xiaoming");
        JsonObject course = TeachPhoneOtoSteps.lesson("oto-join", 10 * 60 * 1000L);

        TeachMainActivity activity = TeachPhoneOtoSteps.open(course);
        final TextView state = (TextView) activity.findViewById(R.id.phone_tvLessonState);
        final TextView countdown = (TextView) activity.findViewById(R.id.phone_tvTimeBeforeLesson);
        TeachPhoneOtoSteps.await("the waiting screen", () -> countdown.getText().length() > 0);

        // Requires GONE, which is stricter than awaitJoined, where INVISIBLE would also pass.
        assertEquals(View.GONE, activity.findViewById(R.id.llMainEnterClassRoom).getVisibility());
        assertEquals("即将上课", state.getText().toString());
        // Accepts "10:00" read right at the start, or "09:xx" once a second or more has passed.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("(09|10):\\d\\d"));
        assertEquals(course.get("title").getAsString(), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }
}
