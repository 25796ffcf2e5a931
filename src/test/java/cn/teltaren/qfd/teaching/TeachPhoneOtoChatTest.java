/*
 * Drives one student phone classroom from a simulated teacher. The shared steps sign the student
 * in, schedule a lesson ten minutes ahead, open the classroom, wait for the join and then sign a
 * second signalling client in as the teacher. The teacher sends a chat line and then a class-wide
 * mute on the classroom channel. After each, the test polls the main looper until the screen
 * changes, then checks the message queue, the chat keyboard and the stored mute status.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import io.agora.signal.SignalClient;

/**
 * In a one-to-one lesson the teacher's chat line shows on the student's phone; when the teacher
 * mutes the class the student's input is closed, and the class-wide mute is stored under the key
 * the member list reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoChatTest {

    @After
    public void leave() {
        // Runs after every test, passed or failed, so the next test builds its classroom and media
        // engine from scratch.
        TeachPhoneOtoSteps.close();
    }

    @Test
    public void teacherChatsThenMutesTheClass() {
        TeachPhoneOtoSteps.student("Xiaoming");
        JsonObject course = TeachPhoneOtoSteps.lesson("oto-chat", 10 * 60 * 1000L);
        TeachMainActivity activity = TeachPhoneOtoSteps.open(course);
        TeachPhoneOtoSteps.awaitJoined(activity);
        SignalClient teacher = TeachPhoneOtoSteps.teacher("oto-chat");

        // The payload carries role 1 and a display name, yet the expected text below starts with a
        // role label instead of that display name.
        JsonObject line = new JsonObject();
        line.addProperty("content", "同学们好");
        line.addProperty("msgtype", "1");
        line.addProperty("userid", "9101");
        line.addProperty("role", 1);
        line.addProperty("displayName", "王老师");
        line.addProperty("recDt", String.valueOf(System.currentTimeMillis()));
        line.addProperty("dt", String.valueOf(System.currentTimeMillis()));
        // The channel is "room-" plus the course id, the one the teacher joined; key "1" wraps the
        // JSON text as a chat message.
        teacher.messageChannelSend("room-oto-chat", TeachPhoneOtoSteps.signal("1", line.toString()));
        final ViewGroup queue = (ViewGroup) activity.findViewById(R.id.msgQuenView);
        TeachPhoneOtoSteps.await("the teacher's line", () -> queue.getChildCount() > 0);
        TextView shown = (TextView) queue.getChildAt(0).findViewById(R.id.chat_content_text_o2o);
        assertEquals("老师: 同学们好", shown.getText().toString());

        // Key "5" with value "isAll" mutes everyone; the test waits for the input box to be
        // disabled rather than sleeping a fixed time.
        teacher.messageChannelSend("room-oto-chat", TeachPhoneOtoSteps.signal("5", "isAll"));
        final KJChatKeyboard keyboard = (KJChatKeyboard) activity.findViewById(R.id.chat_msg_input_box);
        TeachPhoneOtoSteps.await("the class to be muted", () -> !keyboard.getEditTextBox().isEnabled());
        assertEquals("禁言中", keyboard.getEditTextBox().getHint().toString());
        // The mute status is read back by course id, so this must be the same id the lesson was
        // created with.
        assertEquals("3", AccountPreferences.getInstance().getMuteStatus("oto-chat"));
    }
}
