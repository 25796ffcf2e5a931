/*
 * Picks the classroom fragment for the lesson from the launch extras and the build's pad flag and
 * places it as the whole content view. It keeps a static reference to the live fragment so that
 * activity results can be forwarded to it. The global in-class flag is raised on creation and
 * lowered only when the activity finishes.
 */
package cn.teltaren.qfd.teaching.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;

/**
 * The classroom: hosts the classroom fragment of the course's kind and the device's face (extras
 * "courseType", "courseBean", "classroomId", "stepStatus", "status" are read by the fragment) and
 * hands it results and back presses. Declared with configChanges so rotation keeps the class.
 */
public class TeachMainActivity extends BaseActivity {
    /**
     * The fragment that receives forwarded activity results. It is static, written by
     * setCurrentFragment and by onCreate, and cleared only in onDestroy when the activity is
     * finishing.
     */
    private static BaseFragment currentFragment;

    /** Each classroom fragment registers itself here when it creates its view. */
    public static void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeachingConstant.IS_IN_CLASS = true;
        // After recreation the fragment manager has already restored the fragment into the content
        // view, so a new one is created and committed only when none is found.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            // A group course's lesson list hands in an OTMScheduleDto; one-to-one courses a Course1V1Bean.
            Bundle extras = getIntent().getExtras();
            fragment = createFragment(extras != null && extras.get("courseBean") instanceof OTMScheduleDto);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        currentFragment = fragment;
    }

    /**
     * Group courses always get the phone group fragment, even on a pad build; one-to-one courses
     * choose by IS_PAD_PROJECT.
     */
    private static BaseFragment createFragment(boolean groupCourse) {
        if (groupCourse) {
            return new TeachingOneToManyPhoneFragment();
        }
        if (ProjectConfig.IS_PAD_PROJECT) {
            return new TeachingOneToOneFragment();
        }
        return new TeachingOneToOnePhoneFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the fragment started itself are delivered by super; those started through this
        // activity (picture picking, camera) are passed on here.
        if ((requestCode >> 16) == 0 && currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A configuration change destroys the activity without finishing it, so the flag and the
        // fragment reference survive until the replacement's onCreate.
        if (isFinishing()) {
            TeachingConstant.IS_IN_CLASS = false;
            currentFragment = null;
        }
    }
}
