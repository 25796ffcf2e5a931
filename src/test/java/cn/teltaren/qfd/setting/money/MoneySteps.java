/*
 * Extends the shared setting test support with the steps the money tests import statically: a
 * login that also sets a school code, a click that first waits for its fragment, and readers that
 * turn an adapter's rows into text. rows and count read the adapter rather than the on-screen
 * children, so rows scrolled out of view are seen too, and both skip positions whose item is null.
 * This login has the same signature as the one in SettingTestSupport and hides it for code in this
 * package.
 */
package cn.teltaren.qfd.setting.money;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import cn.teltaren.qfd.setting.SettingTestSupport;

/** A logged-in user on the personal center of the main screen, and ways to look at what it shows. */
final class MoneySteps extends SettingTestSupport {
    /** A new backend user of the role, of school 1, logged in the way a login stores it. */
    static JsonObject login(int role, String name) {
        JsonObject user = backend.accounts.addUser(newPhone(), "123456", role, name);
        // Added to the returned object before signIn serializes it, so the stored login carries
        // the school code.
        user.addProperty("schoolCode", "1");
        signIn(user);
        return user;
    }

    /** Clicks a view of the shown fragment of the class, once it is there. */
    static void click(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // Waits for both the fragment and its view, since a fragment can be added before its view
        // is created; a wrong id still makes the click throw.
        waitFor(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        fragment(activity, type).getView().findViewById(id).performClick();
        // Lets the click's effects run before the next step.
        idle();
    }

    static String text(FragmentActivity activity, Class<? extends Fragment> type, int id) {
        // Throws ClassCastException for a non-text view and NullPointerException before the
        // fragment shows; waitFor reads both as false.
        return ((TextView) view(activity, type, id)).getText().toString();
    }

    /** The texts of the list's rows as the adapter draws them, row by row. */
    static String rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        StringBuilder all = new StringBuilder();
        if (adapter == null) {
            return "";
        }
        // One parent is reused for every row so getView can create layout params; rows are built
        // fresh, with no convertView, and never attached.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.application);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Null items are header or footer positions, so they add no brackets.
            if (item == null) {
                continue;
            }
            // Each row is wrapped in brackets with every text followed by '|', e.g. a row reading
            // A and B gives [A|B|], which is why tests match on '[name|'.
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
            // Every TextView counts whatever its visibility, so hidden labels appear too, and
            // buttons and edit fields count because they extend TextView.
            out.append(((TextView) view).getText()).append('|');
        }
        // Children are visited depth-first in child order, which fixes the order of the texts
        // within a row.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private MoneySteps() {
    }
}
