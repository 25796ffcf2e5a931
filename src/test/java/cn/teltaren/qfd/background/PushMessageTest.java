/*
 * Runs the push path end to end on one Robolectric Application. TestSteps.freshProcess resets the
 * statics. The push service the app starts is created by hand, and a teacher logs in so that the
 * push alias and tags get bound. The backend then gets two messages for that user. A local
 * broadcast receiver captures the unread count. The app is sent to the background before a push
 * payload arrives. The test checks that the payload makes the app pull both messages into its
 * store, report the count, and post a single notification whose tap opens the payload's course.
 */
package cn.teltaren.qfd.background;

import static cn.teltaren.qfd.background.TestSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.Accounts;
import backend.BackendServer;
import cn.teltaren.android.qtapplib.chatnotice.PushMsgManager;
import cn.teltaren.android.qtapplib.service.PushMessageHandleService;
import cn.teltaren.qfd.TestBackend;

/** Push: alias and tags bound at login, two pushed messages pulled into the database, counted and notified. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The same backend instance that CourseSteps uses, so users and messages added here live in
     * that shared server.
     */
    private static final BackendServer backend = TestBackend.BACKEND;

    @Test
    public void twoPushedMessagesAreStoredCountedAndNotified() throws Exception {
        TestSteps.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The app starts its push message service; Android would create it.
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records startService calls, so the test checks which component was
        // asked for and then drives its creation itself.
        assertEquals(PushMessageHandleService.class.getName(), started.getComponent().getClassName());
        // Creates the service and then delivers one start command (flags 0, start id 1), which
        // brings it into the started state the app expects before any push arrives.
        Robolectric.buildService(PushMessageHandleService.class, started).create().startCommand(0, 1);

        JsonObject user = backend.accounts.addUser("13900001401", "push123", Accounts.ROLE_TEACHER, "赵老师");
        ActivityController<?> login = TestSteps.logIn("13900001401", "push123");
        String uid = user.get("uid").getAsString();
        // The alias is the user's uid wrapped in the fixed prefix and suffix the login step binds,
        // so a new uid always gives a new alias.
        assertEquals("pro_" + uid + "_1", PushManager.getInstance().getAlias());
        assertEquals(Arrays.asList("PRO_TOPIC_ALL", "PRO_TOPIC_TEACHER"), PushManager.getInstance().getTags());

        backend.profiles.sendMessage(uid, "3001", "教务处", "周五停课");
        backend.profiles.sendMessage(uid, "3002", "钱同学", "老师好");
        // A one-element array, so the anonymous receiver can write to it; it starts at -1 so the
        // await below cannot pass before a real broadcast carries a size.
        final int[] unread = {-1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread[0] = intent.getIntExtra("size", -1);
            }
        }, new android.content.IntentFilter("SEND_PUSH_MSG_STAT"));

        // The payload is delivered only after the screen has stopped and the background delay has
        // passed, so the notification assertion below covers the in-background case.
        TestSteps.leaveApp(login);
        String payload = "{\"msgId\":\"m1\",\"msgType\":2,\"msg\":\"您预约的课程已确认\",\"ext\":{\"objId\":\"501\"}}";
        // The payload carries message type 2 and an ext.objId of "501"; the notification's intent
        // checked at the end must carry that objId as its sketchId.
        assertTrue(PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8)));

        // The count that is expected is 2, the messages queued on the backend, and not 3: the
        // delivered payload triggers the pull but is not counted as a stored message itself.
        await("two unread messages", () -> unread[0] == 2);
        assertEquals(2, PushMsgManager.getInstance().getUnreadPushCount());
        assertEquals(2, PushMsgManager.getInstance().queryAllMessages().size());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, even though two messages were stored.
        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The content PendingIntent's saved Intent shows what a tap on the notification would
        // launch, without sending it.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("cn.teltaren.qkx.course1v1.activity.CourseDetailActivity", opens.getAction());
        assertEquals("501", opens.getStringExtra("sketchId"));
    }
}
