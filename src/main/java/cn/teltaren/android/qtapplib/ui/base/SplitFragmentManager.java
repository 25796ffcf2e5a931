/*
 * Keeps a stack of right-pane fragments in one container of a FragmentManager, beside a fixed left
 * fragment and an optional default right fragment. addFragment pushes or replaces stack entries
 * and then calls ShowFragment, which shows the chosen fragment and hides and pauses every other
 * stacked one; back and close presses pop from the top through finishLastFragment. Entries added
 * with isReused sit at the bottom of the stack and are counted in reusedFragmentCount, while plain
 * ones stack above them and are cleared whenever a reused fragment is added. Every transaction is
 * committed with state loss allowed, and each transaction step returns early when no
 * FragmentManager is set.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.AppResources;

import java.util.Stack;

public class SplitFragmentManager {
    private FragmentManager fragmentManager;
    /**
     * The bottom reusedFragmentCount entries hold reused fragments; plain child fragments sit
     * above them in the order they were added, and the visible one is at the top.
     */
    private Stack<BaseFragment> fragmentsStack = new Stack<BaseFragment>();
    private BaseFragment leftFragment;//左边
    private BaseFragment rightDefaultFragment;
    /**
     * Number of reused entries at the bottom of fragmentsStack; it rises when a new reused
     * fragment is pushed and is reset to 0 only by finishReusedFragment.
     */
    private int reusedFragmentCount = 0;
    /**
     * Container view id into which every right-pane fragment is added.
     */
    private int rightLayoutId = -1;

    public SplitFragmentManager(FragmentManager fm, int rightResId) {
        fragmentManager = fm;
        rightLayoutId = rightResId;
    }

    public void setRightDefaultFragment(BaseFragment fragment) {
        rightDefaultFragment = fragment;
    }

    public void setLeftFragment(BaseFragment fragment) {
        leftFragment = fragment;
    }

    /**
     * Reused fragments match an existing entry by class name alone, so a second instance of the
     * same class replaces the first; non-reused ones match only the very same instance, so several
     * plain fragments of one class can be stacked.
     */
    public void addFragment(BaseFragment fragment, boolean isReused) {
        String className = fragment.getClass().getName();
        boolean isExist = false;
        BaseFragment existing = null;
        for (BaseFragment baseFragment : fragmentsStack) {
            String sonClassName = baseFragment.getClass().getName();
            if (sonClassName.equals(className) && (isReused || baseFragment == fragment)) {
                isExist = true;
                existing = baseFragment;
                break;
            }
        }
        // Example: stack [A reused, B, C] with count 1; adding reused D removes C and B, leaving
        // [A], finds no match, and pushes D, giving [A, D] with count 2.
        if (isReused) {
            finishAllRightSonFragment();//只要是走reuse这边的逻辑，就把非复用的子fragment全部移除
            // A match among the removed children no longer counts, so the fragment is pushed as a
            // reused one.
            isExist = fragmentsStack.contains(existing);
        }
        if (!isExist) {
            fragmentsStack.add(fragment);
            if (isReused) {
                reusedFragmentCount++;
            }
        } else {
            // A reused match leaves the stack and the new fragment goes on top with the count
            // unchanged; the old instance is also removed from the manager when it differs. A
            // non-reused match keeps its place and is only shown again below.
            if (isReused) {
                fragmentsStack.remove(existing);
                if (existing != fragment && fragmentManager != null) fragmentManager.beginTransaction().remove(existing).commitAllowingStateLoss();
                fragmentsStack.push(fragment);
            }
        }
        ShowFragment(fragment, isReused);
    }

    /**
     * 系统返回响应
     * 有子fragment会使最后一个fragment执行onBackPressed，如果为false，再执行finishLastFragment
     * 如果是reused的情况，会多个执行一次该方法
     */
    public boolean onBackPressed() {
        BaseFragment frg = getLastFragment();
        if (frg != null) {
            boolean frgFly = frg.onBackPressed();
            if (frgFly) {
                return true;
            }
            // False is returned only when nothing could be popped, leaving the press to the
            // caller.
            boolean realFly = finishLastFragment();
            return realFly;
        } else {
            return false;
        }
    }

    private boolean finishLastFragment() {
        // Plain entries above the reused ones are popped one at a time. Once only reused entries
        // remain and a default right fragment exists, all of them are cleared, the default is
        // shown and the left fragment also gets onBackPressed. Example: [A, D] with count 2 takes
        // the second branch; [A] with count 1 and no default returns false.
        if (fragmentsStack.size() > reusedFragmentCount) {
            finishLastSonFragment();
            return true;
        } else if (reusedFragmentCount > 0 && fragmentsStack.size() == reusedFragmentCount && rightDefaultFragment != null) {//使右边的fragment回到默认页面
            finishReusedFragment();
            leftFragment.onBackPressed();
            return true;
        }
       
        return false;
    }

    public boolean onClosedPressed() {
        return finishLastFragment();
    }

    private BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.lastElement();
    }

    /**
     * Pops the top entry with a slide-out animation and reveals the new top, resuming and showing
     * it if still attached or adding it otherwise; the manual onResume balances the onPause
     * ShowFragment gave it when it was hidden.
     */
    private void finishLastSonFragment() {
        if (fragmentsStack.isEmpty()) return;
        BaseFragment frg = fragmentsStack.pop();
        if (frg == null || fragmentManager == null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(AppResources.anim.push_left_in, AppResources.anim.push_right_out);
        fragmentTransaction.remove(frg);
        BaseFragment baseFrg = getLastFragment();
        if (baseFrg != null) {
            if (baseFrg.isAdded()) {
                baseFrg.onResume();
                fragmentTransaction.show(baseFrg);
            } else {
                fragmentTransaction.add(rightLayoutId, baseFrg, null);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Empties the whole stack, reused entries included, removes them from the manager, resets the
     * count and brings back the default right fragment.
     */
    private void finishReusedFragment() {
        if (fragmentManager == null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(AppResources.anim.push_left_in, AppResources.anim.push_right_out);
        for (int i = fragmentsStack.size() - 1; i >= 0; i--) {
            BaseFragment frg = fragmentsStack.get(i);
            if (frg != null) {
                fragmentTransaction.remove(frg);
                fragmentsStack.remove(i);
            }
        }
        reusedFragmentCount = 0;
        if (rightDefaultFragment != null) {
            if (rightDefaultFragment.isAdded()) {
                rightDefaultFragment.onResume();
                fragmentTransaction.show(rightDefaultFragment);
            } else {
                fragmentTransaction.add(rightLayoutId, rightDefaultFragment, null);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void finishAllRightSonFragment() {
        if (fragmentManager == null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Walks from the top down to index reusedFragmentCount, so the reused entries at the
        // bottom survive; with size 3 and count 1 it removes indices 2 and 1. Going downward keeps
        // lower indices valid while entries are removed.
        for (int i = fragmentsStack.size() - 1; i > reusedFragmentCount - 1; i--) {          //不包括复用的fragment相关
            BaseFragment frg = fragmentsStack.get(i);
            if (frg != null) {
                fragmentTransaction.remove(frg);
                fragmentsStack.remove(i);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns the lowest stack entry whose fully qualified class name matches, or null.
     */
    public BaseFragment getFragment(String className) {
        if (fragmentsStack != null && !fragmentsStack.isEmpty()) {
            for (BaseFragment baseFrg : fragmentsStack) {
                String sonClassName = baseFrg.getClass().getName();
                if (sonClassName.equals(className)) {
                    return baseFrg;
                }
            }
        }
        return null;
    }

    /**
     * The slide-in animation is set for plain fragments, and for a reused one only while a default
     * right fragment exists and the count is at most 1. Every other stack entry is paused and
     * hidden in the same transaction; the default right fragment is not on the stack and is not
     * hidden here.
     */
    private void ShowFragment(BaseFragment fragment, boolean isReused) {
        if (fragmentManager == null || fragment == null) return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            fragmentTransaction.add(rightLayoutId, fragment, null);
        }
        if (!isReused || (rightDefaultFragment != null && reusedFragmentCount <= 1)) {
            fragmentTransaction.setCustomAnimations(AppResources.anim.push_right_in, AppResources.anim.push_left_out);
        }
        fragmentTransaction.show(fragment);
        String className = fragment.getClass().getName();
        for (BaseFragment baseFrg : fragmentsStack) {
            if (baseFrg != fragment) {
                baseFrg.onPause();
                fragmentTransaction.hide(baseFrg);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Results are forwarded only to the top stack entry.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        BaseFragment frg = getLastFragment();
        if (frg != null) {
            frg.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Declares the same public operations as the manager itself.
     */
    public interface ManagerPublicInterFace {
        void setRightDefaultFragment(BaseFragment fragment);

        void setLeftFragment(BaseFragment fragment);

        void addFragment(BaseFragment fragment, boolean isReused);

        /**
         * 系统返回响应
         * 有子fragment会使最后一个fragment执行onBackPressed，如果为false，再执行finishLastFragment
         * 如果是reused的情况，会多个执行一次该方法
         */
        boolean onBackPressed();

        BaseFragment getFragment(String className);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * With null set, the transaction methods do nothing, though finishLastSonFragment still pops
     * the stack entry first.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

}
