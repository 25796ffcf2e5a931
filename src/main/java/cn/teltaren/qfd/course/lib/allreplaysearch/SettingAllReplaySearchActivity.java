package cn.teltaren.qfd.course.lib.allreplaysearch;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.course.lib.ResourceIds;

public class SettingAllReplaySearchActivity extends BaseActivity {

    protected FragmentManager fragmentManager = null;
    protected FragmentTransaction fragmentTransaction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.LayoutIds.setting_all_replay_search_activity);

        // A new search fragment is created on every onCreate. replace drops any fragment already
        // in the container with id login_content.
        SettingAllReplaySearchFragment fragment = new SettingAllReplaySearchFragment();
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourceIds.ViewIds.login_content, fragment); // login_content 为放置fragment的容器
        fragmentTransaction.commit();
    }
}
