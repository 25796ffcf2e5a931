/*
 * Drives the tablet classroom as a teacher through the eraser, the rectangle tool and a confirmed
 * page clear, and checks both what the student's device receives and what the teacher's board
 * shows. TeachPadSteps signs in and enters a lesson, and an OtherSide collects the messages meant
 * for the student's device. drag feeds one synthetic gesture to the DoodleView, stroke waits for
 * an action message and parses it, and inked counts non-transparent pixels on the teacher's
 * bitmap. The student's log is cleared between the two strokes so that stroke reads the rectangle
 * and not the erase. leave tears down the shared TeachPadSteps state after each test.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Accounts;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * In class, the teacher picks the big eraser and erases, then picks the rectangle and draws one:
 * the student's device receives both strokes; clearing the page, confirmed, empties the teacher's
 * board and tells the student's device to clear the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeachPadToolsTest {

    /**
     * Runs after the test whether it passes or fails, so a failed assertion still leaves the
     * classroom before the next test starts.
     */
    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void teacherErasesDrawsARectangleAndClearsThePage() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_TEACHER, "Ms Shape");
        // 10 * 60 * 1000 milliseconds makes a ten-minute lesson.
        TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-t1", 10 * 60 * 1000L, 1));
        TeachPadSteps.OtherSide student = new TeachPadSteps.OtherSide("s9_4_4601", "room-pad-t1");
        DoodleView board = (DoodleView) activity.findViewById(R.id.dv);

        activity.findViewById(R.id.flErase).performClick();
        // the eraser panel's sizes carry their position: small, mid, big
        TeachPadSteps.shownItem(activity, 2).performClick();
        // The gesture runs from (100, 100) through the midpoint (200, 175) to (300, 250), well
        // inside the board.
        drag(board, 100, 100, 300, 250);
        DoodleActionData erased = stroke(student);
        // Only the erase bit is tested through the mask, so other bits set in the action type do
        // not affect the check; the message's JSON is the failure text.
        assertTrue(erased.toJson(), (erased.getData().getActionType() & DoodleDefaults.ERASE_FLAG) != 0);
        // The big eraser is expected to send 22 times LINE_WIDTH_LARGE, compared within 1e-6
        // because the width is a floating value.
        assertEquals(DoodleDefaults.LINE_WIDTH_LARGE * 22, erased.getData().getWidth(), 1e-6);

        // Without clearing, the erase message already in the log could satisfy the next wait, and
        // stroke would return the erase instead of the rectangle.
        student.messages.clear();
        activity.findViewById(R.id.flShape).performClick();
        // the shape menu's items: line, rectangle, circle, arrow
        TeachPadSteps.shownItem(activity, 1).performClick();
        drag(board, 100, 100, 300, 250);
        DoodleActionData rectangle = stroke(student);
        // Masking with both flags and expecting exactly RECTANGLE_FLAG checks that the rectangle
        // bit is set and that the erase bit is no longer set.
        assertEquals(rectangle.toJson(), DoodleDefaults.RECTANGLE_FLAG,
                rectangle.getData().getActionType() & (DoodleDefaults.RECTANGLE_FLAG | DoodleDefaults.ERASE_FLAG));
        // The rectangle must leave ink on the teacher's own bitmap, so the count of zero after the
        // clear shows that something was removed.
        assertTrue(inked(board) > 0);

        activity.findViewById(R.id.flClear).performClick();
        // Running the main looper lets the confirmation dialog appear before it is fetched as the
        // latest dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TeachPadSteps.await("the clear to reach the student", () -> student.received(AgoraDoodleDelegate.DATA_NAME_CLEAN) != null);
        assertEquals(0, inked(board));
    }

    /**
     * Sends a down, a move to the midpoint, a move to the end and an up, 20 ms apart, all with the
     * same down time so the view sees one gesture; meta state is 0.
     */
    private static void drag(View board, float x0, float y0, float x1, float y1) {
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** How many pixels of the teacher's board hold ink. */
    static int inked(DoodleView board) {
        Bitmap ink = board.getTeacherBitmap();
        int[] pixels = new int[ink.getWidth() * ink.getHeight()];
        ink.getPixels(pixels, 0, ink.getWidth(), 0, 0, ink.getWidth(), ink.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            // A pixel counts as ink when its alpha is not zero, whatever its colour; a fully
            // transparent board gives 0.
            count += Color.alpha(pixel) != 0 ? 1 : 0;
        }
        return count;
    }

    /** The stroke the student's device received. */
    private static DoodleActionData stroke(final TeachPadSteps.OtherSide student) throws Exception {
        // Polls until an action message has arrived; the await fails the test if none comes, then
        // the message's JSON is parsed.
        TeachPadSteps.await("the stroke to reach the student", () -> student.received(AgoraDoodleDelegate.DATA_NAME_ACTION) != null);
        return DoodleActionData.jsonToObject(student.received(AgoraDoodleDelegate.DATA_NAME_ACTION));
    }
}
