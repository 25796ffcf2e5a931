/*
 * Checks that a student entering the phone group lesson sees the lesson and that a teacher's
 * stroke is drawn on the student's board. OtmSteps enters and waits for the join, then the title
 * and member count are read from the fragment. The test builds a red scrawl action, sends its JSON
 * on the room's message channel as the teacher, runs the main looper, and samples the pixel at the
 * centre of the teacher's bitmap.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.Point;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;

/**
 * A student opens the group lesson on the phone: the class, its coursewares and the members
 * (teacher and a classmate) are there, and the teacher's ink appears on the student's board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachPhoneOtmJoinTest {

    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void studentJoinsAndSeesTeachersInk() {
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();

        assertEquals("三年级数学", lesson.text(TeachingResources.Id.tvTitle));
        // The count of three includes the student, the teacher and the classmate.
        assertEquals("3人在线", lesson.text(TeachingResources.Id.tvMemberCount));

        DoodleView board = (DoodleView) lesson.fragment.getView().findViewById(TeachingResources.Id.dv);
        DoodleActionData stroke = new DoodleActionData();
        // The action type combines the scrawl flag with the red brush flag, so the drawn line must
        // come out red.
        stroke.getData().setActionType(DoodleDefaults.SCRAWL_FLAG | DoodleDefaults.BRUSH_RED_FLAG);
        stroke.getData().setPageId(0);
        stroke.getData().setWidth(DoodleDefaults.LINE_WIDTH_LARGE);
        // The three points run diagonally through (0, 0); the centre pixel check depends on that
        // middle point being drawn at the board's centre.
        stroke.getData().addPoints(new Point(-0.25f, -0.25f));
        stroke.getData().addPoints(new Point(0f, 0f));
        stroke.getData().addPoints(new Point(0.25f, 0.25f));
        lesson.teacher.messageChannelSend(lesson.room, stroke.toJson());
        // Runs the main looper so the received stroke is drawn before the bitmap is read.
        OtmSteps.loop();

        // the stroke crosses the middle of the board in red
        int middle = board.getTeacherBitmap().getPixel(board.getWidth() / 2, board.getHeight() / 2);
        // Pure red is expected: red 255, green 0, with alpha above 200 rather than exactly 255.
        assertEquals(255, Color.red(middle));
        assertEquals(0, Color.green(middle));
        assertTrue(Color.alpha(middle) > 200);
    }
}
