/*
 * Hosts the teacher course list fragment and hands it the teacher id and name from the launching
 * intent, plus isActivity set to true.
 */
package cn.teltaren.qfd.setting.myfocusteachers.ui;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.activity.FragmentHostActivity;

/** A teacher's full course list, for the extras "teacherId" and "teacherName". */
public class TeacherCouseListActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        TeacherCouseListFragment fragment = new TeacherCouseListFragment();
        Bundle args = new Bundle();
        // A missing extra comes back from getStringExtra as null and is passed on as null.
        args.putString("teacherId", getIntent().getStringExtra("teacherId"));
        args.putString("teacherName", getIntent().getStringExtra("teacherName"));
        args.putBoolean("isActivity", true);
        fragment.setArguments(args);
        return fragment;
    }
}
