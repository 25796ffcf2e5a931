/*
 * Helpers shared by the homework tests. They expose the common backend, log a fresh user in
 * through CourseSteps, and pause long enough for the app's double-tap guard. They also walk from
 * the main screen to the phone homework detail. Callers use login before openPhoneDetail, since
 * the list walk needs a logged-in user whose homework is already seeded.
 */
package cn.teltaren.qfd.homework;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.course.CourseSteps;
import cn.teltaren.qfd.homework.activity.OTODetailHWPhoneActivity;
import cn.teltaren.qfd.web.SharedSteps;
import cn.teltaren.qkx.R;

/** Logging in a backend user and waiting for replies, shared by the homework tests. */
final class TestSupport {
    /**
     * This is the same object as TestBackend.BACKEND, and tests seed users and homework through
     * it.
     */
    static final BackendServer backend = TestBackend.BACKEND;

    /** Creates a user with a fresh phone number and logs the app in as that user on the login screen. */
    static JsonObject login(int role, String name) {
        JsonObject user = CourseSteps.newUser(role, name);
        CourseSteps.loginAndOpenMain(user);
        return user;
    }

    /** Lets the double-click guard (600 ms of wall-clock time, shared by all screens) pass before the next tap. */
    static void pause() throws InterruptedException {
        // Idling 700 ms moves Robolectric's clock past the guard and runs posted work. The 650 ms
        // sleep covers the guard's wall-clock check, since 650 is more than 600.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Thread.sleep(650);
    }

    private TestSupport() {
    }

    /** On a phone, from the main screen: personal center, the homework list, then the detail of the user's only homework. */
    static OTODetailHWPhoneActivity openPhoneDetail(String homeworkId) throws Exception {
        // A new MainActivity is built for each call, so navigation always starts from the main
        // tabs.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_personal_center).performClick();
        SharedSteps.waitFor(() -> main.findViewById(R.id.homework_list_bt) != null);
        pause();
        main.findViewById(R.id.homework_list_bt).performClick();
        SharedSteps.waitFor(() -> main.findViewById(R.id.all_courses_replay_listview) != null
                && ((PullToRefreshListView) main.findViewById(R.id.all_courses_replay_listview)).getRefreshableView().getAdapter().getCount() == 3);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.all_courses_replay_listview)).getRefreshableView();
        pause();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // On a phone the row tap only records the detail intent. A "homeworkId" extra that differs
        // from the expected id throws an AssertionError naming the id that opened.
        Intent detail = Shadows.shadowOf(main).getNextStartedActivity();
        if (!homeworkId.equals(detail.getStringExtra("homeworkId"))) {
            throw new AssertionError("opened " + detail.getStringExtra("homeworkId"));
        }
        // The detail is built from the recorded intent, so it receives the same extras the list
        // sent.
        return Robolectric.buildActivity(OTODetailHWPhoneActivity.class, detail).setup().get();
    }
}
