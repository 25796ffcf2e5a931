/*
 * Shows one text view whose content is refreshed on each resume from getObject(), read as a
 * String. The view is built once in onCreate and returned unchanged by onCreateView.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfd.course.lib.R;

public class CourseTestFragment extends BaseFragment {

    private View rootView;
    private TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater(savedInstanceState).inflate(
                R.layout.my_course_test_fragment_layout, null, false);
        contentText = (TextView) rootView.findViewById(R.id.fragment_content);
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast throws ClassCastException if the stored object is not a String; null leaves the
        // previous text.
        String title = (String) getObject();
        if (title != null) {
            contentText.setText(title);
        }
    }
}
