/*
 * Test helpers that create a user on the shared backend, store it the way a login would, open the
 * main activity on its personal-center tab, and then poll the main looper until the app's
 * asynchronous work settles. Tests call login or signIn before openPersonalCenter, so the stored
 * accounts are in place when the activity is set up. waitFor and idle both alternate idling the
 * main looper with short real-time sleeps, so work on other threads can finish and post back.
 * fragment and view search every nested fragment manager for the shown fragment of a class, and
 * shows walks a view tree for a visible text.
 */
package cn.teltaren.qfd.setting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qkx.R;

/** Logs a new backend user in and opens the personal center of the main screen; MoneySteps builds on it. */
public class SettingTestSupport {
    /**
     * Shared by every test in the process; each test creates its own user with a random phone, so
     * each works with its own account.
     */
    public static final BackendServer backend = TestBackend.BACKEND;
    private static final Random random = new Random();

    /** A new user of the role, logged in the way a login stores it: token, stored list, selected index. */
    static JsonObject login(int role, String name) {
        JsonObject user = backend.accounts.addUser(newPhone(), "123456", role, name);
        signIn(user);
        return user;
    }

    /** Stores the users as the accounts logged in on this device; the first one, with a fresh token, is selected. */
    public static void signIn(JsonObject... users) {
        // Only the first user gets a fresh access token, because only it becomes the selected
        // account; the property is added to the passed object, so the caller's JsonObject carries
        // the token afterwards.
        users[0].addProperty("access_token", UUID.randomUUID().toString());
        // Joins the users' JSON with commas into one array body, e.g. two users give
        // {"items":[{...},{...}]}, which Gson then maps onto UserInfoResp as a login response
        // would be.
        StringBuilder items = new StringBuilder();
        for (JsonObject user : users) {
            items.append(items.length() == 0 ? "" : ",").append(user);
        }
        AppPreferences.getInstance().setUserInfoItems(new Gson().fromJson("{\"items\":[" + items + "]}", UserInfoResp.class));
        AppPreferences.getInstance().setSelectedUserIndex(0);
        // The account id is the first user's phone; this throws if that user has no phone
        // property, since get returns null.
        AppPreferences.getInstance().setAccountId(users[0].get("phone").getAsString());
        UserInfoHelper.setUserInfo(null);
    }

    public static String newPhone() {
        // Always 11 digits: the prefix plus a zero-padded number below 100000000, e.g. nextInt
        // giving 4217 yields 13900004217.
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    public static MainActivity openPersonalCenter() {
        return openPersonalCenterController().get();
    }

    static ActivityController<MainActivity> openPersonalCenterController() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab click.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_personal_center).performClick();
        // Lets the fragment work started by the click run before the controller is handed back.
        idle();
        return controller;
    }

    /** Runs the main looper until the condition holds or about eight seconds have passed. */
    public static void waitFor(Condition condition) {
        // 400 rounds of a 20 ms sleep give about eight seconds, plus the looper's own work; on
        // timeout it returns quietly and leaves the failure to the caller's assertion.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (safe(condition)) {
                return;
            }
            sleep();
        }
    }

    private static boolean safe(Condition condition) {
        try {
            // Conditions often read views that are not there yet; a NullPointerException or
            // ClassCastException then counts as not holding instead of ending the wait.
            return condition.holds();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Clicks a control guarded against double clicks (600 ms), after waiting that long. */
    static void tap(View view) {
        try {
            // 650 ms is just over the 600 ms guard, so the click is not dropped as a double click.
            Thread.sleep(650);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }

    /** Grants storage access, which the pen service binding needs. */
    static void grantStorage() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void idle() {
        // Five rounds of idling and 20 ms sleeps, about 100 ms, for work posted from other threads
        // soon after an action.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /** The shown fragment of the class, searched through all nested fragment managers. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The unchecked cast holds because find returns only a fragment for which type.isInstance
        // is true, or null.
        return (T) find(activity.getSupportFragmentManager().getFragments(), type);
    }

    public static View view(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // Throws NullPointerException when no such fragment is shown or its view is not created
        // yet; callers use it inside waitFor or after one.
        return fragment(activity, type).getView().findViewById(id);
    }

    /** Whether a shown TextView under root reads text. */
    static boolean shows(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there; INVISIBLE
        // counts as not shown too.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is on the whole text, exactly, with no trimming.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            // A match must be added and not hidden; a hidden fragment's children are still
            // searched, because the recursion below only needs isAdded, and a fragment's children
            // are searched before its later siblings.
            if (f != null && type.isInstance(f) && f.isAdded() && !f.isHidden()) {
                return f;
            }
            if (f != null && f.isAdded()) {
                Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lambda target for waitFor; a condition that throws at runtime is read as false by safe.
     */
    public interface Condition {
        boolean holds();
    }

    /**
     * Protected so MoneySteps can extend it for its static helpers.
     */
    protected SettingTestSupport() {
    }
}
