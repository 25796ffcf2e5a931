/*
 * Joins a lesson, turns the phone to landscape through the steps' qualifier and configuration
 * change, and checks the chat layout once the looper has run. The landscape message field must
 * exist, the portrait chat keyboard must be INVISIBLE rather than GONE, and the panel around the
 * landscape chat header must be VISIBLE.
 */
package cn.teltaren.qfd.teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.qfd.teaching.activity.TeachMainActivity;

/**
 * Turned to landscape, the classroom puts the chat in a side panel at the right and hides the
 * portrait chat input.
 */
@RunWith(RobolectricTestRunner.class)
public class TeachPhoneOtoRotateTest {

    @After
    public void leave() {
        TeachPhoneOtoSteps.close();
    }

    @Test
    public void landscapeShowsTheChatPanel() {
        TeachPhoneOtoSteps.student("Xiaoming");
        JsonObject course = TeachPhoneOtoSteps.lesson("oto-rotate", 10 * 60 * 1000L);
        TeachMainActivity activity = TeachPhoneOtoSteps.open(course);
        TeachPhoneOtoSteps.awaitJoined(activity);

        TeachPhoneOtoSteps.rotateToLandscape();

        View panelInput = activity.findViewById(R.id.toolbox_et_message_landscape);
        assertNotNull(panelInput);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.chat_msg_input_box).getVisibility());
        // The panel is taken as the header's great-grandparent, so this check depends on that
        // exact layout nesting.
        View panel = (View) activity.findViewById(R.id.chat_head_view_landscape).getParent().getParent().getParent();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
