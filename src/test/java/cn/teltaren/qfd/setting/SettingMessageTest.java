/*
 * Checks the student inbox and the message thread screens. Messages are pushed into the test
 * backend per sender. tapSender opens MainActivity, clicks the messages tab, builds the inbox from
 * the intent that click started, waits until the list shows every expected sender and taps one
 * row. openThread goes a step further and builds the thread activity the inbox started. At tablet
 * width the thread is shown in a pane beside the list instead of in a new activity.
 */
package cn.teltaren.qfd.setting;

import static cn.teltaren.qfd.setting.SettingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageDetailActivity;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageDetailFragment;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageMainActivity;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageMainFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingMessageTest {

    @Test
    public void inboxListsSendersAndOpensTheThread() {
        JsonObject user = login(4, "小明");
        String uid = user.get("uid").getAsString();
        // Two senders give the inbox two rows, so the thread must belong to the row that was
        // tapped.
        backend.profiles.sendMessage(uid, "1", "课程安排", "明天上课别迟到");
        backend.profiles.sendMessage(uid, "2", "上课提醒", "数学课十分钟后开始");
        final SettingStudentMessageDetailActivity detail = openThread("课程安排", "上课提醒");
        waitFor(() -> shows(fragment(detail, SettingStudentMessageDetailFragment.class).getView(), "明天上课别迟到"));
        assertTrue(shows(fragment(detail, SettingStudentMessageDetailFragment.class).getView(), "明天上课别迟到"));
        // The empty-list text must not be shown next to the message.
        assertFalse(shows(fragment(detail, SettingStudentMessageDetailFragment.class).getView(), "暂无消息"));
    }

    @Test
    public void threadMessageIsCopiedAndItsLinkOpened() {
        String text = "讲义见 https://example.com/notes?id=7 请预习";
        backend.profiles.sendMessage(login(4, "小明").get("uid").getAsString(), "1", "课程安排", text);
        final SettingStudentMessageDetailActivity detail = openThread("课程安排");
        final ListView list = (ListView) view(detail, SettingStudentMessageDetailFragment.class, R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View body = list.getAdapter().getView(0, null, list).findViewById(R.id.rl_msg_body);
        // A long click opens a dialog whose first item is expected to copy the whole message text,
        // link included.
        body.performLongClick();
        Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // A plain click on a body holding a link starts the web view with only the URL, stripped
        // of the words around it.
        body.performClick();
        Intent web = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/notes?id=7", web.getStringExtra(BaseWebViewActivity.URL_TAG));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padInboxShowsTheTappedThreadBesideTheList() {
        String uid = login(4, "小明").get("uid").getAsString();
        backend.profiles.sendMessage(uid, "1", "课程安排", "明天上课别迟到");
        backend.profiles.sendMessage(uid, "2", "上课提醒", "数学课十分钟后开始");
        // With a null sender the helper only waits for the list, so the test can choose the row
        // itself.
        final SettingStudentMessageMainActivity inbox = tapSender(null, "课程安排", "上课提醒");
        ListView list = ((PullToRefreshListView) view(inbox, SettingStudentMessageMainFragment.class,
                cn.teltaren.qfd.setting.lib.R.id.setting_msg_list)).getRefreshableView();
        // the second sender (row 2 after the list's header), so the thread shown is the tapped one,
        // not the first one the pane shows by itself
        String tapped = senders(list).get(1);
        // Row 2 is passed as view, position and id because position 0 is the list's header;
        // senders reads the wrapped adapter, so its index 1 is this position 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The expected text follows whichever sender landed second, because the test does not fix
        // the list order.
        final String text = "课程安排".equals(tapped) ? "明天上课别迟到" : "数学课十分钟后开始";
        waitFor(() -> shows(fragment(inbox, SettingStudentMessageDetailFragment.class).getView(), text));
        assertTrue(shows(fragment(inbox, SettingStudentMessageDetailFragment.class).getView(), text));
    }

    /** From the main screen's messages button, the inbox listing the senders, then the thread of the first one. */
    private static SettingStudentMessageDetailActivity openThread(String sender, String... others) {
        // The sender is added to the expected names so that the wait also covers its row; order
        // does not matter because containsAll is used.
        java.util.List<String> all = new java.util.ArrayList<String>(java.util.Arrays.asList(others));
        all.add(sender);
        SettingStudentMessageMainActivity inbox = tapSender(sender, all.toArray(new String[0]));
        // At default width, tapping the row must have started the detail activity.
        Intent thread = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(SettingStudentMessageDetailActivity.class.getName(), thread.getComponent().getClassName());
        return Robolectric.buildActivity(SettingStudentMessageDetailActivity.class, thread).setup().get();
    }

    /** From the main screen's messages button, the inbox once it lists the senders; taps the sender's row (none when null). */
    private static SettingStudentMessageMainActivity tapSender(String sender, String... senders) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(cn.teltaren.qkx.R.id.main_tab_messages).performClick();
        final SettingStudentMessageMainActivity inbox = Robolectric.buildActivity(SettingStudentMessageMainActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) view(inbox, SettingStudentMessageMainFragment.class,
                cn.teltaren.qfd.setting.lib.R.id.setting_msg_list)).getRefreshableView();
        final java.util.List<String> expected = java.util.Arrays.asList(senders);
        // The adapter is null until the list is filled, so it is checked before the senders are
        // read.
        waitFor(() -> list.getAdapter() != null && senders(list).containsAll(expected));
        assertTrue(senders(list).containsAll(expected));
        if (sender == null) {
            return inbox;
        }
        // Scans for the first row whose item is non-null and has the sender's name; null items are
        // passed over.
        int row = 0;
        while (row < list.getAdapter().getCount() && !(list.getAdapter().getItem(row) != null && sender.equals(
                ((cn.teltaren.android.qtapplib.bean.PushMessageBean) list.getAdapter().getItem(row)).getSenderName()))) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return inbox;
    }

    /** Sender names of the rows, in list order. */
    private static java.util.List<String> senders(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Requires the adapter to be a HeaderViewListAdapter. Unwrapping it gives indices without
        // the header rows.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((cn.teltaren.android.qtapplib.bean.PushMessageBean) rows.getItem(i)).getSenderName());
        }
        return names;
    }
}
