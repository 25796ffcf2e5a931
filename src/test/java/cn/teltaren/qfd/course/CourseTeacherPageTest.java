/*
 * Checks a teacher's home page end to end against the test backend. A seeded teacher with seven
 * courses is opened for a logged-in student, and the test waits for the teacher's name and the
 * course list to load. Tapping follow must record the follow in the backend and relabel the
 * button. The all-courses button must start the course list with the teacher's id and name. A
 * second page opened with no network must show the no-network hint and hide its bottom bar.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qfd.course.CourseSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Accounts;
import cn.teltaren.qfd.setting.myfocusteachers.ui.TeacherCouseListActivity;
import cn.teltaren.qfd.setting.myfocusteachers.ui.TeacherHomePageActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class CourseTeacherPageTest {

    @Test
    public void teacherPageShowsInfoFollowsAndOpensAllCourses() {
        final JsonObject student = newUser(Accounts.ROLE_STUDENT, "小东");
        backend.courses.addTeacher("t-chen", "陈老师", "十年教龄");
        // The courses are spaced one day (86,400,000 ms) apart from now: i = 0 starts now, and i =
        // 6 starts six days later.
        for (int i = 0; i < 7; i++) {
            backend.courses.addTeacherCourse("t-chen", "几何专题" + i, System.currentTimeMillis() + i * 86400000L);
        }
        loginAndOpenMain(student);

        // The page reads the teacher from the teacherId extra, and this same intent is reused
        // below for the offline page.
        Intent open = new Intent("cn.teltaren.qfdapp.setting.ui.teacherhomepage.TeacherHomePageActivity").putExtra("teacherId", "t-chen");
        final TeacherHomePageActivity page = Robolectric.buildActivity(TeacherHomePageActivity.class, open).setup().get();
        final TextView name = (TextView) page.findViewById(R.id.tv_teacher_name);
        await("the teacher's name", () -> "陈老师".equals(name.getText().toString()));
        final ListView courses = (ListView) page.findViewById(R.id.listview);
        // Waiting for more than one row, not just for an adapter, means at least two of the seven
        // courses have arrived.
        await("the first courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() > 1);

        tap(page.findViewById(R.id.tv_is_focus));
        // Both must hold: the backend has stored the follow, and the button shows 取消关注, the
        // unfollow label.
        await("the follow", () -> backend.courses.isFollowing(student.get("uid").getAsString(), "t-chen")
                && "取消关注".equals(((TextView) page.findViewById(R.id.tv_is_focus)).getText().toString()));

        tap(page.findViewById(R.id.bt_all_couse));
        Intent all = awaitStarted(page);
        assertEquals(TeacherCouseListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("t-chen", all.getStringExtra("teacherId"));
        // The name extra only has to contain 陈, so it may carry more text than the bare teacher
        // name.
        assertTrue(all.getStringExtra("teacherName").contains("陈"));

        // Without a network the page opens on the no-network hint.
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A second page is built after the network is removed, so the check covers what the page
        // shows when it opens offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TeacherHomePageActivity offline = Robolectric.buildActivity(TeacherHomePageActivity.class, open).setup().get();
        assertEquals(page.getString(R.string.data_empty_txt_no_network),
                ((TextView) offline.findViewById(R.id.data_empty_text)).getText().toString());
        assertEquals(View.GONE, offline.findViewById(R.id.linear_bottom).getVisibility());
    }
}
