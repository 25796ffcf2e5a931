/*
 * Exercises the phone group-lesson chat as a student through OtmSteps, which enters the lesson,
 * waits for the join and injects classmates' lines. The first test fills the chat, sends a line
 * through the chat keyboard, reads back to raise the unread badge, then leaves and reopens the
 * same lesson to check the history and the pull-down for older lines. The second stores another
 * account's line in the local database, speaks in one lesson, then enters a fresh OtmSteps for the
 * same student and expects only the new lesson's line. lines and last read the list adapter's
 * MessageBean contents in order, skipping any other item types.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.course.CourseSteps;
import cn.teltaren.qfd.login.UiSteps;

/**
 * Group chat on the phone: the student's line and a classmate's line appear; new lines while the
 * student reads back raise the unread badge; rejoining the lesson shows its last chat and older
 * lines come with a pull-down; another lesson starts with an empty chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtmChatTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own OtmSteps and lesson
     * state.
     */
    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void chatWithHistoryAndUnreadBadge() {
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();
        View root = lesson.fragment.getView();
        ListView list = ((PullToRefreshListView) root.findViewById(TeachingResources.Id.chat_listview)).getRefreshableView();
        // Twenty-five lines are sent before the student speaks, enough that the rejoined chat's
        // first page does not reach back to the oldest one.
        for (int i = 0; i < 25; i++) {
            lesson.classmateSays("消息" + i);
        }

        KJChatKeyboard keyboard = (KJChatKeyboard) root.findViewById(TeachingResources.Id.chat_msg_input_box);
        keyboard.getEditTextBox().setText("大家好");
        keyboard.getSendBtn().performClick();
        // Runs pending main-thread work so the sent line reaches the adapter before it is read.
        OtmSteps.loop();
        assertEquals("大家好", last(list));

        lesson.classmateSays("老师好");
        assertEquals("老师好", last(list));

        // reading back: new lines are counted on the badge
        list.setSelection(0);
        OtmSteps.loop();
        lesson.classmateSays("第一题怎么做");
        TextView badge = (TextView) root.findViewById(TeachingResources.Id.msg_tip_phone);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // The unread line is still appended at the end of the list; only the badge marks it as
        // unseen.
        assertEquals("第一题怎么做", last(list));

        // the student leaves and rejoins the same lesson: its newest lines are back, older ones come with a pull-down
        lesson.leave();
        lesson.open();
        lesson.awaitJoined();
        PullToRefreshListView pull = (PullToRefreshListView) lesson.fragment.getView().findViewById(TeachingResources.Id.chat_listview);
        ListView again = pull.getRefreshableView();
        // History is loaded after the join, so the test polls until the last line sent before
        // leaving is last in the new list.
        UiSteps.await("history", () -> "第一题怎么做".equals(last(again)));
        assertTrue(lines(again).contains("大家好"));
        // The oldest line is not on the first page; it is expected only after the pull-down below.
        assertFalse(lines(again).contains("消息0"));

        // Starting a refresh stands in for the pull-down that loads older lines.
        pull.setRefreshing();
        OtmSteps.loop();
        assertTrue(lines(again).contains("消息0"));
    }

    @Test
    public void nextLessonShowsNoneOfTheEarlierLines() {
        // another account on this phone kept a chat line of its own
        CourseSteps.loginAndOpenMain(lesson.signIn(Accounts.ROLE_STUDENT, 1, "小刚"));
        MessageBean other = new MessageBean();
        other.setContent("别人的消息");
        // The stored line has message type "1" and a receive time one minute in the past, written
        // as milliseconds in a string.
        other.setMsgtype("1");
        other.setRecDt(String.valueOf(System.currentTimeMillis() - 60000));
        new BundleDbHelper().insertData(MessageBean.class, other);
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();
        lesson.classmateSays("上节课的问题");
        lesson.leave();

        OtmSteps next = new OtmSteps();
        // The second lesson is entered by the same student account that spoke in the first one.
        next.student = lesson.student;
        // try/finally makes the second lesson leave even when the assertion fails, because leave
        // only closes the first OtmSteps.
        try {
            next.enter(Accounts.ROLE_STUDENT, 1);
            next.awaitJoined();
            next.classmateSays("这节课的问题");
            ListView list = ((PullToRefreshListView) next.fragment.getView().findViewById(TeachingResources.Id.chat_listview)).getRefreshableView();
            // Exactly one line is expected: neither the other account's stored line nor the
            // earlier lesson's line may appear.
            assertEquals(java.util.Collections.singletonList("这节课的问题"), lines(list));
        } finally {
            next.leave();
        }
    }

    private static List<String> lines(ListView list) {
        List<String> lines = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MessageBean) {
                lines.add(((MessageBean) adapter.getItem(i)).getContent());
            }
        }
        return lines;
    }

    private static String last(ListView list) {
        List<String> lines = lines(list);
        // Returns null when the list holds no message lines.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
