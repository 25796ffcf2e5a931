/*
 * A student signalling client joins the channel with a userInfo attribute before the teacher
 * enters the lesson. The test then checks the teacher's side bar and the message a microphone
 * switch sends. Because the student joins first, it is already in the channel when the classroom
 * opens.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.TeachingData.MicStateData;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * The student waits in the class; the teacher comes in on the pad and the side bar shows both of
 * them; the teacher switches the microphone off and the student's device is told so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadSideBarTest {

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void sideBarListsBothAndSendsTheMicSwitch() throws Exception {
        final TeachPadSteps.OtherSide student = new TeachPadSteps.OtherSide("s9_4_4801", "room-pad-m1");
        // userInfo is stored as a JSON string holding the name that the side bar is expected to
        // show.
        student.client.setAttr("userInfo", "{\"name\":\"小明\"}");
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Side");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-m1", 10 * 60 * 1000L, 1));

        // the student's place and the teacher's own, each with its microphone state
        assertEquals("小明", ((TextView) activity.findViewById(R.id.tvName1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cbVoice1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cbVoice3).getVisibility());

        // Emptied so that received() returns the microphone message and not one sent while
        // entering.
        student.messages.clear();
        CheckBox mic = (CheckBox) activity.findViewById(R.id.cbVoice3);
        // The microphone starts checked, so one click turns it off, and the student must be sent
        // status 0 with the teacher's role.
        mic.performClick();
        assertFalse(mic.isChecked());
        TeachPadSteps.await("the mic state to reach the student",
                () -> student.received("send_microphone_status") != null);
        MicStateData state = MicStateData.jsonToObject(student.received("send_microphone_status"));
        assertEquals(0, state.getData().getStatus());
        assertEquals(Accounts.ROLE_TEACHER, state.getData().getRoleType());
    }
}
