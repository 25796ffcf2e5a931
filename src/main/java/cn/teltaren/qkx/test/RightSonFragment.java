/*
 * Shows one city and tests stacking of nested fragments. Each instance labels a button with its
 * title and stack depth, and logs each lifecycle step with that title under the devlog tag. title
 * and stackDepth must be set before the fragment is created, because onCreate reads them once for
 * the label. On a tablet build the buttons push a new instance one level deeper into splitFragment
 * or go back through it. On a phone, back finishes the activity and the push button only shows a
 * toast.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qkx.R;

public class RightSonFragment extends BaseFragment implements View.OnClickListener {
    private static String TAG = RightSonFragment.class.getName();
    private View rootView;
    private EditText sonText;
    private Button addToBackButton;
    private SplitFragment splitFragment;// 所在的SplitFragment
    /**
     * 0 for the instance opened from the city list; each push creates a child at this value plus
     * 1.
     */
    private int stackDepth = 0;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugUtils.printLogE("devlog", "onCreateView" + title);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value given through setSplitFragment is replaced only when basesplitFragment is
        // non-null.
        if (basesplitFragment != null) splitFragment = basesplitFragment; // set by ShowSubfragment
        DebugUtils.printLogE("devlog", "onCreate" + title);
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.right_son_fragment, null, false);
        addToBackButton = (Button) rootView.findViewById(R.id.add_to_back_button);
        // No separator is added, so title 城市2 at depth 1 reads 城市21, and a null title reads null
        // followed by the depth.
        addToBackButton.setText(title + stackDepth);
        rootView.findViewById(R.id.fragment_back).setOnClickListener(this);
        rootView.findViewById(R.id.add_to_back_button).setOnClickListener(this);
        rootView.findViewById(R.id.replace_button).setOnClickListener(this);
        rootView.findViewById(R.id.pop_button).setOnClickListener(this);
        sonText = (EditText) rootView.findViewById(R.id.right_son_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugUtils.printLogE("devlog", "onResume" + title);
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugUtils.printLogE("devlog", "onPause" + title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugUtils.printLogE("devlog", "onDestroyView" + title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugUtils.printLogE("devlog", "onDestroy" + title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_back:
                if (ProjectConfig.IS_PAD_PROJECT) {
                    splitFragment.onBackPressed();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.add_to_back_button:
                if (ProjectConfig.IS_PAD_PROJECT) {
                    // Unlike the replace_button branch, the child is not handed splitFragment here
                    // and takes it from basesplitFragment when it is created.
                    RightSonFragment rightSonFragment = new RightSonFragment();
                    rightSonFragment.setTitle(title);
                    // If this instance is at depth 2, the child is at depth 3 and its button reads
                    // the same title followed by 3.
                    rightSonFragment.setStackDepth(this.stackDepth + 1);
                    rightSonFragment.ShowSubfragment(splitFragment, false);
                } else {
                    ToastUtils.toastShort(getActivity(), "别瞎玩！");
                }
                break;
            case R.id.replace_button:
                if (ProjectConfig.IS_PAD_PROJECT) {
                    RightSonFragment rightSonFragment = new RightSonFragment();
                    // Setting it up front gives the child a splitFragment even if
                    // basesplitFragment is null when the child is created.
                    rightSonFragment.setSplitFragment(splitFragment);
                    rightSonFragment.setTitle(title);
                    rightSonFragment.setStackDepth(this.stackDepth + 1);
                    rightSonFragment.ShowSubfragment(splitFragment, false);
                }
                break;
            case R.id.pop_button:
                if (ProjectConfig.IS_PAD_PROJECT) {
                    // On a tablet this does the same as fragment_back; on a phone this button does
                    // nothing.
                    splitFragment.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    public int getStackDepth() {
        return stackDepth;
    }

    /**
     * Only a value set before onCreate reaches the label; children read it whenever a push button
     * is pressed.
     */
    public void setStackDepth(int stackDepth) {
        this.stackDepth = stackDepth;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A later call changes the log lines and the title passed to children, but not the label
     * already set in onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public SplitFragment getSplitFragment() {
        return splitFragment;
    }

    @Override
    public void setSplitFragment(SplitFragment f) {
        this.splitFragment = f;
    }
}
