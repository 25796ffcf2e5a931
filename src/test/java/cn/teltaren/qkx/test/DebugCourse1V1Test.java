/*
 * Fills in the one-to-one course page of the debug host, page 2, and presses three of its buttons
 * in order. bt_7 posts a student rating, which the backend records under the course id with the
 * teacher as target. bt_9 fetches study info into result1, and bt_10 fetches a level into the same
 * field. The field is cleared before bt_9 so the wait can tell when new text arrives.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Accounts;
import cn.teltaren.qkx.R;

/** Job 3: the one-to-one page posts a rating for its teacher, then shows the student's study info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugCourse1V1Test {

    /**
     * Sets the text of a field on the page by id; there is no key event simulation.
     */
    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    @Test
    public void postRatingThenStudyInfo() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "调试学生");
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "调试老师");
        // System.nanoTime makes the course id unique, so the rating found cannot be left over from
        // another test.
        final String courseId = "dbg-1v1-" + System.nanoTime();
        TestMainActivity host = openDebugHost();
        loginOnApiPage(host, student);
        openPage(host, 2);
        final View page = shown(host, Course1V1TestFragment.class).getView();
        type(page, R.id.course_id_text, courseId);
        type(page, R.id.input_text_1, "3");
        type(page, R.id.input_text_2, "2");
        type(page, R.id.input_text_3, "讲得清楚");
        type(page, R.id.input_text_4, "1");
        type(page, R.id.input_text_5, "3");
        type(page, R.id.input_text_6, teacher.get("uid").getAsString());

        tap(page.findViewById(R.id.bt_7));
        await("the rating", () -> backend.ratings.studentRating(courseId) != null);
        assertEquals(teacher.get("uid").getAsString(), backend.ratings.studentRating(courseId).get("targetUid").getAsString());

        ((TextView) page.findViewById(R.id.result1)).setText("");
        // result1 was just emptied, so any text that shows up now comes from this button.
        tap(page.findViewById(R.id.bt_9));
        await("the study info shown", () -> ((TextView) page.findViewById(R.id.result1)).getText().length() > 0);
        assertFalse(((TextView) page.findViewById(R.id.result1)).getText().toString().isEmpty());

        tap(page.findViewById(R.id.bt_10));
        // bt_10 writes into the same result1 field, and the wait ends only once that text contains
        // "level=1".
        await("the level shown", () -> ((TextView) page.findViewById(R.id.result1)).getText().toString().contains("level=1"));
    }
}
