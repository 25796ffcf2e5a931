/*
 * Hosts HomeworkListFragment as the whole content of the activity.
 */
package cn.teltaren.qfd.homework.activity;

import android.os.Bundle;

import cn.teltaren.qfd.homework.lib.fragment.HomeworkListFragment;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

/** Phone host of the homework list (IntentString.HomeworkListActivity). */
public class HomeworkListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the old fragment itself, and adding another here would give a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HomeworkListFragment()).commit();
        }
    }
}
