/*
 * Checks the timetable as a student with three lessons: one now, one a minute later and one forty
 * days out. The main screen's button starts the timetable by action, and the activity is built
 * from that intent. The right action-bar button switches to today, which must list exactly today's
 * two lessons. Then "next month" is pressed until January of the next year, and the page title
 * must read that year followed by ".01".
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qfd.course.CourseSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.Accounts;
import backend.Courses;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.timetable.lib.activity.TimetableActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class CourseTimetableTest {

    @Test
    public void todayListsTheLessonsOfToday() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小刚");
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "赵老师");
        String sketchId = backend.courses.addSketch(student, teacher, "语文一对一", "1", "1", 2, 8).get("sketchId").getAsString();
        long now = System.currentTimeMillis();
        backend.courses.addLesson(sketchId, "古诗", now, Courses.LESSON_IN_CLASS);
        backend.courses.addLesson(sketchId, "作文", now + 60000L, Courses.LESSON_UNSTARTED);
        // Forty days (40 times 86,400,000 ms) ahead keeps this lesson out of today's list.
        backend.courses.addLesson(sketchId, "阅读", now + 40 * 86400000L, Courses.LESSON_UNSTARTED);

        MainActivity main = loginAndOpenMain(student);
        tap(main.findViewById(R.id.back_arrow));
        Intent open = awaitStarted(main);
        assertEquals("cn.teltaren.qkx.timetable.lib.activity.TimetableActivity", open.getAction());

        TimetableActivity timetable = Robolectric.buildActivity(TimetableActivity.class, open).setup().get();
        tap(timetable.findViewById(R.id.actionbar_right_textButton));
        final ListView lessons = (ListView) timetable.findViewById(R.id.plugin_timetable_lib_list);
        // Two, the lessons at now and a minute later; the test assumes both fall on the same
        // calendar day.
        await("today's two lessons", () -> lessons.getAdapter().getCount() == 2);

        // "next month" up to January titles the page with the next year
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so this presses 12 - month times: in January (0) it
        // presses 12 times and in December (11) once, which ends on January of next year either
        // way.
        for (int month = today.get(Calendar.MONTH); month < 12; month++) {
            tap(timetable.findViewById(R.id.plugin_timetable_lib_next));
        }
        // The expected title is next year followed by ".01", for example a run in any month of
        // 2030 expects "2031.01".
        assertEquals((today.get(Calendar.YEAR) + 1) + ".01",
                ((TextView) timetable.findViewById(R.id.plugin_timetable_lib_text)).getText().toString());
    }
}
