/*
 * Supplies a new SettingBleFragment as the fragment this FragmentHostActivity hosts; the page
 * itself lives in that fragment.
 */
package cn.teltaren.qfd.setting.lib.ui;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.activity.FragmentHostActivity;

/** Phone host of the pen page: its back arrow closes this activity. */
public class SettingBleActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return new SettingBleFragment();
    }
}
