/*
 * Drives ratings of one-to-one lessons through the app's screens against the shared test backend.
 * Every test first calls twoFinishedLessons to seed a student, a teacher, a sketch and two
 * finished lessons, and to log in as the user under test. It then rates lessons[0] or lessons[1]
 * and checks that only that lesson's rating is stored. Student ratings go through the phone
 * activities or through pad fragments opened by calling CourseApiImpl directly. Teacher ratings go
 * through a dialog fragment opened the way the classroom does. Each test ends by reopening the
 * rating in detail mode and waiting for the stored text to load.
 */
package cn.teltaren.qfd.evaluation;

import static cn.teltaren.qfd.course.CourseSteps.tapItem;
import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.BackendServer;
import backend.Courses;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.course.lib.activity.CourseDetailActivity;
import cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity;
import cn.teltaren.qfd.login.activity.LoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
    /**
     * The one backend instance is shared by all tests, so each test uses its own phone numbers to
     * keep accounts apart.
     */
    private static final BackendServer backend = TestBackend.BACKEND;
    private static final String PHONE_EVALUATION = "cn.teltaren.qkx.evaluation.phone.activity.StudentEvaluationActivity";

    @Before
    public void setUp() {
        // Runs before each test, ahead of the login that every test performs through
        // twoFinishedLessons.
        UserInfoHelper.setUserInfo(null);
    }

    @Test
    public void phoneStudentRatesAFinishedLessonThenViewsIt() {
        JsonObject[] lessons = twoFinishedLessons("13800000701", "13800000702", Accounts.ROLE_STUDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pull-to-refresh view wraps the real ListView, and its header rows shift positions,
        // so the first sketch sits at index getHeaderViewsCount().
        ListView sketches = ((PullToRefreshListView) main.findViewById(R.id.my_course_pull_list_view)).getRefreshableView();
        await("the sketch", () -> sketches.getAdapter().getItem(sketches.getHeaderViewsCount()) != null);
        tapItem(sketches, sketches.getHeaderViewsCount());
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class, awaitStarted(main)).setup().get();
        ListView rows = (ListView) course.findViewById(R.id.course_list_view);
        await("the two lessons", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row 0 is the lesson whose rating the test later finds stored, lessons[0]. Its action
        // reads 评价 while that lesson has no rating.
        TextView action = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.course_lesson_action);
        assertEquals("评价", action.getText().toString());
        tap(action);
        Intent rate = awaitStarted(course);
        assertEquals(PHONE_EVALUATION, rate.getAction());
        StudentEvaluationActivity form = Robolectric.buildActivity(StudentEvaluationActivity.class, rate).setup().get();
        tap(form.findViewById(R.id.good_layout));
        type(form.findViewById(R.id.comment_edit), "老师讲得很清楚");
        tap(form.findViewById(R.id.actionbar_right_textButton));
        await("the rating to be sent", () -> form.isFinishing());

        JsonObject stored = backend.ratings.studentRating(courseId(lessons[0]));
        // The good_layout choice is stored as exp 1. Only lessons[0] may hold a rating; lessons[1]
        // stays null.
        assertEquals(1, stored.get("exp").getAsInt());
        assertEquals("老师讲得很清楚", stored.get("evaluate").getAsString());
        assertNull(backend.ratings.studentRating(courseId(lessons[1])));

        // The list refreshes after the form closes, so the new 查看评价 action is awaited. getView is
        // called again each time so the row shows current data.
        await("the lesson to offer its rating", () -> "查看评价".equals(((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.course_lesson_action)).getText().toString()));
        tap(rows.getAdapter().getView(0, null, rows).findViewById(R.id.course_lesson_action));
        Intent view = awaitStarted(course);
        // Viewing an existing rating starts the same activity with isDetail set; the detail then
        // shows the comment and the 好评 label for exp 1.
        assertTrue(view.getBooleanExtra("isDetail", false));
        StudentEvaluationActivity detail = Robolectric.buildActivity(StudentEvaluationActivity.class, view).setup().get();
        TextView comment = (TextView) detail.findViewById(R.id.comment_content);
        await("the rating to show", () -> "老师讲得很清楚".equals(comment.getText().toString()));
        assertEquals("好评", ((TextView) detail.findViewById(R.id.evaluate_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padStudentRatesALessonFromTheCourseScreenThenViewsIt() {
        JsonObject[] lessons = twoFinishedLessons("13800000711", "13800000712", Accounts.ROLE_STUDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Relies on the pad main screen holding the split fragment first, and on the split's first
        // child being a BaseFragment to pass as the API's host.
        SplitFragment split = (SplitFragment) main.getSupportFragmentManager().getFragments().get(0);
        BaseFragment home = (BaseFragment) split.getChildFragmentManager().getFragments().get(0);

        // Calls the API the course screen uses, then idles the main looper so the posted result
        // runs and the form fragment is added to the split.
        CourseApiImpl.getEvaluationByStudent(main, bean(lessons[1]), home, 0);
        ShadowLooper.idleMainLooper();
        View form = split.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationFragment").getView();
        tap(form.findViewById(R.id.rb2));
        type(form.findViewById(R.id.comment_edit), "内容有点快");
        ViewGroup counter = (ViewGroup) form.findViewById(R.id.tvContentLength).getParent();
        // The five characters of 内容有点快 show as 5 in the first child of the counter's parent, and
        // the second child supplies /200, so together they read 5/200.
        assertEquals("5/200", ((TextView) counter.getChildAt(0)).getText() + "" + ((TextView) counter.getChildAt(1)).getText());
        tap(form.findViewById(R.id.actionbar_right_textButton));
        await("the rating to be stored", () -> backend.ratings.studentRating(courseId(lessons[1])) != null);
        // The rb2 choice is stored as exp 2, and the detail later labels it 中评.
        assertEquals(2, backend.ratings.studentRating(courseId(lessons[1])).get("exp").getAsInt());

        // The same call as before, now made after the rating is stored; the test expects the
        // detail fragment this time instead of the form.
        CourseApiImpl.getEvaluationByStudent(main, bean(lessons[1]), home, 0);
        ShadowLooper.idleMainLooper();
        View detail = split.getFragment("cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDetailFragment").getView();
        TextView comment = (TextView) detail.findViewById(R.id.comment_content);
        await("the rating to show", () -> "内容有点快".equals(comment.getText().toString()));
        assertEquals("中评", ((TextView) detail.findViewById(R.id.comment_type)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padTeacherRatesTheStudentWithTagsAndAComment() {
        JsonObject[] lessons = twoFinishedLessons("13800000721", "13800000722", Accounts.ROLE_TEACHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment dialog = openTeacherEvaluation(main, lessons[0], false);
        View root = dialog.getView();
        ViewGroup classroom = (ViewGroup) root.findViewById(R.id.linear_eva_classroom);
        // The tag template loads asynchronously; it is ready once the classroom area holds two
        // groups.
        await("the tag template", () -> classroom.getChildCount() == 2);
        // Group index and child index pick tags. The stored items below show this tap as 专注度/非常专注,
        // the next two as 互动/主动提问 and 积极回答, and the knowledge tap as 基本掌握 with no detail items.
        tap(((ViewGroup) classroom.getChildAt(0)).getChildAt(1));
        tap(((ViewGroup) classroom.getChildAt(1)).getChildAt(1));
        tap(((ViewGroup) classroom.getChildAt(1)).getChildAt(2));
        ViewGroup knowledge = (ViewGroup) ((ViewGroup) root.findViewById(R.id.rl_eva_knowledge_other)).getChildAt(0);
        tap(knowledge.getChildAt(2));

        type(root.findViewById(R.id.edit_comment), "上课很认真");
        tap(root.findViewById(R.id.tv_commit));
        // The five-character comment is below the 15-character minimum, so the commit is refused
        // with a toast and nothing is stored.
        assertEquals("您还有未填项或评价不满15字", ShadowToast.getTextOfLatestToast());
        assertNull(backend.ratings.teacherRating(courseId(lessons[0])));

        // Twenty-one characters, enough to pass the 15-character check.
        String comment = "上课很认真，能主动提问，课后要多做练习巩固";
        type(root.findViewById(R.id.edit_comment), comment);
        tap(root.findViewById(R.id.tv_commit));
        await("the rating to be stored", () -> backend.ratings.teacherRating(courseId(lessons[0])) != null);
        JsonObject stored = backend.ratings.teacherRating(courseId(lessons[0]));
        assertEquals(comment, stored.get("evaluate").getAsString());
        assertEquals("[{\"title\":\"课堂表现\",\"expItems\":[{\"title\":\"专注度\",\"detailItems\":[\"非常专注\"]},"
                        + "{\"title\":\"互动\",\"detailItems\":[\"主动提问\",\"积极回答\"]}]},"
                        + "{\"title\":\"知识掌握\",\"expItems\":[{\"title\":\"基本掌握\",\"detailItems\":[]}]}]",
                stored.get("items").toString());
        assertNull(backend.ratings.teacherRating(courseId(lessons[1])));

        View detail = openTeacherEvaluation(main, lessons[0], true).getView();
        TextView mine = (TextView) detail.findViewById(R.id.tv_eva_me_detail);
        await("the teacher's rating", () -> comment.equals(mine.getText().toString()));
        // No student rating was stored for this lesson, so the detail shows the element for the
        // missing student comment.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_from_student_comment_no).getVisibility());
    }

    /** A sketch of two finished lessons between a new student and teacher; the user of the given role is logged in. */
    private JsonObject[] twoFinishedLessons(String studentPhone, String teacherPhone, int role) {
        JsonObject student = backend.accounts.addUser(studentPhone, "pass1234", Accounts.ROLE_STUDENT, "周同学");
        JsonObject teacher = backend.accounts.addUser(teacherPhone, "pass1234", Accounts.ROLE_TEACHER, "郑老师");
        // Both users get schoolCode 1 before the sketch is created from them.
        student.addProperty("schoolCode", "1");
        teacher.addProperty("schoolCode", "1");
        String sketchId = backend.courses.addSketch(student, teacher, "初二数学", "2", "2", 1, 2).get("sketchId").getAsString();
        long hour = 3600000L;
        // Two lessons finished 48 and 24 hours ago. They are added before login so that the
        // screens opened afterwards load them.
        JsonObject[] lessons = {
                backend.courses.addLesson(sketchId, "一次函数", System.currentTimeMillis() - 48 * hour, Courses.LESSON_FINISHED),
                backend.courses.addLesson(sketchId, "二次函数", System.currentTimeMillis() - 24 * hour, Courses.LESSON_FINISHED)};
        // Logs in as the teacher when role is ROLE_TEACHER, otherwise as the student.
        logIn(role == Accounts.ROLE_TEACHER ? teacherPhone : studentPhone, "pass1234");
        return lessons;
    }

    /** Logs in on the login screen as the user does, until the app moves on to the main screen. */
    private static void logIn(String phone, String password) {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        type(login.findViewById(R.id.login_ed_phone), phone);
        type(login.findViewById(R.id.login_ed_passworld), password);
        tap(login.findViewById(R.id.login_btn_login));
        // Waits only until the login screen starts its next activity; the tests then build
        // MainActivity themselves.
        await("the login", () -> Shadows.shadowOf(login).getNextStartedActivity() != null);
    }

    /** Opens the teacher's rating dialog as the classroom's "write evaluation" button does. */
    private static DialogFragment openTeacherEvaluation(MainActivity main, JsonObject lesson, boolean detail) {
        // The dialog is created from its class name, and the arguments mirror the button's: the
        // isDetail flag and the lesson as a parcelable Course1V1Bean.
        DialogFragment dialog = FragmentUtil.getDialogFragment("cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment");
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDetail", detail);
        bundle.putParcelable("courseBean", bean(lesson));
        dialog.setArguments(bundle);
        dialog.show(main.getSupportFragmentManager(), "cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment");
        // The dialog is shown through a fragment transaction, so the looper is idled before the
        // caller reads getView().
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static Course1V1Bean bean(JsonObject lesson) {
        // Gson maps the backend's lesson JSON fields onto Course1V1Bean by name.
        return new Gson().fromJson(lesson, Course1V1Bean.class);
    }

    private static String courseId(JsonObject lesson) {
        return lesson.get("courseId").getAsString();
    }

    private static void type(View field, String text) {
        ((TextView) field).setText(text);
    }
}
