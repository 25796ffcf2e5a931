/*
 * Shows the outcome of a booking from three string arguments, with a back button. That button
 * closes the page within a pad split screen, or closes the hosting activity on a phone.
 */
package cn.teltaren.qfd.appointment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qkx.R;

/**
 * Shown after a booked appointment: the server's notice and tips and the adviser's WeChat id,
 * from the arguments "notice", "tips" and "assistantWX".
 */
public class AppointmentResultFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appointment_result_fragment, container, false);
        // Arguments are required: getArguments is dereferenced without a check. A missing key
        // gives null, which the TextView shows as empty text.
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.actionbar_title)).setText(R.string.appointment_course);
        ((TextView) rootView.findViewById(R.id.appointment_result_notice)).setText(args.getString("notice"));
        ((TextView) rootView.findViewById(R.id.appointment_result_tips)).setText(args.getString("tips"));
        ((TextView) rootView.findViewById(R.id.appointment_result_wx)).setText(args.getString("assistantWX"));
        // The back view is the only click target, so onClick needs no id check.
        rootView.findViewById(R.id.backView).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Inside a pad split screen, back pops this page from that split; on a phone there is no
        // split fragment, so the hosting activity is finished.
        if (getSplitFragment() != null) {
            getSplitFragment().onBackPressed();
        } else {
            finishActivity();
        }
    }
}
