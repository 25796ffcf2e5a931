/*
 * Uses the schedule and payment page of the debug host, page 1, for a signed-in student. One test
 * pays an unpaid order from the wallet and then asks for a QR payment code. The backend records
 * the last pay method and the app saves the QR image as pay.png in its temp directory. The other
 * test fetches the student's hot courses and checks that the sketch with the most lessons held is
 * stored first in the course database, with its start time and teacher.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.Accounts;
import backend.Courses;
import backend.Money;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qkx.R;

/** Job 3: the schedule and payment page pays its course by wallet, then asks for a QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugScheduleTest {

    @Test
    public void walletPayThenQrCode() {
        JsonObject user = newUser(Accounts.ROLE_STUDENT, "调试付款");
        // The wallet needs a balance before it can pay; the meaning of the 0 argument is left to
        // the backend.
        backend.money.setBalance(user, "100", 0);
        // The order's id is what payRequest is later asked about.
        final String orderId = backend.money.addOrder(user, "36", 1, "调试课", "10", Money.UNPAID).get("orderId").getAsString();
        TestMainActivity host = openDebugHost();
        loginOnApiPage(host, user);
        openPage(host, 1);
        View page = shown(host, TestScheduleFragment.class).getView();

        tap(page.findViewById(R.id.payCourseByWallet));
        // The page shows the wallet call's status in a toast, and it must match the backend's
        // STATUS_WAITING value.
        awaitToast("result:" + Money.STATUS_WAITING);
        assertEquals(Money.WALLET, backend.money.payRequest(orderId));

        // The temp directory path is joined to the name without a separator, exactly as the page
        // is expected to name it. An old file is removed first so the length check below is
        // meaningful.
        new File(FileUtil.getAppTempDir() + "pay.png").delete();
        tap(page.findViewById(R.id.getPayQrcode));
        // The QR request must replace WALLET as the recorded pay method for this order.
        await("the QR pay request", () -> Money.QR.equals(backend.money.payRequest(orderId)));
        await("the QR code file", () -> new File(FileUtil.getAppTempDir() + "pay.png").length() > 0);
        assertTrue(new File(FileUtil.getAppTempDir() + "pay.png").length() > 0);
    }

    @Test
    public void hotCoursesAreStoredMostHeldFirst() {
        JsonObject user = newUser(Accounts.ROLE_STUDENT, "调试热门");
        JsonObject teacher = newUser(Accounts.ROLE_TEACHER, "调试热门老师");
        String sketchId = backend.courses.addSketch(user, teacher, "调试热门课", "2", "1", 1, 3).get("sketchId").getAsString();
        // The first lesson begins three days ago, and the lessons follow a day apart, at -3, -2
        // and -1 days.
        long start = System.currentTimeMillis() - 3 * 86400000L;
        for (int i = 0; i < 3; i++) { // more lessons held than any other test's course
            backend.courses.addLesson(sketchId, "第" + i + "课", start + i * 86400000L, Courses.LESSON_FINISHED);
        }
        TestMainActivity host = openDebugHost();
        loginOnApiPage(host, user);
        openPage(host, 1);

        tap(shown(host, TestScheduleFragment.class).getView().findViewById(R.id.get_schedule_stu));
        final CourseDbHelper db = new CourseDbHelper();
        // The wait covers the teachers too, since the sketch row can be stored before its teacher
        // list is filled.
        await("the stored hot courses", () -> !db.querySketchList().isEmpty() && !db.querySketchList().get(0).getTeachers().isEmpty());
        SketchBean hottest = db.querySketchList().get(0);
        assertEquals(sketchId, hottest.getSketchId());
        // The sketch's start time must equal the first lesson's start, i = 0.
        assertEquals(start, hottest.getStartTime());
        assertEquals("调试热门老师", hottest.getTeachers().get(0).getTeaName());
    }
}
