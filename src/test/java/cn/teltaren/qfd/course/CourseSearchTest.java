/*
 * Searches courses on the pad layout as a teacher who has two sketches. An empty keyword must
 * leave the result list with no data rows at once. The keyword "化学" must then bring back exactly
 * the one matching course. Rows are always counted as the adapter count minus the list's header
 * and footer views, so the search list's own extra rows never count as results.
 */
package cn.teltaren.qfd.course;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qfd.course.CourseSteps.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Accounts;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class CourseSearchTest {

    @Test
    public void padSearchIgnoresEmptyKeywordAndFindsMatchingCourse() {
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "孙老师");
        JsonObject student = newUser(Accounts.ROLE_STUDENT, "小北");
        backend.courses.addSketch(student, teacher, "化学实验课", "2", "1", 2, 6);
        backend.courses.addSketch(student, teacher, "生物入门课", "2", "1", 2, 6);

        // The search is run as the teacher, who is on both sketches.
        final MainActivity main = loginAndOpenMain(teacher);
        tap(main.findViewById(R.id.actionbar_right_button));
        final TextView keyword = (TextView) main.findViewById(R.id.edit);

        keyword.setText("");
        tap(main.findViewById(R.id.search_iv));
        final ListView results = ((PullToRefreshListView) main.findViewById(R.id.course_search_list)).getRefreshableView();
        // Asserted with no waiting: an empty keyword must not lead to any reply that fills the
        // list, and the adapter must already exist.
        assertEquals(0, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());

        keyword.setText("化学");
        tap(main.findViewById(R.id.search_iv));
        // With one header and one footer, for example, one result means an adapter count of 3.
        await("one result", () -> results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount() == 1);
    }
}
