package cn.teltaren.qfd.setting.money;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

/** A logged-in user on the personal center of the main screen, and ways to look at what it shows. */
final class MoneySteps {
    static final BackendServer backend = TestBackend.BACKEND;
    private static final Random random = new Random();

    /** A new backend user of the role, logged in the way a login stores it. */
    static JsonObject login(int role, String name) {
        String phone = "137" + String.format("%08d", random.nextInt(100000000));
        JsonObject user = backend.accounts.addUser(phone, "123456", role, name);
        user.addProperty("access_token", UUID.randomUUID().toString());
        user.addProperty("schoolCode", "1");
        UserInfoResp items = new Gson().fromJson("{\"items\":[" + user + "]}", UserInfoResp.class);
        AppPreferences.getInstance().setUserInfoItems(items);
        AppPreferences.getInstance().setSelectedUserIndex(0);
        AppPreferences.getInstance().setAccountId(phone);
        UserInfoHelper.setUserInfo(null);
        return user;
    }

    /** Opens the main screen, then its personal-center tab. */
    static MainActivity openPersonalCenter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.teltaren.qkx.R.id.main_tab_personal_center).performClick();
        idle();
        return main;
    }

    /** Clicks a view of the shown fragment of the class, once it is there. */
    static void click(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        waitFor(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        fragment(activity, type).getView().findViewById(id).performClick();
        idle();
    }

    static View view(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        return fragment(activity, type).getView().findViewById(id);
    }

    static String text(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        return ((TextView) view(activity, type, id)).getText().toString();
    }

    /** Runs the main looper until the condition holds or about eight seconds have passed. */
    static void waitFor(Condition condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (safe(condition)) {
                return;
            }
            sleep();
        }
    }

    static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /** The shown fragment of the class, searched through all nested fragment managers. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return (T) find(activity.getSupportFragmentManager().getFragments(), type);
    }

    /** The texts of the list's rows as the adapter draws them, row by row. */
    static String rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        StringBuilder all = new StringBuilder();
        if (adapter == null) {
            return "";
        }
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.application);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item == null) {
                continue;
            }
            all.append('[');
            texts(adapter.getView(i, null, parent), all);
            all.append(']');
        }
        return all.toString();
    }

    /** Number of data rows (headers and footers not counted). */
    static int count(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        int n = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                n++;
            }
        }
        return n;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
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

    private static boolean safe(Condition condition) {
        try {
            return condition.holds();
        } catch (RuntimeException e) {
            return false;
        }
    }

    static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    interface Condition {
        boolean holds();
    }

    private MoneySteps() {
    }
}
