package cn.teltaren.qfd.setting.lib.message.ui;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

/**
 * Phone host of the message inbox (action IntentString.SettingStudentMessageMainActivity).
 */
public class SettingStudentMessageMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingStudentMessageMainFragment()).commit();
        }
    }
}
