/*
 * Drives a tablet-width teacher session from start to finish against the shared backend. It seeds
 * a student and a homework with two answer pages, logs in as the teacher, and opens the homework
 * from the personal center's list. It then marks both answers, opens the full-screen viewer, runs
 * the annotation screen, and confirms completion. Each wait polls the backend's own homework and
 * answer objects, which change in place as requests arrive. TestSupport.pause sits between taps so
 * the app's double-tap guard lets each one through.
 */
package cn.teltaren.qfd.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import backend.Homeworks;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.homework.activity.OTOCorrectHWActivity;
import cn.teltaren.qfd.web.SharedSteps;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class HomeworkMarkTest {

    @Test
    @Config(qualifiers = "sw600dp")
    public void teacherMarksAnswersAnnotatesAndCompletes() throws Exception {
        // The student exists only in the backend as the homework's owner; the app session belongs
        // to the teacher logged in on the next line.
        JsonObject student = TestSupport.backend.accounts.addUser("13700000004", "pw", Accounts.ROLE_STUDENT, "小丽");
        JsonObject teacher = TestSupport.login(Accounts.ROLE_TEACHER, "赵老师");
        // This object is kept because its "answers" array and "homeworkType" change as marking
        // proceeds, and the later waits read those values from it.
        final JsonObject homework = TestSupport.backend.homeworks.addHomework(student, teacher, "化学", "实验", "5", "8");
        String homeworkId = homework.get("homeworkId").getAsString();
        // Both answers use the same stored picture reference that putFile returns.
        String picture = TestSupport.backend.putFile("files/test/answer1.jpg", new byte[]{1, 2, 3});
        TestSupport.backend.homeworks.addAnswer(homeworkId, picture, "第一页");
        TestSupport.backend.homeworks.addAnswer(homeworkId, picture, "第二页");

        // On sw600dp the homework detail appears inside MainActivity, so every later view is
        // looked up on main rather than on a separate detail activity.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_personal_center).performClick();
        SharedSteps.waitFor(() -> main.findViewById(R.id.homework_list_bt) != null);
        main.findViewById(R.id.homework_list_bt).performClick();
        // The wait requires three rows, as TestSupport.openPhoneDetail does, and row 1 is the one
        // opened.
        SharedSteps.waitFor(() -> main.findViewById(R.id.all_courses_replay_listview) != null
                && ((PullToRefreshListView) main.findViewById(R.id.all_courses_replay_listview)).getRefreshableView().getAdapter().getCount() == 3);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_courses_replay_listview)).getRefreshableView();
        TestSupport.pause();
        // performItemClick needs a row view, so the adapter builds one for position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The action-bar button must be shown, not merely present, because the next step taps it
        // to start marking.
        SharedSteps.waitFor(() -> main.findViewById(R.id.actionbar_right_textButton) != null
                && main.findViewById(R.id.homework_detail_answer_list) != null
                && main.findViewById(R.id.actionbar_right_textButton).isShown());
        TestSupport.pause();
        main.findViewById(R.id.actionbar_right_textButton).performClick();
        SharedSteps.waitFor(() -> main.findViewById(R.id.homework_right) != null);

        // First answer right, second half right.
        TestSupport.pause();
        main.findViewById(R.id.homework_right).performClick();
        // Each entry's "checked" value is what the waits compare: 1 after homework_right on the
        // first answer.
        JsonArray answers = homework.getAsJsonArray("answers");
        SharedSteps.waitFor(() -> answers.get(0).getAsJsonObject().get("checked").getAsInt() == 1);
        TestSupport.pause();
        // homework_next moves marking to the second answer, so homework_right_wrong lands on
        // answers[1] and sets its "checked" to 3.
        main.findViewById(R.id.homework_next).performClick();
        TestSupport.pause();
        main.findViewById(R.id.homework_right_wrong).performClick();
        SharedSteps.waitFor(() -> answers.get(1).getAsJsonObject().get("checked").getAsInt() == 3);

        // The answer being marked opens full screen.
        TestSupport.pause();
        main.findViewById(R.id.homework_answer_image).performClick();
        // The full-screen viewer is detected as the latest dialog that contains the
        // vp_hw_image_detail pager.
        SharedSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.vp_hw_image_detail) != null);

        // Annotate the second answer.
        TestSupport.pause();
        main.findViewById(R.id.homework_pic_revisions).performClick();
        // The annotation screen is only recorded as started for a result. Its action and
        // "answerId" must match the second answer, which is still the one being marked, and the
        // test builds OTOCorrectHWActivity itself from that intent.
        Intent annotate = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("cn.teltaren.qfd.homework.activity.OTOCorrectHWActivity", annotate.getAction());
        assertEquals(answers.get(1).getAsJsonObject().get("id").getAsString(), annotate.getStringExtra("answerId"));
        ActivityController<OTOCorrectHWActivity> controller = Robolectric.buildActivity(OTOCorrectHWActivity.class, annotate).setup();
        final OTOCorrectHWActivity correct = controller.get();
        // Tapping the action-bar button saves the annotation, and the wait ends once the activity
        // finishes.
        correct.findViewById(R.id.actionbar_right_textButton).performClick();
        SharedSteps.waitFor(() -> correct.isFinishing());
        // The backend writes the annotated picture's URL into the answer's "remarkPicUrl". The
        // same URL must come back to the caller under "answerUrl" with RESULT_OK.
        String remark = answers.get(1).getAsJsonObject().get("remarkPicUrl").getAsString();
        assertTrue(remark, remark.startsWith(TestSupport.backend.url()));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(correct).getResultCode());
        assertEquals(remark, Shadows.shadowOf(correct).getResultIntent().getStringExtra("answerUrl"));

        TestSupport.pause();
        // Completing opens a confirmation dialog, and only its positive button submits. The wait
        // then expects the homework type to be Homeworks.MARKED.
        main.findViewById(R.id.homework_complete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedSteps.waitFor(() -> homework.get("homeworkType").getAsInt() == Homeworks.MARKED);
    }
}
