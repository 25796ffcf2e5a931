/*
 * Opens a lesson and starts a teacher client that records every channel message into a list. After
 * the join, the test clicks the mic button and polls that list for the newest microphone report.
 * The report must carry status 0 and role type 4, and the latest toast must be the mic-off text.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.TeachingData.MicStateData;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * The student turns the microphone off with the mic button: the phone says so and the teacher's
 * side is told the student's microphone state.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoMicTest {

    @After
    public void leave() {
        TeachPhoneOtoSteps.close();
    }

    @Test
    public void studentTurnsMicOffAndTeacherIsTold() {
        TeachPhoneOtoSteps.student("Xiaoming");
        JsonObject course = TeachPhoneOtoSteps.lesson("oto-mic", 10 * 60 * 1000L);
        TeachMainActivity activity = TeachPhoneOtoSteps.open(course);
        final List<String> heard = new ArrayList<>();
        // The teacher's callback fills heard; the test reads it only through lastMicState.
        TeachPhoneOtoSteps.teacher("oto-mic", heard);
        TeachPhoneOtoSteps.awaitJoined(activity);

        activity.findViewById(R.id.ivMic).performClick();
        TeachPhoneOtoSteps.await("the mic state to reach the teacher", () -> lastMicState(heard) != null);

        MicStateData.Data state = lastMicState(heard);
        assertEquals(0, state.getStatus());
        assertEquals(4, state.getRoleType());
        assertEquals("麦克风已关闭", ShadowToast.getTextOfLatestToast());
    }

    private static MicStateData.Data lastMicState(List<String> heard) {
        // Locks the same list the teacher's callback adds to, so a scan never sees the list change
        // partway through.
        synchronized (heard) {
            for (int i = heard.size() - 1; i >= 0; i--) {
                if (heard.get(i).contains("send_microphone_status")) {
                    MicStateData.Data data = MicStateData.jsonToObject(heard.get(i)).getData();
                    // Only the newest microphone report counts: if its status is not 0, the result
                    // is null and the await keeps polling, even when an older report had status 0.
                    return data.getStatus() == 0 ? data : null;
                }
            }
        }
        return null;
    }
}
