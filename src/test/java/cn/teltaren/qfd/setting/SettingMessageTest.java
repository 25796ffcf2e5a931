package cn.teltaren.qfd.setting;

import static cn.teltaren.qfd.setting.SettingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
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
        backend.profiles.sendMessage(uid, "1", "课程安排", "明天上课别迟到");
        backend.profiles.sendMessage(uid, "2", "上课提醒", "数学课十分钟后开始");
        final SettingStudentMessageMainActivity inbox = Robolectric.buildActivity(SettingStudentMessageMainActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) view(inbox, SettingStudentMessageMainFragment.class,
                cn.teltaren.qfd.setting.lib.R.id.setting_msg_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && senders(list).contains("课程安排") && senders(list).contains("上课提醒"));
        assertTrue(senders(list).contains("课程安排"));
        assertTrue(senders(list).contains("上课提醒"));
        int row = 0;
        while (row < list.getAdapter().getCount() && !(list.getAdapter().getItem(row) != null && "课程安排".equals(
                ((cn.teltaren.android.qtapplib.bean.PushMessageBean) list.getAdapter().getItem(row)).getSenderName()))) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent thread = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(SettingStudentMessageDetailActivity.class.getName(), thread.getComponent().getClassName());
        final SettingStudentMessageDetailActivity detail = Robolectric.buildActivity(SettingStudentMessageDetailActivity.class, thread).setup().get();
        waitFor(() -> shows(fragment(detail, SettingStudentMessageDetailFragment.class).getView(), "明天上课别迟到"));
        assertTrue(shows(fragment(detail, SettingStudentMessageDetailFragment.class).getView(), "明天上课别迟到"));
    }

    /** Sender names of the rows, in list order. */
    private static java.util.List<String> senders(ListView list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((cn.teltaren.android.qtapplib.bean.PushMessageBean) rows.getItem(i)).getSenderName());
        }
        return names;
    }
}
