/*
 * Runs the pad-layout replay pages (sw600dp qualifier) for a student whose JsonObject is marked
 * level 3. The first test opens the all-replays page from the personal centre, checks that both
 * sketches are listed, and picks a subject in the filter popup. It then checks that only the
 * English replay is left and what its row shows. The second test opens the replay search from the
 * same page and finds one replay by a title keyword. Both tests read list contents through
 * titles(), which keeps only sketch rows.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qfd.course.CourseSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class CourseReplaysTest {

    @Test
    public void padLevelThreeStudentListsAllReplaysAndFiltersBySubject() {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "周老师");
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小南");
        // The level is set on the returned JsonObject after the account is created; the replay
        // entry's visibility below is what depends on it.
        student.addProperty("level", 3);
        backend.courses.addSketch(student, teacher, "回放数学课", "2", "1", 2, 4);
        backend.courses.addSketch(student, teacher, "回放英语课", "3", "1", 2, 4);

        final MainActivity main = loginAndOpenMain(student);
        tap(main.findViewById(R.id.main_tab_personal_center));
        // The entry must be visible on the personal centre before it is tapped; a hidden view
        // would still take performClick.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_all_course_replay).getVisibility());
        tap(main.findViewById(R.id.rl_all_course_replay));
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_courses_replay_listview)).getRefreshableView();
        await("both replays", () -> titles(list).contains("回放数学课") && titles(list).contains("回放英语课"));

        final LinearLayout filters = (LinearLayout) main.findViewById(R.id.linear_top_filter);
        await("the filter bar", () -> filters.getChildCount() > 0);
        // The first child of the filter bar is the one tapped; it opens a PopupWindow that
        // Robolectric records as the latest one.
        tap(filters.getChildAt(0));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView subjects = (ListView) popup.getContentView().findViewById(R.id.public_select_listView);
        // Selects position 3 in the popup's list with no view and id 0; the await after it expects
        // only the English replay to be left.
        subjects.performItemClick(null, 3, 0);
        await("only the English replay", () -> titles(list).contains("回放英语课") && !titles(list).contains("回放数学课"));
        int row = 0;
        // Skips header rows until the first sketch row; this cannot run past the end, because the
        // await above already found the English replay in this adapter.
        while (!(list.getAdapter().getItem(row) instanceof Sketch1V1Bean)) {
            row++;
        }
        View shown = list.getAdapter().getView(row, null, list);
        assertEquals("英语/周老师", ((TextView) shown.findViewById(R.id.course_subject_and_tea_name)).getText().toString());
        // The grade text comes from the gradeCode "1" that newUser gives every user, followed by
        // the student's name.
        assertEquals("一年级 小南", ((TextView) shown.findViewById(R.id.course_grade_and_stu_name_text)).getText().toString());
    }

    @Test
    public void padSearchWithinReplaysFindsByTitle() {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "吴老师");
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小北");
        student.addProperty("level", 3);
        backend.courses.addSketch(student, teacher, "回放物理课", "2", "1", 2, 4);
        backend.courses.addSketch(student, teacher, "回放化学课", "2", "1", 2, 4);

        final MainActivity main = loginAndOpenMain(student);
        tap(main.findViewById(R.id.main_tab_personal_center));
        tap(main.findViewById(R.id.rl_all_course_replay));
        // The right-hand view exists only once the replays page is shown, so it is awaited before
        // the tap.
        await("the replays page", () -> main.findViewById(R.id.rightView) != null);
        tap(main.findViewById(R.id.rightView));
        await("the search page", () -> main.findViewById(R.id.setting_lib_course_replay_searchbar_edittext) != null);
        ((EditText) main.findViewById(R.id.setting_lib_course_replay_searchbar_edittext)).setText("化学");
        tap(main.findViewById(R.id.setting_lib_course_replay_searchbar_search));
        final ListView results = ((PullToRefreshListView) main.findViewById(R.id.setting_lib_course_replay_list)).getRefreshableView();
        await("only the chemistry replay", () -> titles(results).contains("回放化学课") && !titles(results).contains("回放物理课"));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // A null adapter gives an empty list, not an exception, so awaits built on this keep
        // polling until the list is set.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not Sketch1V1Bean, such as headers or footers, are skipped, so only
            // sketch titles are compared.
            if (item instanceof Sketch1V1Bean) {
                titles.add(((Sketch1V1Bean) item).getTitle());
            }
        }
        return titles;
    }
}
