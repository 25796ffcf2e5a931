/*
 * Walks a fresh student account through the app's screens with synthetic taps and, after each tap
 * and each newly opened activity, walks the view tree to assert that every visible view with a
 * click listener has a size, is mostly on screen and is what a hit test at its centre reaches. The
 * test method chains touch, which taps a control and then re-checks its window, with follow or
 * open, which build the activity the previous one started. settle and pause advance both the main
 * looper and real time so that posted work finishes before each check. check and hit both use
 * window coordinates from getLocationInWindow, so they judge the same laid-out tree.
 */
package cn.teltaren.qfd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Accounts;
import cn.teltaren.qfd.course.CourseSteps;
import cn.teltaren.qfd.login.UiSteps;
import cn.teltaren.qfd.welcome.WelcomeActivity;
import cn.teltaren.qkx.R;

/**
 * A new user on a 360 x 740 dp phone goes from the first screen to each screen within reach by touch;
 * on every screen each control with a click listener must have a size, lie on the screen and get the touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest {
    /**
     * Rows tapped one after another while the personal-centre tab is open; each tap re-checks the
     * whole main window.
     */
    private static final int[] MENU = {R.id.ll_person, R.id.ll_my_balance, R.id.ll_my_order, R.id.homework_list_bt,
            R.id.rl_download_file, R.id.ll_feedback, R.id.ll_setting, R.id.ll_device_detect};

    @Test
    public void newUserReachesEachScreenByTouch() {
        // Set before any activity is built, so the value is in place for every screen the walk
        // opens, including the network test tapped near the end.
        System.setProperty("qkx.pingUrl", TestBackend.BACKEND.url() + "rest/system/time");
        JsonObject user = CourseSteps.newUser(Accounts.ROLE_STUDENT, "小明");
        // The welcome screen itself is never checked; follow takes the activity it starts and
        // checks that one.
        Activity guide = follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        touch(guide, R.id.beginner_guide_start);
        Activity login = follow(guide);
        touch(login, cn.teltaren.qfd.login.R.id.login_btn_register);
        // The registration and find-password screens are opened and checked but their results are
        // dropped, so the following taps still go to the login activity.
        follow(login);
        touch(login, cn.teltaren.qfd.login.R.id.login_find_passworld);
        follow(login);
        // Switching to SMS login and back leaves the account form shown before the phone and
        // password are typed.
        touch(login, cn.teltaren.qfd.login.R.id.login_accounts2sms);
        touch(login, cn.teltaren.qfd.login.R.id.login_sms2accounts);
        ((TextView) login.findViewById(cn.teltaren.qfd.login.R.id.login_ed_phone)).setText(user.get("phone").getAsString());
        ((TextView) login.findViewById(cn.teltaren.qfd.login.R.id.login_ed_passworld)).setText("pass1234");
        touch(login, cn.teltaren.qfd.login.R.id.login_btn_login);
        // open instead of follow: the main screen is not checked on arrival, but the next touch
        // checks it after settling.
        Activity main = open(login);
        touch(main, R.id.guide_homework_bt);

        touch(main, R.id.back_arrow);
        follow(main);
        touch(main, R.id.my_course_more_course_bt);
        follow(main);
        touch(main, R.id.main_tab_group_course);
        touch(main, R.id.main_tab_personal_center);
        for (int row : MENU) {
            touch(main, row);
        }
        touch(main, R.id.device_detect_network_test);
        // The ping dialog has its own window, so its decor view is the root for lookup, hit test
        // and checks.
        touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_ping_positive);
        touch(main, R.id.main_tab_messages);
        follow(main);
    }

    /** Opens the activity that the given one started, as Android would, and checks its controls. */
    private static Activity follow(Activity from) {
        Activity next = open(from);
        checkControls(next.getWindow().getDecorView());
        return next;
    }

    private static Activity open(Activity from) {
        Intent intent = UiSteps.awaitStarted(from);
        // The class comes from the manifest entry that answers the intent, and a missing entry
        // fails with the intent in the message.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity answers " + intent, info);
        try {
            // Passing the intent gives the new activity its extras; setup takes it through create,
            // start and resume.
            return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Touches the centre of the view as a finger does, after the pause the app wants between taps. */
    private static void touch(Activity activity, int id) {
        touch(activity.getWindow().getDecorView(), id);
    }

    private static void touch(View root, int id) {
        // Layout and posted work from the previous step must finish before the view is found and
        // measured.
        settle();
        View view = root.findViewById(id);
        assertTrue(name(view) + " is not shown", view.isShown());
        // Checked with scrolled false, so the tapped view must pass the on-screen and hit tests
        // even inside a scrolling container.
        check(root, view, false);
        pause(650);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: a view at (40, 600) sized 280 x 96 is tapped at (180, 648).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same point and down time, up 50 ms later: a plain tap rather than a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the click posted, such as starting an activity, before the tree is checked
        // again.
        ShadowLooper.idleMainLooper();
        checkControls(root);
    }

    /** Each shown control must have a size, lie on the screen (or in a scrolling view) and be the one a touch reaches. */
    private static void checkControls(View root) {
        settle();
        check(root, root, false);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void settle() {
        // 25 rounds of 20 ms looper time plus 20 ms real sleep give about half a second for
        // delayed posts.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            pause(20);
        }
    }

    private static void check(View root, View view, boolean scrolled) {
        // Hidden or gone views and their whole subtrees are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners()) {
            assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            Rect shown = new Rect();
            // At least half of each side must be visible: a 200 px wide button showing 99 px
            // fails, 100 px passes. Inside a scrolling container the test is skipped, as the view
            // may be scrolled away.
            assertTrue(name(view) + " is off the screen", scrolled || (view.getGlobalVisibleRect(shown)
                    && shown.width() * 2 >= view.getWidth() && shown.height() * 2 >= view.getHeight()));
            if (!scrolled) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // Integer division can put this probe up to one pixel left of and above the float
                // centre touch uses.
                View hit = hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                // Climbs from the hit view through its parents; reaching null without meeting the
                // view means another view takes the touch. A null hit fails on the first step as
                // covered by nothing.
                for (View up = hit; up != view; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                    assertNotNull(name(view) + " is covered by " + name(hit), up);
                }
            }
        }
        if (view instanceof ViewGroup) {
            // Once any ancestor scrolls, scrolled stays true for the whole subtree.
            boolean scrolls = scrolled || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof ViewPager;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                check(root, group.getChildAt(i), scrolls);
            }
        }
    }

    /** The view that takes a touch at (x, y) in the window: the topmost clickable one under it. */
    private static View hit(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children draw on top, so they are tried first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                // Bounds are half open: a point on the right or bottom edge belongs to the
                // neighbour.
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && y >= at[1]
                        && x < at[0] + child.getWidth() && y < at[1] + child.getHeight()) {
                    View taken = hit(child, x, y);
                    if (taken != null) {
                        return taken;
                    }
                }
            }
        }
        // A non-clickable view with no clickable child under the point gives null, so the caller
        // tries the next sibling below.
        return view.isClickable() ? view : null;
    }

    private static String name(View view) {
        // Views with no positive id, such as View.NO_ID, are named by class.
        return view == null ? "nothing" : view.getId() > 0
                ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
