/*
 * Checks doodle sync in the pad classroom from both sides. Each test signs in a role, enters a
 * lesson through TeachPadSteps, and stands up an OtherSide client on the same room to catch what
 * the board sends. Touches are dispatched straight to the board view, then the test awaits the
 * channel message and reads its flags and points. A clear message is also sent back the other way.
 * leave runs after each test, so classrooms and peers never carry over.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.Accounts;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleCleanData;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * In class, the teacher picks the blue pen and draws by finger: the student's device receives
 * the stroke in blue; the teacher then clears the page, confirming first, and the student's
 * device is told to clear it. A student's panel has colours of its own: the student picks orange
 * and the big width, then purple, and the teacher's device receives each stroke in its colour; the
 * teacher's clear of the page empties the student's board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadDrawTest {

    /**
     * Tears down the classroom and peers after each test, even one that failed, so the next test
     * starts from nothing.
     */
    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherDrawsInBlueAndClearsTheBoard() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Ink");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-c2", 10 * 60 * 1000L, 2));
        // The peer listens on "room-" plus the course id, the room the entered lesson uses.
        final TeachPadSteps.OtherSide student = new TeachPadSteps.OtherSide("s9_4_4209", "room-pad-c2");

        activity.findViewById(R.id.flColor).performClick();
        // The panel has to be inflated before its items can be found by tag.
        ShadowLooper.idleMainLooper();
        // the pen panel's items carry their position: red, black, blue, green, then the widths
        View blue = activity.findViewById(R.id.rlMain).findViewWithTag(2);
        blue.performClick();
        ShadowLooper.idleMainLooper();

        View board = activity.findViewById(R.id.dv);
        // Four events make one stroke, from (100,100) to (200,180), 20 ms apart; the sent stroke
        // is expected to carry three points.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 140, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 200, 180, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 200, 180, 0));
        TeachPadSteps.await("the stroke to reach the student", new Callable<Boolean>() {
            public Boolean call() {
                return student.received(AgoraDoodleDelegate.DATA_NAME_ACTION) != null;
            }
        });
        DoodleActionData stroke = DoodleActionData.jsonToObject(student.received(AgoraDoodleDelegate.DATA_NAME_ACTION));
        // The blue flag must be set in the action type; the failure text lists every message the
        // student received.
        assertTrue("messages " + student.messages,
                (stroke.getData().getActionType() & DoodleDefaults.BRUSH_BLUE_FLAG) != 0);
        assertEquals(3, stroke.getData().getPointsArr().size());

        // Clearing first asks for confirmation, and only the positive button lets the clean
        // message go out.
        activity.findViewById(R.id.flClear).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TeachPadSteps.await("the clear to reach the student", new Callable<Boolean>() {
            public Boolean call() {
                return student.received(AgoraDoodleDelegate.DATA_NAME_CLEAN) != null;
            }
        });
    }

    /**
     * Native graphics mode makes drawing produce real pixels, so the ink count used at the end of
     * this test is meaningful.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentDrawsWithTheOrangePenOfTheirPanel() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_STUDENT, "Xiaocheng");
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-c3", 10 * 60 * 1000L, 2));
        final TeachPadSteps.OtherSide teacher = new TeachPadSteps.OtherSide("t4_1_3210", "room-pad-c3");
        final View board = activity.findViewById(R.id.dv);
        // the board takes touches (and the student's pen its role's colour) once the class is entered
        TeachPadSteps.await("the board to take touches", () -> Shadows.shadowOf(board).getOnTouchListener() != null);

        // the student's panel: orange, green, purple, then small, mid and big
        activity.findViewById(R.id.flColor).performClick();
        // The panel is reopened before each pick. Item 0 is orange and item 5 is the big width, in
        // the order of the comment above.
        TeachPadSteps.shownItem(activity, 0).performClick();
        activity.findViewById(R.id.flColor).performClick();
        TeachPadSteps.shownItem(activity, 5).performClick();
        // currentLineWidth is shared state, so the big width must be in force before the stroke is
        // drawn; 1e-9 absorbs floating-point noise.
        assertEquals(DoodleDefaults.LINE_WIDTH_LARGE, DoodleDefaults.currentLineWidth, 1e-9);

        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 350, 340, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 350, 340, 0));
        TeachPadSteps.await("the stroke to reach the teacher", new Callable<Boolean>() {
            public Boolean call() {
                return teacher.received(AgoraDoodleDelegate.DATA_NAME_ACTION) != null;
            }
        });
        // orange goes out as the bit the other board draws in orange (DEFAULT_COLOR)
        int flags = DoodleActionData.jsonToObject(teacher.received(AgoraDoodleDelegate.DATA_NAME_ACTION)).getData().getActionType();
        // Masking zoom, red and black and expecting zoom alone means the orange stroke carries the
        // zoom bit with neither red nor black.
        assertEquals(DoodleDefaults.ZOOM_FLAG, flags & (DoodleDefaults.ZOOM_FLAG | DoodleDefaults.BRUSH_RED_FLAG | DoodleDefaults.BRUSH_BLACK_FLAG));

        // purple goes out with a bit of its own, not as black
        teacher.messages.clear();
        activity.findViewById(R.id.flColor).performClick();
        TeachPadSteps.shownItem(activity, 2).performClick();
        now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 150, 340, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 150, 340, 0));
        TeachPadSteps.await("the purple stroke to reach the teacher", () -> teacher.received(AgoraDoodleDelegate.DATA_NAME_ACTION) != null);
        flags = DoodleActionData.jsonToObject(teacher.received(AgoraDoodleDelegate.DATA_NAME_ACTION)).getData().getActionType();
        // Among purple and black, only purple may be set.
        assertEquals(DoodleDefaults.BRUSH_PURPLE_FLAG, flags & (DoodleDefaults.BRUSH_PURPLE_FLAG | DoodleDefaults.BRUSH_BLACK_FLAG));

        // the teacher clears the page shown: the student's board is empty again
        assertTrue(TeachPadToolsTest.inked((DoodleView) board) > 0);
        DoodleCleanData clean = new DoodleCleanData();
        // The clean names page key 0, the page on screen, and is sent raw from the teacher's
        // client as the teacher's app would send it.
        clean.getData().setPageIdKey(0);
        teacher.client.messageChannelSend("room-pad-c3", clean.toJson());
        TeachPadSteps.await("the board to be cleared", () -> TeachPadToolsTest.inked((DoodleView) board) == 0);
    }
}
