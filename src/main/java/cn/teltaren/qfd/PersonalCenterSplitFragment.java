/*
 * Builds the personal center as a split screen: the settings menu fragment goes in the left pane,
 * entries chosen there open their pages in the right pane, and the divider between them is drawn
 * gray.
 */
package cn.teltaren.qfd;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;
import cn.teltaren.qkx.R;

/**
 * Personal center: the menu on the left, the page of the chosen entry on the right.
 */
public class PersonalCenterSplitFragment extends SplitFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, so the base split fragment exists before its left pane is
        // set.
        initLeftFragment(new SettingPersonalCenterLeftFragment());
    }

    @Override
    protected void initSplitLine() {
        split_line.setBackgroundColor(getResources().getColor(R.color.gray));
    }
}
