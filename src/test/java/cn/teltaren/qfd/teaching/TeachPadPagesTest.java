/*
 * Drives a pad-sized classroom through Robolectric and checks page changes in both directions. On
 * the teacher's side, a flip and a preview pick must update the page label and the course pager.
 * They must also send a select message, which a second signalling client in the same channel
 * receives. On the student's side, a select sent by that client must move the student's page
 * label. Both tests call TeachPadSteps in the order signIn, lesson, enter, the other side joins
 * afterwards, and leave runs after each test.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Accounts;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleSelectData;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * In class, the teacher flips to the next courseware page and the student's device is told to
 * show it; the teacher then picks the first page in the preview list and both go back to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadPagesTest {

    /**
     * Closes the classroom and the media engine so that the next test starts from a new classroom.
     */
    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherFlipsAndPicksAPageInThePreview() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Mr Page");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-p1", 10 * 60 * 1000L, 3));
        TeachPadSteps.OtherSide student = new TeachPadSteps.OtherSide("s9_4_4701", "room-pad-p1");
        TextView page = (TextView) activity.findViewById(R.id.tvPageNum);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.dfvpCourse);
        assertEquals("1", page.getText().toString());

        activity.findViewById(R.id.flFlipRight).performClick();
        // Page keys in the select message count from zero while the label counts from one, so the
        // first flip sends 1 and the label shows "2".
        assertEquals(1, selected(student));
        assertEquals("2", page.getText().toString());
        assertEquals(1, pager.getCurrentItem());

        // Emptied so that selected() returns the message sent by the preview pick rather than the
        // one sent by the earlier flip.
        student.messages.clear();
        // the flip buttons and the list ignore a tap less than 800 ms after the previous one
        Thread.sleep(850);
        activity.findViewById(R.id.flPreView).performClick();
        AdapterView<?> previews = (AdapterView<?>) activity.findViewById(R.id.hlvCourseware);
        assertEquals(3, previews.getAdapter().getCount());
        // Clicks the third preview, at position 2 with id 2, so the select sent is 2 and the label
        // reads "3".
        previews.performItemClick(previews.getAdapter().getView(2, null, previews), 2, 2);
        assertEquals(2, selected(student));
        assertEquals("3", page.getText().toString());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void studentFollowsTheTeachersPage() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_STUDENT, "Xiaohua");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-p2", 10 * 60 * 1000L, 3));
        TeachPadSteps.OtherSide teacher = new TeachPadSteps.OtherSide("t4_1_3702", "room-pad-p2");
        final TextView page = (TextView) activity.findViewById(R.id.tvStuPageNum);
        assertEquals("1/3", page.getText().toString());

        DoodleSelectData select = new DoodleSelectData(AgoraDoodleDelegate.DATA_NAME_SELECT);
        // Key 2 is the third of the lesson's three pages, so the student's label should read
        // "3/3".
        select.getData().setPageIdKey(2);
        teacher.client.messageChannelSend("room-pad-p2", select.toJson());
        TeachPadSteps.await("the student's page to follow", () -> "3/3".equals(page.getText().toString()));
    }

    /** The page the student's device was told to show. */
    private static int selected(final TeachPadSteps.OtherSide student) throws Exception {
        // The message reaches the other client asynchronously, so this waits before reading it.
        // Because received() returns the first matching message, callers must clear the list
        // between steps.
        TeachPadSteps.await("the page to reach the student", () -> student.received(AgoraDoodleDelegate.DATA_NAME_SELECT) != null);
        return DoodleSelectData.jsonToObject(student.received(AgoraDoodleDelegate.DATA_NAME_SELECT)).getData().getPageIdKey();
    }
}
