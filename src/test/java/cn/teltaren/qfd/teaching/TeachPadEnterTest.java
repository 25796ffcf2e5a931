/*
 * Checks a teacher entering a pad one-to-one lesson. A student RtcEngine joins the media channel
 * first and records the uid of everyone who joins later. The classroom is then opened, its staged
 * enter screen is checked early and after it hides, and the test asserts that the teacher's agora
 * uid reached the student. It finally checks the countdown and the courseware previews.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Accounts;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * A teacher enters a one-to-one lesson on the pad from its row on the main screen ten minutes
 * before it starts: the staged enter screen runs to "joined", the lesson's courseware is there to preview, the student already in
 * the class's media channel sees the teacher arrive, and the side bar counts down to the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadEnterTest {

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherEntersClassWithCoursewareMediaAndCountdown() throws Exception {
        JsonObject teacher = TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Pad");
        JsonObject lesson = TeachPadSteps.lesson("pad-c1", 10 * 60 * 1000L, 2);

        // the student's device, already in the class's media channel
        final List<Integer> joined = new ArrayList<Integer>();
        // The handler keeps every uid that joins after the student, so the teacher's arrival can
        // be checked by uid.
        RtcEngine student = RtcEngine.create(RuntimeEnvironment.getApplication(), "app", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joined.add(uid);
            }
        });
        // The student joins with no token and uid 4202, before the classroom opens, so the teacher
        // is the one who arrives.
        student.joinChannel(null, "room-pad-c1", null, 4202);

        final TeachMainActivity activity = TeachPadSteps.open(lesson);
        final View enter = activity.findViewById(R.id.llMainEnterClassRoom);
        TextView step = (TextView) activity.findViewById(R.id.tvProgressText);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // signalling login is quick; the screen is still on an earlier step while the rest loads
        assertTrue(step.getText().toString(), step.getText().toString().matches("正在连接服务器...|服务器连接成功|正在加入教室..."));

        // The overlay hiding marks the end of entering; the step text and percentage are read only
        // after that.
        TeachPadSteps.await("the class to be entered", new Callable<Boolean>() {
            public Boolean call() {
                return enter.getVisibility() != View.VISIBLE;
            }
        });
        assertEquals("加入教室成功", step.getText().toString());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        // The teacher's uid comes from the account built by signIn, so a join under any other uid
        // fails here.
        assertTrue(joined.contains(teacher.get("agoraUId").getAsInt()));
        String countdown = ((TextView) activity.findViewById(R.id.tvTimeBeforeLesson)).getText().toString();
        // The lesson starts ten minutes after it was built, and entering takes some seconds, so
        // the countdown reads 09 followed by any seconds.
        assertTrue(countdown, countdown.matches("09:[0-5][0-9]"));

        activity.findViewById(R.id.tvTeacherCourseWare).performClick();
        AdapterView<?> previews = (AdapterView<?>) activity.findViewById(R.id.hlvCourseware);
        assertEquals(2, previews.getAdapter().getCount());
        // Leaving the channel keeps this engine's membership out of the next test.
        student.leaveChannel();
    }
}
