/*
 * Hosts the homework detail fragment in the window's content on phones, copying the "homeworkId"
 * intent extra into the fragment's arguments under the same key.
 */
package cn.teltaren.qfd.homework.activity;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.homework.fragment.OTODetailHWPadFragment;

/** Phone host of the homework detail; extra "homeworkId". */
public class OTODetailHWPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager has already restored the
        // fragment with its arguments, and replacing it again would discard that instance's state.
        if (savedInstanceState == null) {
            OTODetailHWPadFragment fragment = new OTODetailHWPadFragment();
            Bundle args = new Bundle();
            args.putString("homeworkId", getIntent().getStringExtra("homeworkId"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
