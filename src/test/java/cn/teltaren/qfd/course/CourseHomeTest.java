/*
 * Checks the student's course home on the main screen. There are two sketches, and the math sketch
 * gets six future unstarted lessons. The stay list must show five lessons at first and a sixth
 * after its more button. The sketch list carries its own header views, which hold the banner and
 * the stay list, so every count and tap position subtracts or skips those headers and footers.
 * Tapping the first sketch row must start the detail screen for the math sketch.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qfd.course.CourseSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.Accounts;
import backend.Courses;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {

    @Test
    public void homeShowsSketchesAndStayCoursesFiveAtATimeAndOpensDetail() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小明");
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "王老师");
        JsonObject math = backend.courses.addSketch(student, teacher, "数学一对一", "2", "1", 2, 10);
        backend.courses.addSketch(student, teacher, "英语一对一", "3", "1", 2, 10);
        // Lessons fall one to six days ahead (i + 1 times 86,400,000 ms), which gives six upcoming
        // lessons, one more than the first page shows.
        for (int i = 0; i < 6; i++) {
            backend.courses.addLesson(math.get("sketchId").getAsString(), "第" + (i + 1) + "课",
                    System.currentTimeMillis() + (i + 1) * 86400000L, Courses.LESSON_UNSTARTED);
        }

        final MainActivity main = loginAndOpenMain(student);
        final ListView sketches = ((PullToRefreshListView) main.findViewById(R.id.my_course_pull_list_view)).getRefreshableView();
        final ListView stay = (ListView) main.findViewById(R.id.my_course_stay_list_view);
        // the list's own header (banner and stay courses) comes before the two sketches
        await("two sketches", () -> sketches.getAdapter().getCount() - sketches.getFooterViewsCount() == sketches.getHeaderViewsCount() + 2);
        await("five stay courses", () -> stay.getAdapter().getCount() - stay.getFooterViewsCount() == 5);

        // The more button is awaited before the tap because it appears only after the stay list
        // has loaded.
        await("the more button", () -> main.findViewById(R.id.tvCourseStayListMore) != null);
        tap(main.findViewById(R.id.tvCourseStayListMore));
        await("the sixth stay course", () -> stay.getAdapter().getCount() - stay.getFooterViewsCount() == 6);

        // Position headerViewsCount is the first sketch row, the math sketch added first.
        tapItem(sketches, sketches.getHeaderViewsCount());
        // Read directly, with no waiting, because tapItem idled the main looper after the click.
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals("cn.teltaren.qkx.course1v1.activity.CourseDetailActivity", detail.getAction());
        assertEquals(math.get("sketchId").getAsString(), detail.getStringExtra("sketchId"));
    }
}
