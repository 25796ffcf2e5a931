/*
 * Shows the guide layout and waits for its start button; the click clears this version's guide
 * flag, opens the login screen by intent action and closes the guide.
 */
package cn.teltaren.qfd.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.IntentString;
import cn.teltaren.qkx.R;

/**
 * Guide shown on the first start of a version; its button leads to the login screen.
 */
public class BeginnerGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beginner_guide_activity);
        findViewById(R.id.beginner_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is keyed by version name, the same key WelcomeActivity sets on the
                // first start; clearing it here lets the next start skip the guide, as StartTest
                // checks.
                AppPreferences.getInstance().setIsGuideShow(DeviceUtils.getVersionName(BeginnerGuideActivity.this), false);
                startActivity(new Intent(ProjectConfig.IS_PAD_PROJECT
                        ? IntentString.LoginActivityString : IntentString.LoginPhoneActivityString));
                // Finishing drops the guide from the back stack, so Back on the login screen
                // cannot return to it.
                finish();
            }
        });
    }
}
