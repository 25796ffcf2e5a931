package cn.teltaren.qfd.teaching;

import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;
import io.agora.signal.SignalClient;

/** A signed-in student opening a one-to-one lesson on the phone, as the course screens open it. */
final class TeachPhoneOtoSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    private static final Random RANDOM = new Random();
    private static ActivityController<TeachMainActivity> opened;

    private TeachPhoneOtoSteps() {
    }

    /** A student signed in on this phone. */
    static JsonObject student(String name) {
        JsonObject user = backend.accounts.addUser("13" + (100000000 + RANDOM.nextInt(800000000)), "secret1",
                Accounts.ROLE_STUDENT, name);
        user.addProperty("access_token", UUID.randomUUID().toString());
        user.addProperty("agoraUId", 2000 + RANDOM.nextInt(1000));
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        return user;
    }

    /** A lesson of courseId starting startsIn ms from now, with one teacher courseware page. */
    static Course1V1Bean lesson(String courseId, String title, long startsIn) {
        long start = System.currentTimeMillis() + startsIn;
        backend.classrooms.schedule(courseId, start, start + 45 * 60 * 1000L);
        backend.classrooms.addCourseware(courseId, "teacher", backend.putFile("coursewares/" + courseId + "/1.png", page()));
        Course1V1Bean course = new Course1V1Bean();
        course.setCourseId(courseId);
        course.setTitle(title);
        course.setStartTime(start);
        course.setEndTime(start + 45 * 60 * 1000L);
        return course;
    }

    /** A blank white courseware page, as a PNG. */
    private static byte[] page() {
        try {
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
            throw new IllegalStateException(e);
        }
    }

    /** Opens the classroom the way the course screens do, the microphone allowed. */
    static TeachMainActivity open(Course1V1Bean course) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        SignalingModel.init(app);
        // the course screens pick the live-class service before they open the classroom
        TeachingConstant.PLAN_ID = 1;
        Intent intent = new Intent("cn.teltaren.qkx.teaching.activity.TeachMainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("classroomId", course.getCourseId())
                .putExtra("courseBean", course)
                .putExtra("stepStatus", 1);
        opened = Robolectric.buildActivity(TeachMainActivity.class, intent).setup();
        return opened.get();
    }

    /** Turns the phone to landscape. */
    static void rotateToLandscape() {
        RuntimeEnvironment.setQualifiers("+land");
        opened.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
    }

    /** Leaves the classroom the test opened. */
    static void close() {
        if (opened != null) {
            opened.get().finish();
            opened.pause().stop().destroy();
            opened = null;
            ShadowLooper.idleMainLooper();
            // the screen keeps its last orientation in a static field, as a new process would not
            TeachingOneToOnePhoneFragment.screenOrientation = -1;
            // the media engine lives as long as the app's process; the next test is a new start
            MediaController.destoryMediaController();
        }
    }

    /** Waits until the entering screen is gone: the classroom is joined. */
    static void awaitJoined(final TeachMainActivity activity) {
        await("the classroom to be joined", () -> activity.findViewById(R.id.llMainEnterClassRoom).getVisibility() != View.VISIBLE);
    }

    /** The teacher, a second signalling client in the lesson's channel. */
    static SignalClient teacher(String courseId) {
        return teacher(courseId, new ArrayList<String>());
    }

    /** The teacher; what the class sends on the channel is added to heard. */
    static SignalClient teacher(String courseId, final List<String> heard) {
        SignalClient teacher = new SignalClient(RuntimeEnvironment.getApplication());
        teacher.setCallback(new TeachPadSteps.Heard(heard));
        teacher.login("9101_1_101");
        await("the teacher to sign in", () -> true);
        teacher.channelJoin(courseId);
        await("the teacher to join", () -> true);
        return teacher;
    }

    /** A keyed classroom message (chat "1", mute "5", unmute "6") as the teacher's app sends it. */
    static String signal(String key, String value) {
        JsonObject signal = new JsonObject();
        signal.addProperty("ActionTypeKey", "session_signal");
        signal.addProperty("key", key);
        signal.addProperty("value", value);
        return signal.toString();
    }

    static void await(String what, Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                // the screen's animations step by delayed messages: the clock moves on too
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("timed out waiting for " + what);
    }
}
