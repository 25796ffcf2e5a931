/*
 * Checks the homework list on pad and phone for a logged-in student. On the pad the list opens
 * inside the main screen's personal centre and a tap shows the detail in place. On the phone
 * HomeworkListActivity starts the detail activity, carrying the homework id. Both read the inner
 * ListView of the pull-to-refresh view through list(), and read row titles through rowTitle().
 */
package cn.teltaren.qfd.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import backend.Accounts;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.homework.activity.HomeworkListActivity;
import cn.teltaren.qfd.web.SharedSteps;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class HomeworkListTest {

    private static ListView list(android.app.Activity activity) {
        // The pull-to-refresh view wraps the ListView that holds the adapter, so rows are read
        // from getRefreshableView().
        return ((PullToRefreshListView) activity.findViewById(R.id.all_courses_replay_listview)).getRefreshableView();
    }

    private static String rowTitle(ListView list, int row) {
        // With two homeworks the adapter counts 4, so two positions are not homework rows. Adding
        // 1 skips the leading one, which makes row 0 the first homework.
        android.view.View view = list.getAdapter().getView(row + 1, null, list);
        return ((TextView) view.findViewById(R.id.homework_course_title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padListOpensDetailOfTappedHomework() throws Exception {
        JsonObject teacher = TestSupport.backend.accounts.addUser("13700000001", "pw", Accounts.ROLE_TEACHER, "王老师");
        JsonObject student = TestSupport.login(Accounts.ROLE_STUDENT, "小明");
        TestSupport.backend.homeworks.addHomework(student, teacher, "数学", "第一课", "1", "7");
        JsonObject second = TestSupport.backend.homeworks.addHomework(student, teacher, "语文", "第二课", "2", "7");
        // The answer is added with an empty picture URL, so only its text is checked.
        TestSupport.backend.homeworks.addAnswer(second.get("homeworkId").getAsString(), "", "我的答案");

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_personal_center).performClick();
        SharedSteps.waitFor(() -> main.findViewById(R.id.homework_list_bt) != null);
        main.findViewById(R.id.homework_list_bt).performClick();
        // Waits until the list view exists and its adapter counts 4, meaning both homeworks have
        // loaded.
        SharedSteps.waitFor(() -> main.findViewById(R.id.all_courses_replay_listview) != null && list(main).getAdapter().getCount() == 4);

        ListView list = list(main);
        // The homework added later is listed first.
        assertEquals("语文 第二课", rowTitle(list, 0));
        assertEquals("数学 第一课", rowTitle(list, 1));

        TestSupport.pause();
        // Adapter position 1 is the first homework row, 语文 第二课, and the same number is passed as
        // the item id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        SharedSteps.waitFor(() -> main.findViewById(R.id.homework_detail_answer_list) != null
                && ((ListView) main.findViewById(R.id.homework_detail_answer_list)).getAdapter() != null);
        assertEquals("语文", ((TextView) main.findViewById(R.id.homework_detail_questions)).getText().toString());
        ListView answers = (ListView) main.findViewById(R.id.homework_detail_answer_list);
        assertEquals(1, answers.getAdapter().getCount());
        TextView desc = (TextView) answers.getAdapter().getView(0, null, answers).findViewById(R.id.tv_hw_detail_desc);
        assertEquals("我的答案", desc.getText().toString());
    }

    @Test
    public void phoneListOpensDetailActivity() throws Exception {
        JsonObject teacher = TestSupport.backend.accounts.addUser("13700000002", "pw", Accounts.ROLE_TEACHER, "李老师");
        JsonObject student = TestSupport.login(Accounts.ROLE_STUDENT, "小红");
        JsonObject first = TestSupport.backend.homeworks.addHomework(student, teacher, "英语", "Unit 1", "3", "7");
        TestSupport.backend.homeworks.addHomework(student, teacher, "物理", "力学", "4", "7");

        final HomeworkListActivity activity = Robolectric.buildActivity(HomeworkListActivity.class).setup().get();
        // Built without a login through the main screen; the login from TestSupport.login is
        // enough for the list to load.
        SharedSteps.waitFor(() -> list(activity).getAdapter().getCount() == 4);
        ListView list = list(activity);
        assertEquals("物理 力学", rowTitle(list, 0));

        TestSupport.pause();
        // Position 2 is the second homework row, the first one added, so the started detail must
        // carry its homeworkId.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.teltaren.qkx.homework.activity.OTODetailHWPhoneActivity", detail.getAction());
        assertEquals(first.get("homeworkId").getAsString(), detail.getStringExtra("homeworkId"));
        assertTrue(activity.findViewById(R.id.back_arrow).isShown());
    }
}
