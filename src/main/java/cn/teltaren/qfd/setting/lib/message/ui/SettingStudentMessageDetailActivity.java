/*
 * Hosts a single message thread. It reads the PushMessageBean passed in the launching intent under
 * the key "bean" and shows the sender name as the title. A visible back view finishes the
 * activity. A detail fragment is placed into the content container, receiving the same bean in its
 * arguments.
 */
package cn.teltaren.qfd.setting.lib.message.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.setting.lib.R;

public class SettingStudentMessageDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_student_message_detail_activity);
        Bundle bundle = new Bundle();
        // The intent must carry extras with a bean; without them this line throws before any view
        // is set up.
        PushMessageBean pushMessageBean = (PushMessageBean) getIntent().getExtras().get("bean");

        TextView actionBarExt = (TextView) findViewById(R.id.actionbar_title);
        actionBarExt.setText(pushMessageBean.getSenderName());
        View backView = findViewById(R.id.backView);
        backView.setVisibility(View.VISIBLE);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingStudentMessageDetailActivity.this.finish();
            }
        });
        SettingStudentMessageDetailFragment detailFragment = new SettingStudentMessageDetailFragment();
        // The fragment reads this key in its own onCreate, so the arguments are attached before
        // the transaction is committed.
        bundle.putParcelable("bean", pushMessageBean);
        detailFragment.setArguments(bundle);
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, detailFragment);
        ft.commit();
    }
}
