/*
 * Base fragment for a two-pane screen: a fixed left fragment plus a right pane whose fragments are
 * stacked by a SplitFragmentManager bound to this fragment's child FragmentManager and the
 * right_fragment container. onCreate inflates the split layout once and onCreateView returns that
 * same view; subclasses set up the divider in initSplitLine. Adds, back and close presses, class
 * lookups and activity results are passed on to the manager, and the soft keyboard is closed
 * before back and close.
 */
package cn.teltaren.android.qtapplib.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.base.SplitFragmentManager;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

public abstract class SplitFragment  extends BaseFragment {
    private static String TAG = SplitFragment.class.getName();
    protected FrameLayout rightFrameLayout;
    protected View split_line;
    protected View contentView;
    
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
          return contentView;
     }
     
     @Override
     public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 splitFragmentManager = new SplitFragmentManager(getChildFragmentManager(),
                 AppResources.IdRes.right_fragment);
         // Inflated here rather than in onCreateView, so the same view object is returned each
         // time the view is created.
         contentView = getLayoutInflater(savedInstanceState).inflate(AppResources.LayoutRes.split_fragment,  null,false);
         split_line = contentView.findViewById(AppResources.IdRes.split_line);
         rightFrameLayout = (FrameLayout) contentView.findViewById(AppResources.IdRes.right_fragment);
         // Runs after split_line and rightFrameLayout are found, so subclasses can use both.
         initSplitLine();
     }

    protected abstract void initSplitLine();

    /**
     * Links the fragment to this split fragment, adds it to the left_fragment container and hands
     * it to the manager, which calls its onBackPressed when the right stack falls back to its
     * default.
     */
    public void initLeftFragment(BaseFragment leftFragment) {
        leftFragment.setSplitFragment(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add( AppResources.IdRes.left_fragment , leftFragment);
        transaction.commit();
        splitFragmentManager.setLeftFragment(leftFragment);
    }
    
    /**
     * The default right fragment is added to the container directly and not pushed on the
     * manager's stack; the manager shows it again once its stack is cleared.
     */
    public void initRightFragment(BaseFragment rightFragment){
        rightFragment.setSplitFragment(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(AppResources.IdRes.right_fragment, rightFragment);
        transaction.commit();
        splitFragmentManager.setRightDefaultFragment(rightFragment);
    }
    
    public void addFragment(BaseFragment frg, boolean isReused){
        splitFragmentManager.addFragment(frg,isReused);
    }
    @Override
    public boolean onBackPressed() {
        KeyboardUtil.closeKeyboard(context);
        // True means the press was consumed by the right-pane stack.
        return splitFragmentManager.onBackPressed();
    }

    public boolean onClosePressed() {
        KeyboardUtil.closeKeyboard(context);
        return splitFragmentManager.onClosedPressed();
    }

    @Override
    public void onResume() {
            super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        splitFragmentManager.onActivityResult(requestCode, resultCode, data);
    }

    public BaseFragment getFragment(String className){
        return splitFragmentManager.getFragment(className);
    }
    
}
