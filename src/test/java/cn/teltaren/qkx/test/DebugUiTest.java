/*
 * Opens the debug host from the login screen and then menu page 6. It checks that the shown
 * UITestFragment's pager has one page, built as an ImageView.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.teltaren.qkx.R;

/** Job 3: the template demo shows its guide image pager inside the page template. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class DebugUiTest {

    @Test
    public void templatePageShowsGuidePager() {
        TestMainActivity host = openDebugHost();
        openPage(host, 6);
        ViewPager pager = (ViewPager) shown(host, UITestFragment.class).getView().findViewById(R.id.test_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        // ViewPager builds its child pages while measuring, so measuring here lets children exist
        // before they are counted.
        pager.measure(0, 0);
        assertTrue(pager.getChildCount() > 0 && pager.getChildAt(0) instanceof ImageView);
    }
}
