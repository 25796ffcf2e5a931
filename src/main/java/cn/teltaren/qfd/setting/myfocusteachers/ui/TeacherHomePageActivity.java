/*
 * Hosts a teacher's home page: onCreate sets the layout, reads teacherId from the launching
 * intent, and adds a TeacherHomePageFragment to the content container. The fragment gets the
 * teacherId and an isActivity flag set to true in its arguments.
 */
package cn.teltaren.qfd.setting.myfocusteachers.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.setting.ResourceIds;

public class TeacherHomePageActivity extends BaseActivity implements View.OnClickListener {

    protected FragmentManager fragmentManager = null;
    private TeacherHomePageFragment homePageFragment;
    //前页面参数
    private String teacherId;
    //accessLog
    private HomePageModel homePageModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.home_teacher_layout);
        //获取参数
        teacherId = getIntent().getStringExtra("teacherId");
        homePageModel = new HomePageModel(this);
        addHomePageFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void addHomePageFragment() {
        homePageFragment = new TeacherHomePageFragment();
        // Arguments go in a Bundle through setArguments, so the fragment can still read them if
        // the system recreates it.
        Bundle bundle = new Bundle();
        bundle.putString("teacherId",teacherId);
        bundle.putBoolean("isActivity",true);
        homePageFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(ResourceIds.ViewIds.course_ncd_content_fragment, homePageFragment);
        // Allows the commit after the activity state has been saved instead of throwing, at the
        // risk that this add is lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 组件的点击事件
     */
    @Override
    public void onClick(View v) {

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
