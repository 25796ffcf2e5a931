/*
 * Checks at tablet width that the left menu of the personal center depends on the role passed to
 * login. Role 4 shows the name, downloads and the orders entry and hides uploads and course
 * replay; role 1 shows uploads and hides downloads. Each test also waits for the right-hand
 * profile fragment that matches the role, the student or the teacher variant, to be attached,
 * because it appears after the menu.
 */
package cn.teltaren.qfd.setting;

import static cn.teltaren.qfd.setting.SettingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;
import cn.teltaren.qfd.setting.userinfo.ui.SettingAccountInfoRighFragment;
import cn.teltaren.qfd.setting.userinfo.ui.SettingAccountInfoRighTeacherFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class SettingPersonalCenterTest {

    @Test
    public void studentMenuShowsNameDownloadsAndProfile() {
        login(4, "小明");
        final MainActivity main = openPersonalCenter();
        assertEquals("小明", ((TextView) view(main, SettingPersonalCenterLeftFragment.class, R.id.ll_person_name)).getText().toString());
        assertEquals(View.VISIBLE, view(main, SettingPersonalCenterLeftFragment.class, R.id.rl_download_file).getVisibility());
        assertEquals(View.GONE, view(main, SettingPersonalCenterLeftFragment.class, R.id.ll_upload_manager).getVisibility());
        assertEquals(View.GONE, view(main, SettingPersonalCenterLeftFragment.class, R.id.rl_all_course_replay).getVisibility());
        assertTrue(shows(fragment(main, SettingPersonalCenterLeftFragment.class).getView(), "我的订单"));
        // fragment returns null until the right pane is added, so the test polls for it.
        waitFor(() -> fragment(main, SettingAccountInfoRighFragment.class) != null);
        assertNotNull(fragment(main, SettingAccountInfoRighFragment.class));
    }

    @Test
    public void teacherMenuShowsUploadsAndTeacherProfile() {
        login(1, "王老师");
        final MainActivity main = openPersonalCenter();
        assertEquals(View.VISIBLE, view(main, SettingPersonalCenterLeftFragment.class, R.id.ll_upload_manager).getVisibility());
        assertEquals(View.GONE, view(main, SettingPersonalCenterLeftFragment.class, R.id.rl_download_file).getVisibility());
        // Role 1 must bring up the teacher variant of the profile pane.
        waitFor(() -> fragment(main, SettingAccountInfoRighTeacherFragment.class) != null);
        assertNotNull(fragment(main, SettingAccountInfoRighTeacherFragment.class));
    }
}
