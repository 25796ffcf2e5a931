/*
 * Builds a split screen with a LeftFragment on one side and a TestFragment on the other, and draws
 * the dividing line in gray. Its Handler, once it receives message 1, reposts that message every
 * two seconds and logs the fragment manager's fragment count and back-stack count.
 */
package cn.teltaren.qkx.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qkx.R;

public class TestSplitFragment extends SplitFragment {
    private static String logTag = TestSplitFragment.class.getName();

    private int tickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LeftFragment leftFragment = new LeftFragment();
        // LeftFragment gets this split as a back-reference before it is installed.
        leftFragment.setSplitFragment(this);
        initLeftFragment(leftFragment);
        initRightFragment(new TestFragment());
    }

    @Override
    protected void initSplitLine() {
        split_line.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Handler logHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // re-schedule itself every two seconds and log the fragment counts
                    logHandler.sendEmptyMessageDelayed(1, 2000L);
                    // Each log line is prefixed with tickCount.
                    DebugUtils.printLogE("dev", tickCount + " split fra count:" + fragmentManager.getFragments().size());
                    DebugUtils.printLogE("dev", tickCount + " split sta count:" + fragmentManager.getBackStackEntryCount());
                    break;
                default:
                    break;
            }
        }
    };
}
