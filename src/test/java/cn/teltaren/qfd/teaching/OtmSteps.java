/*
 * Drives a group lesson on the phone against the in-process backend. prepare schedules the course
 * with two courseware pages and the student, then logs a teacher and a classmate client into the
 * lesson's channel. open walks the app's own screens to the classroom activity and keeps its
 * controller and fragment. classmateSays and signal push channel messages that the screen under
 * test receives. Each instance owns one course id and room; call prepare before open (enter does
 * both), and call leave at the end so the shared media engine and clients are torn down.
 */
package cn.teltaren.qfd.teaching;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.web.SharedSteps.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.course.CourseSteps;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import io.agora.signal.SignalClient;

/** A group lesson on the phone: a student in the classroom, the teacher and a classmate as signalling clients. */
final class OtmSteps {
    /**
     * One backend shared by every lesson in the run; each lesson keeps apart from the others only
     * through its own course id.
     */
    static final BackendServer backend = TestBackend.BACKEND;
    private static int next = 0;

    /**
     * A static counter plus the nanosecond time modulo 100000 gives ids like "otm3-41234". Within
     * one run the counter alone keeps two instances from sharing a course or room.
     */
    final String courseId = "otm" + (++next) + "-" + System.nanoTime() % 100000;
    /**
     * This is the channel both signalling clients join, and the one signal sends to.
     */
    final String room = "room-" + courseId;
    JsonObject student;
    SignalClient teacher;
    SignalClient classmate;
    TeachMainActivity activity;
    ActivityController<TeachMainActivity> controller;
    /** When the lesson ends. */
    long end = System.currentTimeMillis() + 40 * 60000;
    TeachingOneToManyPhoneFragment fragment;

    /** A user of the role with an account on the backend, to log in on this phone (level 3 makes an admin). */
    JsonObject signIn(int role, int level, String name) {
        // Only builds the account record; the actual login happens later in open, through
        // loginAndOpenMain.
        JsonObject user = CourseSteps.newUser(role, name);
        user.addProperty("level", level);
        return user;
    }

    /** Schedules the lesson (started a minute ago) with two courseware pages and opens the classroom as the app does. */
    TeachMainActivity enter(int role, int level) {
        prepare(role, level);
        return open();
    }

    /** Gives the user an account, schedules the group lesson and brings the teacher and a classmate into its channel. */
    void prepare(int role, int level) {
        Context context = RuntimeEnvironment.getApplication();
        // the student of an earlier lesson on this phone, or a new one
        student = student != null ? student : signIn(role, level, "小明");
        long now = System.currentTimeMillis();
        // The start is one minute before now, so the lesson is already running when the classroom
        // opens.
        backend.classrooms.schedule(courseId, now - 60000, end);
        // The two pages are stored in the backend under coursewares/<courseId>/1.png and 2.png, in
        // that order.
        backend.classrooms.addCourseware(courseId, "teacher", backend.putFile("coursewares/" + courseId + "/1.png", png()));
        backend.classrooms.addCourseware(courseId, "teacher", backend.putFile("coursewares/" + courseId + "/2.png", png()));
        backend.classrooms.addGroupCourse(courseId, "三年级数学", CourseSteps.newUser(Accounts.ROLE_TEACHER, "王老师"), student);

        // client routes callbacks by account prefix: the account starting with 9002 fills
        // classmateHeard, and any other fills teacherHeard.
        teacher = client(context, "9001_1_101", "王老师");
        classmate = client(context, "9002_4_102", "小红");
    }

