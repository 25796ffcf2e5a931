/*
 * Plays a student in a one-to-one lesson. A second signalling client, acting as the teacher, sends
 * a course state message with state "2", and the student then fills in the rating dialog that
 * opens. The dialog is found by its fragment tag, which is the fragment's class name. After the
 * second choice and a comment are set, the rating stored on the test backend must carry exp 2 and
 * the comment text, and the dialog must be gone.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * A student in a one-to-one lesson on the pad: the teacher ends the class, the rating dialog
 * opens, the student rates the lesson "normal" with a comment and the backend stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TeachPadRatingTest {
    /**
     * The tag under which the rating dialog fragment is found in the support fragment manager.
     */
    private static final String DIALOG = "cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDialogFragment";

    @After
    public void leave() {
        TeachPadSteps.leave();
    }

    @Test
    public void studentRatesTheLessonWhenTheTeacherEndsIt() throws Exception {
        TeachPadSteps.signIn(Accounts.ROLE_STUDENT, "Xiaohong");
        final TeachMainActivity activity = TeachPadSteps.enter(TeachPadSteps.lesson("pad-c4", 10 * 60 * 1000L, 1));
        TeachPadSteps.OtherSide teacher = new TeachPadSteps.OtherSide("t4_1_3401", "room-pad-c4");

        CoursestateData over = new CoursestateData();
        over.getData().setStateKey("2");
        teacher.client.messageChannelSend("room-pad-c4", over.toJson());
        TeachPadSteps.await("the rating dialog", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(DIALOG) != null;
            }
        });
        View form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DIALOG)).getView();
        // The rb2 choice is the one the backend must store as exp 2.
        form.findViewById(R.id.rb2).performClick();
        ((TextView) form.findViewById(R.id.comment_edit)).setText("讲得有点快");
        ViewGroup counter = (ViewGroup) form.findViewById(R.id.tvContentLength).getParent();
        // The counter shows its count and its limit in two sibling views, and the five-character
        // comment must make them read 5/200 when joined.
        assertEquals("5/200", ((TextView) counter.getChildAt(0)).getText() + "" + ((TextView) counter.getChildAt(1)).getText());
        // the commit button ignores taps less than 600 ms after the previous one
        Thread.sleep(650);
        form.findViewById(R.id.actionbar_right_textButton).performClick();
        TeachPadSteps.await("the rating to be stored and the dialog closed", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions must hold, so a dialog still showing after the rating is stored
                // keeps the wait going.
                return TeachPadSteps.backend.ratings.studentRating("pad-c4") != null
                        && activity.getSupportFragmentManager().findFragmentByTag(DIALOG) == null;
            }
        });
        JsonObject stored = TeachPadSteps.backend.ratings.studentRating("pad-c4");
        assertEquals(2, stored.get("exp").getAsInt());
        assertEquals("讲得有点快", stored.get("evaluate").getAsString());
    }
}
