/*
 * Checks the pad one-to-one lesson around its start and end. The tests cover delaying the start, a
 * hidden assistant chatting and then making itself visible, and a teacher ending the lesson and
 * opening the rating form. Looper time is advanced in one-second steps to reach the start prompt.
 * Channel messages are caught by an OtherSide peer, and the rating form is found by its fragment
 * tag.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.Classrooms;
import cn.teltaren.android.qtapplib.bean.TeachingData.AssisantVisibleData;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * The pad one-to-one lesson around its start and end: the teacher waits for the start and delays
 * it three minutes; an assistant who entered hidden chats and shows itself; the teacher ends the
 * lesson and opens the rating form for the student.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadLessonTest {
    /**
     * form looks the rating dialog up by this tag.
     */
    private static final String FORM = "cn.teltaren.qfd.evaluation.pad.fragment.TeacherEvaluationFragment";

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherDelaysTheStartByThreeMinutes() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Wait");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-w1", 2 * 60000L, 1));
        TextView countdown = (TextView) activity.findViewById(R.id.tvTimeBeforeLesson);
        // The lesson starts two minutes out, and entering takes some seconds, so the countdown
        // shows 01 and some seconds.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("01:[0-5][0-9]"));

        // Waits up to 120 simulated seconds, about the time left before the start.
        AlertDialog prompt = awaitPrompt(activity, null, 120);
        assertEquals(activity.getString(R.string.delay), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The delay restarts the countdown at three minutes, read as 02:59 straight after the
        // click.
        assertEquals("02:59", countdown.getText().toString());
        // the prompt comes back when the three minutes are over; the lesson has not started
        awaitPrompt(activity, prompt, 180);
        assertEquals(0, TeachPadSteps.backend.classrooms.status("pad-w1"));
    }

    @Test
    public void hiddenAssistantChatsThenShowsItself() throws Exception {
        // The teacher's peer is in the room before the assistant enters, so it hears the
        // assistant's first visibility message.
        TeachPadSteps.OtherSide teacher = new TeachPadSteps.OtherSide("t9_1_3953", "room-pad-a1");
        TeachPadSteps.signIn(3, "Mr Help"); // an assistant
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-a1", 10 * 60000L, 1));
        TeachPadSteps.await("the teacher to be told", () -> teacher.received("send_assistant_visible") != null);
        // The hidden entry is announced with status 1; making itself visible later sends 0.
        assertEquals(1, visibility(teacher.received("send_assistant_visible")));
        ImageView visible = (ImageView) activity.findViewById(R.id.ivAssistantVisible);
        assertEquals(R.drawable.assistant_hide, Shadows.shadowOf(visible.getDrawable()).getCreatedFromResId());

        JsonObject line = new JsonObject();
        line.addProperty("content", "请看第一页");
        line.addProperty("msgtype", "1");
        line.addProperty("userid", "9601");
        line.addProperty("role", 1);
        line.addProperty("recDt", String.valueOf(System.currentTimeMillis()));
        line.addProperty("dt", String.valueOf(System.currentTimeMillis()));
        // The value is the line serialised again as a JSON string, so the chat arrives as JSON
        // inside the signal's JSON, as the app sends it.
        teacher.client.messageChannelSend("room-pad-a1",
                "{\"ActionTypeKey\":\"session_signal\",\"key\":\"1\",\"value\":" + new Gson().toJson(line.toString()) + "}");
        final ViewGroup overlay = (ViewGroup) activity.findViewById(R.id.msgQuenView_pad);
        TeachPadSteps.await("the teacher's line", () -> overlay.getChildCount() > 0);
        // The overlay shows the sender's label before the content.
        assertEquals("老师: 请看第一页",
                ((TextView) overlay.getChildAt(0).findViewById(R.id.chat_content_text_o2o)).getText().toString());

        activity.findViewById(R.id.ivChat1).performClick();
        KJChatKeyboard keyboard = (KJChatKeyboard) activity.findViewById(R.id.chat_msg_input_box_pad_o2o);
        keyboard.getEditTextBox().setText("好的");
        keyboard.getSendBtn().performClick();
        TeachPadSteps.await("the line to reach the teacher", () -> teacher.received("session_signal") != null);
        JsonObject sent = new Gson().fromJson(teacher.received("session_signal"), JsonObject.class);
        // The sent value is itself a JSON string, so it is parsed twice to reach the content.
        assertEquals("好的", new Gson().fromJson(sent.get("value").getAsString(), JsonObject.class).get("content").getAsString());

        // Emptying the log makes the await below see only the new visibility message, not the one
        // sent on entry.
        teacher.messages.clear();
        visible.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.teaching_assistant_switch_to_visible),
                String.valueOf(Shadows.shadowOf(ask).getMessage()));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TeachPadSteps.await("the switch to reach the teacher", () -> teacher.received("send_assistant_visible") != null);
        assertEquals(0, visibility(teacher.received("send_assistant_visible")));
        assertEquals(R.drawable.assistant_show, Shadows.shadowOf(visible.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void teacherEndsTheLessonAndOpensTheRatingForm() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Rate");
        // The lesson started five minutes ago, so the teacher can end it straight away.
        final TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-r1", -5 * 60000L, 1));

        activity.findViewById(R.id.tvLessonState1).performClick();
        // Ending asks for confirmation; the after-class window appears only after the positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TeachPadSteps.await("the after-class window", () -> activity.findViewById(R.id.tvWriteEvaluation) != null);
        assertEquals(Classrooms.CLASS_OVER, TeachPadSteps.backend.classrooms.status("pad-r1"));
        activity.findViewById(R.id.tvWriteEvaluation).performClick();
        // The form is only checked once it is attached, its view exists and its label is filled
        // in.
        TeachPadSteps.await("the rating form", () -> form(activity) != null && form(activity).getView() != null
                && "课堂表现".equals(((TextView) form(activity).getView().findViewById(R.id.tv_eva_classroom)).getText().toString()));
        Course1V1Bean course = form(activity).getArguments().getParcelable("courseBean");
        assertEquals("pad-r1", course.getCourseId());
        assertEquals(View.VISIBLE, form(activity).getView().findViewById(R.id.tv_commit).getVisibility());
        assertEquals(View.GONE, form(activity).getView().findViewById(R.id.rl_eva_me).getVisibility());
    }

    private static DialogFragment form(TeachMainActivity activity) {
        // Returns null until the form has been added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(FORM);
    }

    private static int visibility(String message) {
        return AssisantVisibleData.jsonToObject(message).getData().getStatus();
    }

    /** The start prompt shown after (not being) earlier, waiting up to seconds of class time. */
    private static AlertDialog awaitPrompt(TeachMainActivity activity, AlertDialog earlier, int seconds) {
        // The inclusive bound checks seconds + 1 times and idles one second after each miss; for
        // example 120 allows 121 checks before the error.
        for (int i = 0; i <= seconds; i++) {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with the start-lesson message that is not the earlier one
            // counts.
            if (latest != null && latest != earlier && latest.isShowing() && activity.getString(R.string.start_lesson_hint)
                    .equals(String.valueOf(Shadows.shadowOf(latest).getMessage()))) {
                return latest;
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        throw new AssertionError("no start prompt within " + seconds + " s");
    }
}
