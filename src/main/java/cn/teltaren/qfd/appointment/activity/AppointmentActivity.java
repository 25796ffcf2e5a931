/*
 * Phone screen for booking a course. FragmentHostActivity fills the window with a fresh
 * AppointmentFragment and passes activity results to it.
 */
package cn.teltaren.qfd.appointment.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.appointment.fragment.AppointmentFragment;
import cn.teltaren.qfd.course.lib.activity.FragmentHostActivity;

/** Phone appointment form; the result page replaces the form in this activity. */
public class AppointmentActivity extends FragmentHostActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AppointmentFragment();
    }
}
