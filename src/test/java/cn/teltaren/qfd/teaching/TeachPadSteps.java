/*
 * Shared steps for the pad classroom tests, keeping their state in static fields. signIn sets the
 * account. lesson builds a course, a lesson, a schedule and courseware pages for it on the test
 * backend. enter logs in, taps the lesson's row on the main screen and opens the classroom from
 * the intent that tap starts. leave tears the classroom down. Calls must come in this order,
 * because lesson and enterFromMain read the user that signIn stored, and leave needs the
 * controller that open kept. await moves the main looper forward in steps while polling a
 * condition, and OtherSide is a second signalling client that records the channel messages it
 * hears.
 */
package cn.teltaren.qfd.teaching;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.BackendServer;
import backend.Courses;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.course.CourseSteps;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import io.agora.signal.SignalClient;

/** A user who logs in on the pad and enters a one-to-one lesson from the main screen's lesson row. */
final class TeachPadSteps {
    /**
     * A single backend shared by every test through TestBackend, so its stores keep data between
     * tests; this is why each lesson uses its own course id.
     */
    static final BackendServer backend = TestBackend.BACKEND;
    /**
     * The controller of the classroom that open() started, kept so that leave() can close it; null
     * when no classroom is open.
     */
    private static ActivityController<TeachMainActivity> opened;
    /** The account that the next open() logs in. */
    private static JsonObject user;

    private TeachPadSteps() {
    }

    /** A user of role with an account on the backend (which gives its media uid), to log in on this device. */
    static JsonObject signIn(int role, String name) {
        user = CourseSteps.newUser(role, name);
        return user;
    }

    /**
     * The lesson courseId of the user's course (the user teaches, learns or, role 3, assists), open
     * from startsIn ms from now for 45 minutes, with pages teacher courseware pages.
     */
    static JsonObject lesson(String courseId, long startsIn, int pages) {
        int role = user.get("role").getAsInt();
        // If the user is a teacher, the user teaches the lesson; any other role gets a newly
        // created teacher account.
        JsonObject teacher = role == Accounts.ROLE_TEACHER ? user : CourseSteps.newUser(Accounts.ROLE_TEACHER, "王老师");
        // a parent (role 2) follows the lessons of the student's account
        JsonObject student = role == Accounts.ROLE_TEACHER || role == 3 ? CourseSteps.newUser(Accounts.ROLE_STUDENT, "小明") : user;
        JsonObject sketch = backend.courses.addSketch(student, teacher, "数学一对一", "2", "1", 2, 10);
        // For role 3, the user's uid is set as assistantId on the sketch before the lesson is
        // added.
        if (role == 3) {
            sketch.addProperty("assistantId", user.get("uid").getAsString());
        }
        // startsIn counts from now: 10 * 60 * 1000 puts the start ten minutes ahead, and 1000 puts
        // it one second ahead.
        long start = System.currentTimeMillis() + startsIn;
        JsonObject lesson = backend.courses.addLesson(sketch.get("sketchId").getAsString(), "Lesson " + courseId, start, Courses.LESSON_IN_CLASS);
        // the test names the lesson (its classroom is "room-" + courseId) and its length
        lesson.addProperty("courseId", courseId);
        // The lesson ends 45 minutes, or 2,700,000 ms, after its start, both on the lesson and in
        // the classroom's schedule.
        lesson.addProperty("endTime", start + 45 * 60 * 1000L);
        backend.classrooms.schedule(courseId, start, start + 45 * 60 * 1000L);
        // Stores pages empty PNG files under coursewares/courseId, numbered from 1, and adds them
        // as the teacher's courseware.
        for (int i = 1; i <= pages; i++) {
            backend.classrooms.addCourseware(courseId, "teacher",
                    backend.putFile("coursewares/" + courseId + "/" + i + ".png", new byte[0]));
        }
        return lesson;
    }

    /** Logs the user in and opens the classroom that 进入教室 on the lesson's row starts. */
    static TeachMainActivity open(JsonObject lesson) {
        // The microphone permission is granted before setup, so the classroom does not have to
        // request it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setup() creates, starts and resumes the activity, using the intent that the main screen
        // started.
        opened = Robolectric.buildActivity(TeachMainActivity.class, enterFromMain(lesson)).setup();
        return opened.get();
    }

    /** Logs the user in and returns the intent of the classroom that 进入教室 on the lesson's row starts. */
    static Intent enterFromMain(JsonObject lesson) {
        // what an earlier classroom started (its permission request) is not this login's
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return enterFromMain(CourseSteps.loginAndOpenMain(user), lesson.get("title").getAsString());
    }

