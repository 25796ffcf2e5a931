/*
 * Walks a level-3 admin through the phone member list of a group lesson. Tapping the member button
 * starts the member activity, whose count label and grid show all three members; typing a name
 * filters the grid to one participant. Clicking that item and confirming mutes her, seen on the
 * participant model and in the messages the classmate received; the all-mute button then marks
 * itself selected, stores the course's mute status and sends a message that mentions everyone.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.SearchEditText;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyMemberPhoneActivity;

/**
 * A level-3 admin opens the member list, finds a classmate by name, mutes her, then mutes everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtmMembersTest {

    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void searchAndMuteOneThenAll() {
        lesson.enter(3, 3);
        lesson.awaitJoined();

        lesson.fragment.getView().findViewById(TeachingResources.Id.llMember).performClick();
        TeachingOneToManyMemberPhoneActivity members = OtmSteps.started(lesson.activity, TeachingOneToManyMemberPhoneActivity.class);
        GridView grid = (GridView) members.findViewById(R.id.gridview);
        // Both the label "(3)" and the grid's three items count the same members before any
        // search.
        assertEquals("(3)", ((TextView) members.findViewById(R.id.tvMemberCount)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());

        ((SearchEditText) members.findViewById(R.id.member_searche_ed_phone)).setText("小红");
        // Runs the main looper so the search text filters the grid before it is counted.
        OtmSteps.loop();
        assertEquals(1, grid.getAdapter().getCount());
        ParticipantModel classmate = (ParticipantModel) grid.getAdapter().getItem(0);
        assertEquals("小红", classmate.getConfUserUri().username);

        // Clicking position 0 with a null view opens the mute confirmation for the one filtered
        // member.
        grid.performItemClick(null, 0, 0);
        OtmSteps.tapDialog("确定");
        // Mute status 1 on the model, together with "9002_4" in the classmate's received messages,
        // shows the mute was both applied and sent.
        assertEquals(1, classmate.getConfUserUri().muteStatus);
        assertTrue(String.valueOf(lesson.classmateHeard).contains("9002_4"));

        members.findViewById(R.id.all_mute_btn_phone).performClick();
        OtmSteps.tapDialog("确定");
        assertTrue(members.findViewById(R.id.all_mute_btn_phone).isSelected());
        // After muting everyone the stored mute status for this course is "3", and the classmate
        // receives a message containing "isAll".
        assertEquals("3", AccountPreferences.getInstance().getMuteStatus(lesson.courseId));
        assertTrue(String.valueOf(lesson.classmateHeard).contains("isAll"));
    }
}
