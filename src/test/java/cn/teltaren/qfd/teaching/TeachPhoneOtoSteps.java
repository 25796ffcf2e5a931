/*
 * Keeps the one classroom a test has open in a static controller. A test calls student() and
 * lesson() to set up the backend and open() to build the activity through its start lifecycle. It
 * calls awaitJoined() or await() to let the main looper and the app's own threads make progress,
 * and close() in @After to tear down and reset static state. teacher() adds a second signalling
 * client on the lesson's channel, and signal() builds the keyed session messages it sends.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.fail;

import android.Manifest;
import android.view.View;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;
import io.agora.signal.SignalClient;

/** A student who logs in on the phone and enters a one-to-one lesson from the main screen's lesson row. */
final class TeachPhoneOtoSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    /**
     * Only one classroom at a time: open() overwrites this field, so close() must run between
     * tests.
     */
    private static ActivityController<TeachMainActivity> opened;

    private TeachPhoneOtoSteps() {
    }

    /** A student with an account on the backend, to log in on this phone. */
    static JsonObject student(String name) {
        // Reuses the pad sign-in step with the student role.
        return TeachPadSteps.signIn(Accounts.ROLE_STUDENT, name);
    }

    /** The lesson courseId of the student's course starting startsIn ms from now, with one teacher courseware page. */
    static JsonObject lesson(String courseId, long startsIn) {
        // Reuses the pad lesson step, then stores page() on the backend and lists it as the
        // teacher's first courseware page.
        JsonObject lesson = TeachPadSteps.lesson(courseId, startsIn, 0);
        backend.classrooms.addCourseware(courseId, "teacher", backend.putFile("coursewares/" + courseId + "/1.png", page()));
        return lesson;
    }

    /** A blank white courseware page, as a PNG. */
    private static byte[] page() {
        try {
            // Builds the 80 x 60 image with every pixel set to white and encodes it with the JVM's
            // ImageIO.
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 80; x++) {
                for (int y = 0; y < 60; y++) {
                    image.setRGB(x, y, 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            // An IOException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Logs in and opens the classroom that 进入教室 on the lesson's row starts, the microphone allowed. */
    static TeachMainActivity open(JsonObject lesson) {
        // Permissions are granted before the activity is built, so its startup already finds the
        // microphone and camera allowed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // setup() runs create, start, post-create and resume and makes the window visible; the
        // intent comes from the main screen's enter step.
        opened = Robolectric.buildActivity(TeachMainActivity.class, TeachPadSteps.enterFromMain(lesson)).setup();
        return opened.get();
    }

    /** Turns the phone to landscape. */
    static void rotateToLandscape() {
        // Requires open() first. The qualifier changes the resources' configuration,
        // configurationChange delivers it to the open activity, and idling then runs the relayout.
        RuntimeEnvironment.setQualifiers("+land");
        opened.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
    }

    /** Leaves the classroom the test opened. */
    static void close() {
        if (opened != null) {
            // finish() comes before the lifecycle calls, so the activity is already finishing when
            // its pause, stop and destroy run.
            opened.get().finish();
            opened.pause().stop().destroy();
            opened = null;
            // Drains messages posted during teardown so they do not run during the next test.
            ShadowLooper.idleMainLooper();
            // the screen keeps its last orientation in a static field, as a new process would not
            TeachingOneToOnePhoneFragment.screenOrientation = -1;
            // the media engine lives as long as the app's process; the next test is a new start
            MediaController.destoryMediaController();
        }
    }

    /** Waits until the entering screen is gone: the classroom is joined. */
    static void awaitJoined(final TeachMainActivity activity) {
        // Passes once the entering overlay is either INVISIBLE or GONE.
        await("the classroom to be joined", () -> activity.findViewById(R.id.llMainEnterClassRoom).getVisibility() != View.VISIBLE);
    }

    /** The teacher, a second signalling client in the lesson's classroom channel ("room-" + courseId). */
    static SignalClient teacher(String courseId) {
        return teacher(courseId, new ArrayList<String>());
    }

    /** The teacher; what the class sends on the channel is added to heard. */
    static SignalClient teacher(String courseId, final List<String> heard) {
        SignalClient teacher = new SignalClient(RuntimeEnvironment.getApplication());
        teacher.setCallback(new TeachPadSteps.Heard(heard));
        teacher.login("9101_1_101");
        // With a condition that is always true, this returns after one 50 ms idle of the main
        // looper and no sleep, just running what login posted.
        await("the teacher to sign in", () -> true);
        // Joins the same "room-" channel name the tests send to.
        teacher.channelJoin("room-" + courseId);
        await("the teacher to join", () -> true);
        return teacher;
    }

    /** A keyed classroom message (chat "1", mute "5", unmute "6") as the teacher's app sends it. */
    static String signal(String key, String value) {
        JsonObject signal = new JsonObject();
        // Every keyed signal is a session_signal; key and value are strings, so a chat payload
        // travels as JSON text inside JSON.
        signal.addProperty("ActionTypeKey", "session_signal");
        signal.addProperty("key", key);
        signal.addProperty("value", value);
        return signal.toString();
    }

    /**
     * Polls at most 400 times: each round idles the main looper 50 ms, checks the condition, then
     * sleeps 50 ms of real time. A condition that stays false gives the app about 20 s of looper
     * time and 20 s of wall time before the test fails.
     */
    static void await(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                // the screen's animations step by delayed messages: the clock moves on too
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return;
                }
                // real time for the app's own threads (signalling, backend replies) on a busy machine
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // An exception from the condition ends the wait at once, rethrown unchecked, rather
            // than being retried.
            throw new IllegalStateException(e);
        }
        // Reached only after all 400 rounds; it sits outside the try, so its assertion error is
        // not wrapped.
        fail("timed out waiting for " + what);
    }
}
