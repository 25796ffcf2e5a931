/*
 * Uses the database page of the debug host, page 3, which works on CourseDbHelper synchronously,
 * so no waiting is needed. The insert button stores a course from the typed fields under course
 * type 7. The query button writes the stored courses to the log, where the test looks for the
 * title. The delete button must then leave nothing under type 7.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.qkx.R;

/** Job 3: the database page stores a course under a type, lists it, and deletes that type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugDbTest {

    @Test
    public void insertQueryDelete() {
        TestMainActivity host = openDebugHost();
        openPage(host, 3);
        View page = shown(host, DbTestFragment.class).getView();
        ((TextView) page.findViewById(R.id.course_type_text)).setText("7");
        ((TextView) page.findViewById(R.id.course_title_text)).setText("调试数据库课");
        ((TextView) page.findViewById(R.id.teaName_text)).setText("调试老师");

        tap(page.findViewById(R.id.insert_course_bt));
        // The newest row of type 7 is taken as the one just inserted, since rows from other runs
        // may come before it.
        List<OTMScheduleDto> stored = new CourseDbHelper().queryCourseList(7);
        assertEquals("调试数据库课", stored.get(stored.size() - 1).getTitle());

        // Clears the log so the search below only sees what the query button logs.
        ShadowLog.clear();
        tap(page.findViewById(R.id.query_course_bt));
        boolean listed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log line carrying "title:" followed by the inserted title counts.
            listed |= item.msg.contains("title:调试数据库课");
        }
        assertTrue(listed);

        tap(page.findViewById(R.id.del_course_bt));
        List<OTMScheduleDto> left = new CourseDbHelper().queryCourseList(7);
        // After deletion the query may return either null or an empty list, and both are accepted.
        assertTrue(left == null || left.isEmpty());
    }
}
