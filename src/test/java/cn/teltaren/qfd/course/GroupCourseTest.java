/*
 * Exercises group courses end to end against a test backend: each test seeds courses with
 * course(), logs a user in, opens a course's steps and checks each step's status text and what
 * tapping it opens. Statuses depend on the schedule given to course(), set relative to
 * System.currentTimeMillis(), so no clock is faked. Tests under the sw600dp qualifier take the pad
 * layout, where steps and rating forms show as fragments inside the main activity, found by
 * pane(). The other tests take the phone path, where each step starts an activity whose intent is
 * checked or built with Robolectric.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.course.CourseSteps.*;
import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.qfd.GroupCourseSplitFragment;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;
import cn.teltaren.qkx.R;

/** Group courses from the main screen's 班课 tab: the list, a course's steps and what they open, the rating included. */
@RunWith(RobolectricTestRunner.class)
public class GroupCourseTest {
    /**
     * Shared by every test in the class and only ever incremented; it numbers both the course id
     * and the course title, so a test that rebuilds a title must read it right after its own
     * course() call.
     */
    private static int next = 0;

    /** A group course of the teacher and the student whose lesson runs from start to end. */
    private static String course(JsonObject teacher, JsonObject student, long start, long end, int pages) {
        // The counter plus nanoTime modulo 100000 keeps ids apart; for example, the third course
        // built at nanoTime 1234567890 gets "group3-67890".
        String courseId = "group" + (++next) + "-" + System.nanoTime() % 100000;
        backend.classrooms.schedule(courseId, start, end);
        for (int i = 1; i <= pages; i++) {
            // Each page is an empty file at coursewares/<id>/<i>.png, numbered from 1 and added in
            // order, which is the order the preview test expects under backend.url(). Zero pages
            // leaves the course with no courseware.
            backend.classrooms.addCourseware(courseId, "teacher", backend.putFile("coursewares/" + courseId + "/" + i + ".png", new byte[0]));
        }
        backend.classrooms.addGroupCourse(courseId, "五年级英语" + next, teacher, student);
        return courseId;
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void teacherPreviewsTheCoursewaresOnThePad() {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "周老师");
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小丽");
        long now = System.currentTimeMillis();
        // Both courses run from one hour (3600000 ms) to two hours from now, so their 上课 step must
        // still say class time has not come.
        String prepared = course(teacher, student, now + 3600000L, now + 7200000L, 2);
        String unprepared = course(teacher, student, now + 3600000L, now + 7200000L, 0);
        MainActivity main = loginAndOpenMain(teacher);

        Activity steps = openGroupCourse(main, prepared);
        ListView list = (ListView) main.findViewById(R.id.group_course_list);
        // A null convertView makes the adapter build a fresh row for position 0, so its text can
        // be read without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周老师", ((TextView) row.findViewById(R.id.group_course_teacher)).getText().toString());
        assertEquals("未到上课时间", ((TextView) step(steps, "上课").findViewById(R.id.status_desc)).getText().toString());
        tap(step(steps, "备课"));
        Intent preview = awaitStarted(main);
        assertArrayEquals(new String[]{backend.url() + "coursewares/" + prepared + "/1.png", backend.url() + "coursewares/" + prepared + "/2.png"},
                preview.getStringArrayExtra("image_urls"));

        // the other course's steps take the right pane
        steps = openGroupCourse(main, unprepared);
        // The course with no pages must not start a preview; the test waits for the no-courseware
        // toast instead.
        tap(step(steps, "备课"));
        await("no coursewares", () -> "无课件数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void endedLessonIsShownAndItsReplayPlays() {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "吴老师");
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小军");
        long now = System.currentTimeMillis();
        // The lesson started ten minutes ago and ends in fifty, so 上课 reads as in progress. The
        // replay is registered before the steps are loaded.
        String courseId = course(teacher, student, now - 600000L, now + 3000000L, 0);
        backend.classrooms.addReplay(courseId, backend.url() + "replays/" + courseId + ".mp4");
        Activity steps = openGroupCourse(loginAndOpenMain(student), courseId);
        assertEquals("正在上课，点击进入教室", ((TextView) step(steps, "上课").findViewById(R.id.status_desc)).getText().toString());

        // the lesson ends before the student taps 上课: the steps are loaded again
        backend.classrooms.schedule(courseId, now - 7200000L, now - 3600000L);
        // The backend schedule was moved to two hours ago through one hour ago, but the steps
        // change only once they are loaded again after this tap, so the new status is awaited
        // rather than asserted at once.
        tap(step(steps, "上课"));
        await("the steps again", () -> "课程已结束".equals(((TextView) step(steps, "上课").findViewById(R.id.status_desc)).getText().toString()));

        tap(step(steps, "回看"));
        Intent player = awaitStarted(steps);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(backend.url() + "replays/" + courseId + ".mp4", player.getDataString());
    }

    @Test
    public void studentRatesAnEndedCourseOnThePhone() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小华");
        long now = System.currentTimeMillis();
        String courseId = course(newUser(Accounts.ROLE_TEACHER, "郑老师"), student, now - 7200000L, now - 3600000L, 0);
        // Read straight after course(), so it equals the title that course() just gave this
        // course.
        String title = "五年级英语" + next;
        MainActivity main = loginAndOpenMain(student);
        Activity steps = openGroupCourse(main, courseId);
        tap(step(steps, "评价"));
        // The form is built from the intent the step started, so it receives the same extras.
        StudentEvaluationActivity form = Robolectric.buildActivity(StudentEvaluationActivity.class, awaitStarted(steps)).setup().get();
        assertEquals(title, ((TextView) form.findViewById(R.id.course_name)).getText().toString());
        assertEquals("郑老师", ((TextView) form.findViewById(R.id.course_techer_name)).getText().toString());
        tap(form.findViewById(R.id.good_layout));
        ((TextView) form.findViewById(R.id.comment_edit)).setText("讲解很清楚");
        tap(form.findViewById(R.id.actionbar_right_textButton));
        await("the rating to be sent", form::isFinishing);
        assertEquals("讲解很清楚", backend.ratings.studentRating(courseId).get("evaluate").getAsString());

        // Reopening the course reloads its steps, which must now say 已评价 and open the form in
        // detail mode through the isDetail extra.
        Activity again = openGroupCourse(main, courseId);
        assertEquals("已评价", ((TextView) step(again, "评价").findViewById(R.id.status_desc)).getText().toString());
        tap(step(again, "评价"));
        Intent view = awaitStarted(again);
        assertTrue(view.getBooleanExtra("isDetail", false));
        StudentEvaluationActivity detail = Robolectric.buildActivity(StudentEvaluationActivity.class, view).setup().get();
        TextView comment = (TextView) detail.findViewById(R.id.comment_content);
        await("the rating to show", () -> "讲解很清楚".equals(comment.getText().toString()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void studentRatesOnThePadThenSeesTheComment() {
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小红");
        long now = System.currentTimeMillis();
        String courseId = course(newUser(Accounts.ROLE_TEACHER, "钱老师"), student, now - 7200000L, now - 3600000L, 0);
        MainActivity main = loginAndOpenMain(student);
        openGroupCourse(main, courseId);
        // On the pad the steps live inside main itself, and the form appears as a fragment in the
        // right pane.
        tap(step(main, "评价"));
        View form = pane(main, "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment");
        tap(form.findViewById(R.id.rb1));
        ((TextView) form.findViewById(R.id.comment_edit)).setText("课堂气氛很好");
        tap(form.findViewById(R.id.actionbar_right_textButton));
        // The pad form finishes no activity, so completion is detected by the rating appearing in
        // the backend.
        await("the rating to be stored", () -> backend.ratings.studentRating(courseId) != null);

        openGroupCourse(main, courseId);
        await("the rated step", () -> "已评价".equals(((TextView) step(main, "评价").findViewById(R.id.status_desc)).getText().toString()));
        tap(step(main, "评价"));
        View detail = pane(main, "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment");
        TextView comment = (TextView) detail.findViewById(R.id.comment_content);
        await("the comment", () -> "课堂气氛很好".equals(comment.getText().toString()));
    }

    /** The view of the fragment of that class once it shows in the group courses' right pane. */
    private static View pane(MainActivity main, String fragment) {
        // A one-element array lets the lambda pass the found view out, since a captured local
        // cannot be reassigned.
        View[] view = new View[1];
        await(fragment, () -> {
            for (Fragment split : main.getSupportFragmentManager().getFragments()) {
                // A pane counts only once the named fragment has a view; until then view[0] stays
                // null and await keeps polling. If several split fragments match, the last one
                // scanned wins.
                if (split instanceof GroupCourseSplitFragment && ((SplitFragment) split).getFragment(fragment) != null) {
                    view[0] = ((SplitFragment) split).getFragment(fragment).getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void noGroupCoursesSaysSo() {
        MainActivity main = loginAndOpenMain(newUser(Accounts.ROLE_STUDENT, "小亮"));
        tap(main.findViewById(R.id.main_tab_group_course));
        View empty = main.findViewById(R.id.group_course_empty);
        // The empty text is visible only after the list has loaded, so visibility is awaited
        // before the text is read.
        await("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无班课", ((TextView) empty).getText().toString());
    }
}
