/*
 * Turns the student's phone to landscape during a group lesson and then ends the lesson from the
 * teacher's side. The new qualifiers and a landscape Configuration are both applied to the running
 * activity, after which the portrait-only view must be gone and a classmate's line must appear in
 * the landscape chat list. A course state message then ends the lesson; the student follows the
 * rating dialog to the comment screen, submits a rating and text, and the test reads the comment
 * that the backend stored. shows scans an adapter for a message with given content.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Accounts;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.CoursestateData;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.evaluation.EvaluationResources;
import cn.teltaren.qfd.evaluation.phone.activity.CourseStudentCommentActivity;
import cn.teltaren.qfd.login.UiSteps;

/**
 * Turning the phone: the course fills the screen and the chat moves to the landscape panel; when
 * the teacher ends the lesson the student is asked to comment, and the comment reaches the course.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtmLandscapeTest {

    private final OtmSteps lesson = new OtmSteps();

    @After
    public void leave() {
        lesson.leave();
    }

    @Test
    public void landscapeChatThenCommentAfterClass() {
        lesson.enter(Accounts.ROLE_STUDENT, 1);
        lesson.awaitJoined();
        View root = lesson.fragment.getView();

        // The qualifiers choose landscape resources, while configurationChange hands the new
        // orientation to the running activity; the test needs both for the layout to switch.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(lesson.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        lesson.controller.configurationChange(landscape);
        OtmSteps.loop();
        assertEquals(View.GONE, root.findViewById(TeachingResources.Id.teacher_oline_vertical_only).getVisibility());

        lesson.classmateSays("横屏看得清楚");
        ListView landscapeChat = ((PullToRefreshListView) root.findViewById(TeachingResources.Id.chat_listview_landscape)).getRefreshableView();
        // The line reaches the landscape list after the message is handled, so the test polls
        // instead of reading once.
        UiSteps.await("landscape chat", () -> shows(landscapeChat, "横屏看得清楚"));

        CoursestateData over = new CoursestateData();
        // A course state with key "2" ends the lesson; it is sent as the teacher on the room's
        // channel.
        over.getData().setStateKey("2");
        lesson.teacher.messageChannelSend(lesson.room, new Gson().toJson(over));
        OtmSteps.loop();
        // Pressing the dialog's button with this text starts the comment screen, which started
        // then returns as a running activity.
        OtmSteps.tapDialog("去评价");
        CourseStudentCommentActivity comment = OtmSteps.started(lesson.activity, CourseStudentCommentActivity.class);
        ((RatingBar) comment.findViewById(EvaluationResources.id.comment_rating)).setRating(4);
        ((EditText) comment.findViewById(EvaluationResources.id.comment_edit)).setText("讲得很清楚");
        comment.findViewById(EvaluationResources.id.comment_submit).performClick();
        // The screen finishes once the comment has been sent, so finishing marks the point where
        // the backend can be read.
        UiSteps.await("the comment to be sent", comment::isFinishing);
        // The first stored comment for this course must carry the text, the rating 4 as exp, and
        // the student's uid.
        JsonObject sent = OtmSteps.backend.ratings.comments(lesson.courseId).get(0);
        assertEquals("讲得很清楚", sent.get("appraise").getAsString());
        assertEquals(4, sent.get("exp").getAsInt());
        assertEquals(lesson.student.get("uid").getAsString(), sent.get("uid").getAsString());
    }

    private static boolean shows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter means the list is not ready yet; returning false lets the poll keep
        // waiting instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MessageBean && text.equals(((MessageBean) item).getContent())) {
                return true;
            }
        }
        return false;
    }
}
