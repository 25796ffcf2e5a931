/*
 * Puts the message inbox into the activity's content area: the split fragment on a pad build, or
 * the inbox fragment alone otherwise, chosen by ProjectConfig.IS_PAD_PROJECT. The pad variant
 * places the inbox in the split fragment's left pane and colours its divider.
 */
package cn.teltaren.qfd.setting.lib.message.ui;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.lib.R;

/**
 * Host of the message inbox (action IntentString.SettingStudentMessageMainActivity): on a pad a split
 * screen whose right pane shows the tapped thread, on a phone the inbox alone.
 */
public class SettingStudentMessageMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment it had, and replacing again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ProjectConfig.IS_PAD_PROJECT
                    ? new MessageSplitFragment() : new SettingStudentMessageMainFragment()).commit();
        }
    }

    /** Pad inbox: the senders on the left, the thread of the tapped one on the right. */
    public static class MessageSplitFragment extends SplitFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The inbox goes into the left pane each time this split fragment is created.
            initLeftFragment(new SettingStudentMessageMainFragment());
        }

        @Override
        protected void initSplitLine() {
            // split_line comes from SplitFragment; here it is only given the gray colour.
            split_line.setBackgroundColor(getResources().getColor(R.color.gray));
        }
    }
}
