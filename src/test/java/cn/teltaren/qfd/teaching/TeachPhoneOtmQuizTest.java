/*
 * Plays one in-class quiz on the phone as a student. The teacher's single-choice question is sent
 * on the room channel; the student ticks C and submits, which sends an answer message the teacher
 * hears. A request for results makes the stored answer go out again, and a teacher's report is
 * then shown with the correct answer, the attendance and per-option counts. result builds one
 * per-option count for that report.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ReportExamData;
import cn.teltaren.android.qtapplib.bean.TeachingData.RequireExamResult;
import cn.teltaren.android.qtapplib.bean.TeachingData.SendExamData;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.web.SharedSteps;

/**
 * An in-class quiz: the teacher asks a single-choice question, the student picks C and submits,
 * the teacher's results (with the correct answer) are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtmQuizTest {

    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void studentAnswersAndSeesResults() {
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();
        View root = lesson.fragment.getView();

        SendExamData question = new SendExamData();
        question.getData().setId(7);
        question.getData().setPageId(0);
        question.getData().setType(1);
        question.getData().setItemCount(4);
        question.getData().setUserUri("9001_1_101");
        // Answer index 2 is the third option, which the screen labels C.
        question.getData().getAnswer().add(2);
        lesson.teacher.messageChannelSend(lesson.room, new Gson().toJson(question));
        // The title for a question of type 1 is expected to be the single-choice heading.
        UiSteps.await("question", () -> "单选题".equals(lesson.text(TeachingResources.Id.tvQuizTitle)));

        // The option boxes are found by their label, so the test picks C without knowing the view
        // ids.
        CheckBox c = SharedSteps.find(root, CheckBox.class, box -> "C".equals(String.valueOf(box.getText())));
        c.performClick();
        root.findViewById(TeachingResources.Id.tvQuizSubmit).performClick();
        UiSteps.await("submitted", () -> "提交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String heard = String.valueOf(lesson.teacherHeard);
        assertTrue(heard.contains("answer_exam"));

        // the teacher asks for the answers again: the stored answer is sent once more
        lesson.teacherHeard.clear();
        RequireExamResult require = new RequireExamResult();
        require.getData().setId(7);
        lesson.teacher.messageChannelSend(lesson.room, new Gson().toJson(require));
        // Each poll advances the main looper by 500 ms so delayed work can send the answer again.
        UiSteps.await("the answer sent again", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return String.valueOf(lesson.teacherHeard).contains("answer_exam");
        });

        ReportExamData report = new ReportExamData();
        report.getData().setId(7);
        report.getData().setPageId(0);
        report.getData().setType(1);
        // Two of two students answered and one was right; the details give one answer for option 0
        // and one for option 2.
        report.getData().setAttendCount(2);
        report.getData().setTotal(2);
        report.getData().setRightCount(1);
        report.getData().getAnswer().add(2);
        List<QuizResultBean> details = new ArrayList<QuizResultBean>();
        details.add(result(0, 1));
        details.add(result(2, 1));
        report.getData().setAnswerDetails(details);
        lesson.teacher.messageChannelSend(lesson.room, new Gson().toJson(report));
        // The stored index 2 is shown as the letter C.
        UiSteps.await("results", () -> "正确答案： C".equals(lesson.text(TeachingResources.Id.tvResultRightAnswer)));
        // The count reads attended over total, 2/2.
        assertEquals("2/2", lesson.text(TeachingResources.Id.tvResultAnswerCount));
        // The row for option C, index 2 in the details, shows one person.
        assertEquals("C： 1人", String.valueOf(SharedSteps.find(root, android.widget.TextView.class,
                t -> String.valueOf(t.getText()).startsWith("C：")).getText()));
    }

    private static QuizResultBean result(int answer, int count) {
        QuizResultBean bean = new QuizResultBean();
        bean.setAnswer(answer);
        bean.setCount(count);
        return bean;
    }
}
