package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.TestBackend;
import cn.teltaren.qfd.login.activity.LoginMainActivity;
import cn.teltaren.qkx.R;

/** What the debug tests do as the user: open the debug screens from the login screen, tap, wait. */
final class HostSteps {
    static final BackendServer backend = TestBackend.BACKEND;
    private static int nextPhone = 0;

    private HostSteps() {
    }

    /** Taps the login screen's name icon and opens the debug host it starts. */
    static TestMainActivity openDebugHost() {
        declare(TestMainActivity.class, DebugUtils.DEBUG_SCREEN_ACTION);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        tap(login.findViewById(R.id.login_iv_name));
        Intent started = awaitStarted(login);
        assertEquals(DebugUtils.DEBUG_SCREEN_ACTION, started.getAction());
        return Robolectric.buildActivity(TestMainActivity.class, started).setup().get();
    }

    /** Opens an activity another one started. */
    static <T extends Activity> T open(Class<T> type, Intent started) {
        declare(type, null);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Declares the activity in the test's package manager while the manifest does not yet. */
    static void declare(Class<? extends Activity> type, String action) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
        ComponentName component = new ComponentName(context, type);
        pm.addActivityIfNotPresent(component);
        if (action != null && context.getPackageManager()
                .resolveActivity(new Intent(action).setPackage(context.getPackageName()), 0) == null) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                pm.addIntentFilterForActivity(component, filter);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens test page number {@code page} from the menu of the host's action bar (pad: into the split's right pane). */
    static void openPage(TestMainActivity host, int page) {
        int[] content = new int[2];
        host.findViewById(android.R.id.content).getLocationInWindow(content);
        assertTrue("content below the shown action bar", host.getActionBar().isShowing() && content[1] >= host.getActionBar().getHeight());
        assertTrue(host.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, page, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A new account whose phone and password the tests type in (136 numbers: other tests use 137, 138, 139). */
    static JsonObject newUser(int role, String name) {
        String phone = String.format("1366000%04d", nextPhone++);
        JsonObject user = backend.accounts.addUser(phone, "pass1234", role, name);
        user.addProperty("phone", phone);
        return user;
    }

    /** Logs in with the API test page's login button (the pad's default right page). */
    static void loginOnApiPage(TestMainActivity host, JsonObject user) {
        UserInfoHelper.setUserInfo(null);
        View page = shown(host, TestFragment.class).getView();
        ((TextView) page.findViewById(R.id.account_text)).setText(user.get("phone").getAsString());
        ((TextView) page.findViewById(R.id.password_text)).setText("pass1234");
        tap(page.findViewById(R.id.login_test_bt));
        final String uid = user.get("uid").getAsString();
        await("login", () -> uid.equals(UserInfoHelper.getUserInfo().getUid()));
    }

    /** The one shown (added, not hidden) fragment of that class, in the activity or the split. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(activity.getSupportFragmentManager().getFragments(), type, found);
        assertEquals("shown " + type.getSimpleName() + " pages", 1, found.size());
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> void collect(List<Fragment> fragments, Class<T> type, List<T> found) {
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded() || f.isHidden()) {
                continue;
            }
            if (type.isInstance(f)) {
                found.add((T) f);
            }
            collect(f.getChildFragmentManager().getFragments(), type, found);
        }
    }

    static void awaitToast(final String text) {
        await("toast containing \"" + text + "\"", () -> {
            String latest = ShadowToast.getTextOfLatestToast();
            return latest != null && latest.contains(text);
        });
    }
}
