/*
 * Covers the class notice in a phone group lesson from both sides. A level-3 admin opens the
 * notice editor, whose counter shows five of 200 characters for the typed text, submits and
 * confirms; the backend stores the notice, the classmate receives it and the portrait notice view
 * shows it. A student tapping the same button with no notice gets a toast saying so, and the view
 * shows the notice as soon as a signal with it is delivered.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyCreatNoticehoneActivity;

/**
 * The class notice: a level-3 admin writes it and the class gets it; a student who asks while
 * there is none is told so, and sees the notice once the teacher publishes one.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtmNoticeTest {

    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void adminWritesNoticeAndClassGetsIt() {
        lesson.enter(3, 3);
        lesson.awaitJoined();

        lesson.fragment.getView().findViewById(TeachingResources.Id.creat_notice_btn).performClick();
        TeachingOneToManyCreatNoticehoneActivity editor = OtmSteps.started(lesson.activity, TeachingOneToManyCreatNoticehoneActivity.class);
        ((EditText) editor.findViewById(R.id.chat_creat_notice_ed)).setText("明天交作业");
        // The five-character notice is shown against a limit of 200.
        assertEquals("5/200", ((TextView) editor.findViewById(R.id.chat_notice_total_size)).getText().toString());
        editor.findViewById(R.id.chat_submit_notice).performClick();
        OtmSteps.tapDialog("确定");

        // The editor finishes once the notice has been sent, so the backend, the classmate's
        // messages and the notice view are read after that.
        UiSteps.await("notice sent", editor::isFinishing);
        assertEquals("明天交作业", OtmSteps.backend.classrooms.notice(lesson.courseId));
        assertTrue(String.valueOf(lesson.classmateHeard).contains("明天交作业"));
        assertEquals("明天交作业", lesson.text(TeachingResources.Id.tvNoticePortraitContent));
    }

    @Test
    public void studentAsksForNoticeThenReceivesOne() {
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();

        lesson.fragment.getView().findViewById(TeachingResources.Id.creat_notice_btn).performClick();
        // The student cannot write a notice; with none published the button only shows a hint
        // toast, so the test polls for it.
        UiSteps.await("hint", () -> "暂无公告".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        lesson.signal("3", "下午三点上课");
        // The notice view is read right after the signal, with no wait.
        assertEquals("下午三点上课", lesson.text(TeachingResources.Id.tvNoticePortraitContent));
    }
}
