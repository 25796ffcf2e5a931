/*
 * Checks that the homework guide button appears once on the phone main screen after a student logs
 * in, is removed by a click, and stays away on a later main screen. Both checks idle the main
 * looper by 400 ms before looking for the button.
 */
package cn.teltaren.qfd.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import backend.Accounts;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.course.CourseSteps;
import cn.teltaren.qkx.R;

@RunWith(RobolectricTestRunner.class)
public class HomeworkGuideTest {

    @Test
    public void guideShowsOnceOnThePhoneMainScreen() throws Exception {
        MainActivity main = CourseSteps.loginAndOpenMain(CourseSteps.newUser(Accounts.ROLE_STUDENT, "小兰"));
        // Advances the looper clock 400 ms and runs tasks due by then, so a delayed display of the
        // guide has happened.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        View button = main.findViewById(R.id.guide_homework_bt);
        assertNotNull("guide not shown", button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull("guide button shows nothing", ((ImageView) button).getDrawable());
        button.performClick();
        assertNull(main.findViewById(R.id.guide_homework_bt));

        // A new MainActivity in the same test must not show the guide again once it has been
        // dismissed.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(again.findViewById(R.id.guide_homework_bt));
    }
}
