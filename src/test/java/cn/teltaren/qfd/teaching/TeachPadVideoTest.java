/*
 * Checks the teacher's tablet video windows once a student joins the channel with video. A second
 * RtcEngine in the test process plays the student and joins the lesson's room, and the test polls
 * until the main video window and the big slot are visible. It then taps through minimising and
 * restoring the student's video, turns the teacher's camera on, and swaps the big and small
 * windows, judging each step by visibility, child counts and which window is clickable. The
 * student engine leaves the channel at the end, and leave clears the shared TeachPadSteps state.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backend.Accounts;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * In class, the student joins with the camera on: the teacher sees the student's video window, hides
 * it to a small button and brings it back, then turns the own camera on and swaps the big and
 * small windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadVideoTest {

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherSeesStudentVideoMinimisesRestoresAndSwaps() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Mr Cam");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-c3", 10 * 60 * 1000L, 1));
        // Only the room name is needed from this side; the channel joined below is the same
        // "room-pad-c3".
        new TeachPadSteps.OtherSide("s7_4_4303", "room-pad-c3");
        // The handler overrides nothing because the test reads only the teacher's screen, not the
        // student's events.
        RtcEngine student = RtcEngine.create(RuntimeEnvironment.getApplication(), "app", new IRtcEngineEventHandler() {
        });
        // the student joins with the camera on: its first frame shows it
        student.enableVideo();
        // Joins with no token and with 4303 as the uid, on the lesson's room channel.
        student.joinChannel(null, "room-pad-c3", null, 4303);

        final View window = activity.findViewById(R.id.rlVideoMain);
        final View big = activity.findViewById(R.id.rlVideo1);
        // Both the outer window and the big slot must be visible; the outer window alone is not
        // enough to show that the student's video is placed.
        TeachPadSteps.await("the student's video", new Callable<Boolean>() {
            public Boolean call() {
                return window.getVisibility() == View.VISIBLE && big.getVisibility() == View.VISIBLE;
            }
        });

        window.performClick();
        ImageView minimise = (ImageView) activity.findViewById(R.id.ivVideoGone);
        // the tap shows the minimise button, with a picture
        assertTrue(minimise.isShown() && minimise.getDrawable() != null);
        // Minimising hides the big slot, and a second tap on the window restores it to VISIBLE.
        minimise.performClick();
        assertEquals(View.GONE, big.getVisibility());
        window.performClick();
        assertEquals(View.VISIBLE, big.getVisibility());

        // Turning the teacher's camera on fills the second slot, so each window then holds exactly
        // one video view.
        activity.findViewById(R.id.flVideoCamera).performClick();
        ViewGroup small = (ViewGroup) activity.findViewById(R.id.rlVideo2);
        // both windows hold their video: the student's stays in its window beside the teacher's own
        assertEquals(1, ((ViewGroup) big).getChildCount());
        assertEquals(1, small.getChildCount());
        // tapping the small window swaps the two: the student's window is now the small, tappable one
        small.performClick();
        // After the swap the big slot still holds one video, and clickability moves to it: the
        // small window is the one that can be tapped to swap back.
        assertEquals(1, ((ViewGroup) big).getChildCount());
        assertTrue(big.isClickable());
        assertFalse(small.isClickable());
        // Leaves the channel so the student engine does not stay joined after the test.
        student.leaveChannel();
    }
}