    /** Logs the student in, opens 班课, taps the course and its class step, and opens the classroom this starts. */
    TeachMainActivity open() {
        // what an earlier classroom started (its permission request) is not this login's
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // With the earlier started intents drained, the next started intent can only come from
        // this login and tap.
        Activity steps = CourseSteps.openGroupCourse(CourseSteps.loginAndOpenMain(student), courseId);
        UiSteps.tap(CourseSteps.step(steps, "上课"));
        // Robolectric only records the intent the tap started. The classroom is built from that
        // intent, and setup runs it through create, start and resume.
        controller = Robolectric.buildActivity(TeachMainActivity.class, UiSteps.awaitStarted(steps)).setup();
        activity = controller.get();
        // text reads views through this fragment, so it must be found here before any awaitJoined
        // call.
        fragment = (TeachingOneToManyPhoneFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return activity;
    }

    /** What the classmate's phone received on the class channel. */
    final List<String> classmateHeard = new ArrayList<String>();
    /** What the teacher's client received on the class channel. */
    final List<String> teacherHeard = new ArrayList<String>();

    /**
     * Each step is followed by loop, so the login is handled before attributes are set, and the
     * join is handled before the client is returned.
     */
    private SignalClient client(Context context, String account, String name) {
        SignalClient client = new SignalClient(context);
        client.setCallback(new TeachPadSteps.Heard(account.startsWith("9002") ? classmateHeard : teacherHeard));
        client.login(account);
        loop();
        client.setAttr("userInfo", "{\"name\":\"" + name + "\"}");
        client.channelJoin(room);
        loop();
        return client;
    }

    /** A small white page. */
    private static byte[] png() {
        try {
            // Builds a 40 × 30 RGB image encoded as PNG through ImageIO, small enough to serve as
            // a courseware page.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            // Writing to a byte array is not expected to fail; the checked exception is turned
            // unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the button of the dialog on screen that reads text. */
    static void tapDialog(String text) {
        // getLatestDialog returns null when no dialog was shown, so this step needs a dialog on
        // screen.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView button = find(dialog.getWindow().getDecorView(), android.widget.TextView.class,
                t -> text.equals(String.valueOf(t.getText())));
        button.performClick();
        loop();
    }

    /** The activity the screen started last, built and shown. */
    static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void loop() {
        // Several passes let work that a task posts while running in one pass also run before the
        // loop returns.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    /** The user leaves: the classroom closes and its connections go. */
    void leave() {
        // Pending messages are delivered first, so the teardown below does not race callbacks
        // already queued.
        loop();
        if (controller != null) {
            // The lifecycle is run in reverse order, and the controller is cleared so a second
            // leave skips this step.
            controller.pause().stop().destroy();
            controller = null;
        }
        // the media engine lives as long as the app's process; the next test is a new start
        MediaController.destoryMediaController();
        // teacher and classmate are set together in prepare, so checking teacher is enough to know
        // both exist.
        if (teacher != null) {
            teacher.logout();
            classmate.logout();
            teacher = null;
        }
    }

    /** Waits until the student is in the class (the online count is shown). */
    void awaitJoined() {
        await("joined", () -> text(TeachingResources.Id.tvMemberCount).endsWith("人在线"));
    }

    String text(int id) {
        android.widget.TextView view = (android.widget.TextView) fragment.getView().findViewById(id);
        // Returns null rather than throwing when the fragment's layout has no view with that id.
        return view == null ? null : String.valueOf(view.getText());
    }

    private long saidAt;

    /** A chat line of the classmate, sent on the class channel as the app sends one. */
    void classmateSays(String text) {
        MessageBean bean = new MessageBean();
        // each line its own time, as the history pages by time
        long now = saidAt = Math.max(System.currentTimeMillis(), saidAt + 1);
        bean.setContent(text);
        bean.setMsgtype("1");
        bean.setRecDt(String.valueOf(now));
        bean.setDt(String.valueOf(now));
        bean.setUserid("9002");
        bean.setUseruri("9002_4");
        bean.setDisplayName("小红");
        bean.setRole(4);
        // The whole chat bean becomes the value string, so it travels as JSON nested inside the
        // signal's JSON.
        signal("1", new Gson().toJson(bean));
    }

    /** A keyed session signal (chat "1", notice "3", mute "5", unmute "6") from the teacher. */
    void signal(String key, String value) {
        // Chat (key "1") is sent from the classmate's client, and every other key from the
        // teacher's. A chat therefore reaches the teacher's list but not the classmate's own.
        JsonObject message = new JsonObject();
        message.addProperty("ActionTypeKey", "session_signal");
        message.addProperty("key", key);
        message.addProperty("value", value);
        (key.equals("1") ? classmate : teacher).messageChannelSend(room, message.toString());
        // The loop gives the classroom time to handle the message before the caller checks the
        // screen.
        loop();
    }
}