    /**
     * On the main screen, taps 进入教室 on the row of the lesson titled title (an assistant then
     * picks 隐身进入) and returns the intent of the classroom it starts.
     */
    static Intent enterFromMain(MainActivity main, final String title) {
        final ListView stay = (ListView) main.findViewById(R.id.my_course_stay_list_view);
        // A one-element array holds the row that is found, because the lambda cannot assign a
        // local variable.
        final View[] row = new View[1];
        UiSteps.await("the lesson's row", () -> {
            // Builds each row's view from the adapter and stops at the first one whose title
            // matches. Rows that have no title view leave the slot null.
            for (int i = 0; i < stay.getAdapter().getCount() && row[0] == null; i++) {
                View view = stay.getAdapter().getView(i, null, stay);
                TextView shown = (TextView) view.findViewById(R.id.course_lesson_title);
                row[0] = shown != null && title.equals(shown.getText().toString()) ? view : null;
            }
            return row[0] != null;
        });
        UiSteps.tap(row[0].findViewById(R.id.course_lesson_action));
        // For role 3 a choice dialog follows the tap, and its positive button is tapped only once
        // the button carries a tag.
        if (user.get("role").getAsInt() == 3) {
            // its two buttons carry the choice: 1 hidden, 0 visible
            UiSteps.await("the hidden or visible choice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getTag() != null);
            UiSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        }
        return UiSteps.awaitStarted(main);
    }

    /** Leaves the classroom opened last (the screen is closed). */
    static void leave() {
        // The null check lets leave() run twice, as TeachPadRecordTest calls it mid-test before
        // @After calls it again.
        if (opened != null) {
            // Runs the closing lifecycle in order, then idles the looper so that work posted
            // during the close runs before the media engine is destroyed.
            opened.pause().stop().destroy();
            opened = null;
            ShadowLooper.idleMainLooper();
            // the media engine lives as long as the app's process; the next test is a new start
            MediaController.destoryMediaController();
        }
    }

    /** Opens the classroom and waits until the enter screen is gone. */
    static TeachMainActivity enter(JsonObject lesson) throws Exception {
        TeachMainActivity activity = open(lesson);
        // The enter screen covers the class while it loads, so the class counts as entered once
        // this view is no longer visible.
        final View enter = activity.findViewById(R.id.llMainEnterClassRoom);
        await("the class to be entered", new Callable<Boolean>() {
            public Boolean call() {
                return enter.getVisibility() != View.VISIBLE;
            }
        });
        return activity;
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        // Allows at most 500 rounds, each moving the looper 200 ms and sleeping 20 ms. That is 100
        // s of looper time and about 10 s of sleeping before the AssertionError naming what was
        // awaited.
        for (int i = 0; i < 500; i++) {
            // the enter screen's progress steps and the class timers run on delayed messages
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The item tagged tag of the tool panel on screen. */
    static View shownItem(TeachMainActivity activity, int tag) {
        ShadowLooper.idleMainLooper();
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.rlMain);
        // Scans from the last child down, so the panel drawn on top is checked first. Only visible
        // children with no id that contain the tag count.
        for (int i = main.getChildCount() - 1; i >= 0; i--) {
            View panel = main.getChildAt(i);
            if (panel.getId() == View.NO_ID && panel.getVisibility() == View.VISIBLE && panel.findViewWithTag(tag) != null) {
                return panel.findViewWithTag(tag);
            }
        }
        throw new AssertionError("no tool panel on screen");
    }

    /** The other side of the class on its own device: a signalling client in the class's channel. */
    static class OtherSide {
        final SignalClient client;
        final List<String> messages = new ArrayList<String>();

        OtherSide(String account, String channel) throws Exception {
            // Logs in, then joins the channel, idling the looper after each step so that its
            // callbacks run before the next step.
            client = new SignalClient(RuntimeEnvironment.getApplication());
            client.setCallback(new Heard(messages));
            client.login(account);
            ShadowLooper.idleMainLooper();
            client.channelJoin(channel);
            ShadowLooper.idleMainLooper();
        }

        /** The first message of the kind actionTypeKey received, or null. */
        String received(String actionTypeKey) {
            // Iterates over a copy, because the callback may add to messages during the loop. The
            // surrounding quotes make the kind match as a whole JSON string rather than as part of
            // a longer name.
            for (String message : new ArrayList<String>(messages)) {
                if (message.contains("\"" + actionTypeKey + "\"")) {
                    return message;
                }
            }
            return null;
        }
    }

    /** A signalling client's callback that keeps what arrives on the channel in messages. */
    static class Heard implements SignalClient.Callback {
        private final List<String> messages;

        Heard(List<String> messages) {
            this.messages = messages;
        }

        /**
         * Only channel messages are recorded; login, logout, channel and member events are
         * ignored.
         */
        public void onLoginSuccess(String account) {
        }

        public void onLoginFailed(String account, int code) {
        }

        public void onLogout(int code) {
        }

        public void onChannelJoined(String channel, List<String> members) {
        }

        public void onChannelJoinFailed(String channel, int code) {
        }

        public void onChannelUserJoined(String channel, String account) {
        }

        public void onChannelUserLeaved(String channel, String account) {
        }

        public void onMessageChannelReceive(String channel, String account, String message) {
            // Adds under the list's lock, because this callback may run on a different thread from
            // the test that reads and clears the list.
            synchronized (messages) {
                messages.add(message);
            }
        }
    }
}
