package cn.teltaren.qfd.teaching;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

import backend.BackendServer;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import io.agora.signal.SignalClient;

/** A user signed in on the pad opening a one-to-one lesson, as the course screens open it. */
final class TeachPadSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    private static final Random RANDOM = new Random();
    private static ActivityController<TeachMainActivity> opened;
    /** Extras the next open() adds, as a course screen would (an assistant's "status": 1 hidden); cleared on leave. */
    static final Bundle extras = new Bundle();

    private TeachPadSteps() {
    }

    /** A user of role signed in on this pad, with media uid agoraUId. */
    static JsonObject signIn(int role, String name, int agoraUId) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JsonObject user = backend.accounts.addUser("13" + (100000000 + RANDOM.nextInt(800000000)), "secret1", role, name);
        user.addProperty("access_token", UUID.randomUUID().toString());
        user.addProperty("agoraUId", agoraUId);
        UserInfoHelper.setUserInfo(new Gson().fromJson(user, UserInfoBean.class));
        return user;
    }

    /** A lesson of courseId starting startsIn ms from now with pages teacher courseware pages. */
    static Course1V1Bean lesson(String courseId, long startsIn, int pages) {
        long start = System.currentTimeMillis() + startsIn;
        backend.classrooms.schedule(courseId, start, start + 45 * 60 * 1000L);
        for (int i = 1; i <= pages; i++) {
            backend.classrooms.addCourseware(courseId, "teacher",
                    backend.putFile("coursewares/" + courseId + "/" + i + ".png", new byte[0]));
        }
        Course1V1Bean course = new Course1V1Bean();
        course.setCourseId(courseId);
        course.setTitle("Lesson " + courseId);
        course.setStartTime(start);
        course.setEndTime(start + 45 * 60 * 1000L);
        return course;
    }

    /** Opens the classroom the way the course screens do. */
    static TeachMainActivity open(Course1V1Bean course) {
        Intent intent = new Intent("cn.teltaren.qkx.teaching.activity.TeachMainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("classroomId", course.getCourseId())
                .putExtra("courseBean", course)
                .putExtra("stepStatus", 1)
                .putExtras(extras);
        opened = Robolectric.buildActivity(TeachMainActivity.class, intent).setup();
        return opened.get();
    }

    /** Leaves the classroom opened last (the screen is closed). */
    static void leave() {
        extras.clear();
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
            ShadowLooper.idleMainLooper();
            // the media engine lives as long as the app's process; the next test is a new start
            MediaController.destoryMediaController();
        }
    }

    /** Opens the classroom and waits until the enter screen is gone. */
    static TeachMainActivity enter(Course1V1Bean course) throws Exception {
        TeachMainActivity activity = open(course);
        final View enter = activity.findViewById(R.id.llMainEnterClassRoom);
        await("the class to be entered", new Callable<Boolean>() {
            public Boolean call() {
                return enter.getVisibility() != View.VISIBLE;
            }
        });
        return activity;
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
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
            client = new SignalClient(RuntimeEnvironment.getApplication());
            client.setCallback(new Heard(messages));
            client.login(account);
            ShadowLooper.idleMainLooper();
            client.channelJoin(channel);
            ShadowLooper.idleMainLooper();
        }

        /** The first message of the kind actionTypeKey received, or null. */
        String received(String actionTypeKey) {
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
            synchronized (messages) {
                messages.add(message);
            }
        }
    }
}
