/*
 * Checks the course detail screen for a sketch that has one finished lesson and one lesson in
 * class. The sketch and its lessons are created on the backend, the student logs in, and the
 * detail activity is built from the same action intent the app uses to open it. Once the lesson
 * list loads, the test checks the title and the progress text. It then taps the in-class lesson's
 * action. That must fetch the lesson's classroom and then start the teaching screen with that
 * classroom id.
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

import backend.Accounts;
import backend.Courses;
import cn.teltaren.qfd.course.lib.activity.CourseDetailActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Test
    public void detailShowsProgressAndLessonsAndEnterClassCarriesTheLesson() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小红");
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "李老师");
        JsonObject sketch = backend.courses.addSketch(student, teacher, "物理一对一", "2", "1", 2, 4);
        String sketchId = sketch.get("sketchId").getAsString();
        // The finished lesson is dated one day (86,400,000 ms) before now and the open one at now,
        // so the list holds exactly two rows with the finished lesson first.
        backend.courses.addLesson(sketchId, "力学", System.currentTimeMillis() - 86400000L, Courses.LESSON_FINISHED);
        JsonObject open = backend.courses.addLesson(sketchId, "电学", System.currentTimeMillis(), Courses.LESSON_IN_CLASS);
        loginAndOpenMain(student);

        Intent intent = new Intent("cn.teltaren.qkx.course1v1.activity.CourseDetailActivity")
                .putExtra("sketchId", sketchId).putExtra("publicFromWhere", 0);
        final CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        final ListView lessons = (ListView) detail.findViewById(R.id.course_list_view);
        // The adapter is set only once the reply arrives, so the null check keeps the condition
        // from throwing early.
        await("two lessons", () -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 2);
        assertEquals("物理一对一", ((TextView) detail.findViewById(R.id.course_title)).getText().toString());
        assertEquals("1/4", ((TextView) detail.findViewById(R.id.course_progress_text)).getText().toString());

        // the open lesson's "enter classroom" asks for its classroom, then starts the class with it
        TextView enter = (TextView) lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.course_lesson_action);
        assertEquals("进入教室", enter.getText().toString());
        tap(enter);
        // The teaching screen starts only after the classroom request returns, so it is awaited
        // rather than read at once.
        Intent classroom = awaitStarted(detail);
        assertEquals("cn.teltaren.qkx.teaching.activity.TeachMainActivity", classroom.getAction());
        // The expected id is built from the lesson's courseId, so it proves the reply for this
        // lesson was used.
        assertEquals("room-" + open.get("courseId").getAsString(), classroom.getStringExtra("classroomId"));
    }
}
