/*
 * Base class for the app's fragments. onCreate caches the host as a BaseActivity and the child
 * fragment manager; it also reports page start and end to MobclickAgent. Helpers show or hide the
 * soft keyboard, drive one reusable progress dialog and show toasts. Pending retrofit calls are
 * tracked in callList under callListLock, as in BaseActivity, and cancelled on destroy.
 * BaseActivity.onBackPressed asks each visible BaseFragment to handle back, and the split fragment
 * links let one fragment add another to a SplitFragment.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * fragment基类
 */
public abstract class BaseFragment extends QClassBaseFragment implements BaseContextInterface {

    /**
     * Null until onCreate; the cast there fails if the host is not a BaseActivity.
     */
    protected BaseActivity context;
    protected FragmentManager fragmentManager;

    /**
     * Holds any value handed over through setObject, so one fragment can pass an object to
     * another.
     */
    private Object object;

    /**
     * Set only through setParentfragment; nothing here fills it in automatically.
     */
    private BaseFragment parentfragment;
    private String pretag;


    /**
     * 请求队列列表
     */
    protected List<Object> callList = new ArrayList<Object>();
    protected final Object callListLock = new Object();


    /**
     * True from onResume until onPause.
     */
    protected boolean isOnResume = false;

    /**
     * Used as the analytics page name and in the onCreate log.
     */
    @Override
    protected String getCurrentFragmentName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Like the activity version, except initView gets the fragment's root view.
     */
    public interface CommonInitMethod {
        void setAdapter();

        void setListener();

        void initData();

        void initView(View rootView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getBaseActivity();
        // The child manager, so fragments added through getBaseFragmentManager nest inside this
        // fragment.
        fragmentManager = getChildFragmentManager();
        DebugUtils.printLogD("[app]", "当前fragment的名称为:" + getCurrentFragmentName());
    }


    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        MobclickAgent.onPageStart(getCurrentFragmentName());
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) this.getActivity();
    }

    public FragmentManager getBaseFragmentManager() {
        return fragmentManager;
    }

    /**
     * 显示键盘
     *
     * @param v
     */

    protected void showKeyBoard(View v) {
        // Does nothing while detached or when no view is given.
        if (getActivity() == null || v == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    // 隐藏键盘
    protected void hidenkeyBoard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is null before the view is attached, and then nothing is hidden.
        if (imm != null && getView() != null && getView().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * 键盘是否显示
     */
    protected boolean isKeyBoardShow() {
        if (getActivity() == null) {
            return false;
        }
        // The keyboard counts as shown when it covers more than a quarter of the window. A
        // focused field alone does not mean it is shown.
        View decorView = getActivity().getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // Example: decor height 1920 and visible bottom 1100 give 820, more than 480, so the
        // keyboard counts as shown; a bottom of 1800 gives 120 and it does not.
        return decorView.getHeight() - visible.bottom > decorView.getHeight() / 4;
    }

    /**
     * 显示隐藏键盘
     */
    protected void showOrHiddenKeyBoard(View view) {
        // Decides between hiding and showing with the same quarter-height test as isKeyBoardShow.
        if (isKeyBoardShow()) {
            hidenkeyBoard();
        } else {
            showKeyBoard(view);
        }
    }

    /**
     * 对话框
     */
    private CustomeProgressDialog dialog;

    /**
     * Every overload reuses one dialog, built on first use with the cached activity, so it must
     * run after onCreate.
     */
    public void showProgessDialog(String title, String msg) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    public void changeProgessDialog(String title, String msg) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * msg is a string resource id, resolved through the host activity's resources.
     */
    public void showProgessDialog(int title, int msg) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(context.getResources().getString(msg));
        dialog.show();
    }

    /**
     * When cancel is false, neither back nor an outside touch closes the dialog; only
     * hidenProgessDialog does.
     */
    public void showProgessDialog(int title, int msg, boolean cancel) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(context.getResources().getString(msg));
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.show();
    }


    public void showProgessDialog(String title, String msg, boolean cancel) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.show();
    }

    /**
     * Shows the dialog with whatever message was set last.
     */
    public void showProgessDialog(boolean cancel) {
        if (dialog == null) {
            dialog = new CustomeProgressDialog(context);
        }
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        dialog.show();
    }


    /**
     * Hides rather than dismisses, so the same dialog can be shown again; onDestroyView dismisses
     * it.
     */
    public void hidenProgessDialog() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void finishActivity() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 加载动画
     *
     * @param view
     */
    protected void shakeView(View view) {
        if (view != null) {
            view.requestFocus();
            // The view takes focus first, so the field that shakes is also the one the user is
            // sent to.
            Animation shake = AnimationUtils.loadAnimation(getBaseActivity(), AppResources.AnimRes.shake);
            view.startAnimation(shake);
        }
    }

    public int getColor(int id) {
        // Needs an attached host activity, because it reads that activity's resources.
        return getBaseActivity().getResources().getColor(id);
    }

    /**
     * toast公用方法
     */
    protected void showToast(String msg) {
        ToastUtils.toastLong(getBaseActivity(), msg);
    }

    protected void showToast(int msg) {
        ToastUtils.toastLong(getBaseActivity(), msg);
    }

    /**
     * 退出按钮
     */
    public boolean onBackPressed() {
        // Return true to handle back here; BaseActivity then does nothing more, and it asks only
        // fragments that are not hidden.
        return false;
    }

    /**
     * 系统配置改变事件
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void cancelCallList() {
        // Same pool-thread cancel as BaseActivity.cancelCallList; each entry must be a retrofit
        // Call.
        ThreadPoolManager.postLongTask(new ThreadPoolTask("cancelCallList") {
            @Override
            public void doTask(Object t) {
                synchronized (callListLock) {
                    for (Object aCallList : callList) {
                        ((Call) aCallList).cancel();
                    }
                    callList.clear();
                }
            }
        });
    }

    /**
     * Cancels on an AsyncTask's background thread, then reports through callBack on the main
     * thread after the list is cleared; callBack must not be null.
     */
    public void cancelCallList(final ResultListener callBack) {
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                synchronized (callListLock) {
                    for (Object aCallList : callList) {
                        ((Call) aCallList).cancel();
                        DebugUtils.printLogE("wlj", "cancel:" + aCallList);
                    }
                    callList.clear();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                callBack.onSuccess();
            }
        }.execute();
    }

    @Override
    public void addCall(Object call) {
        if (call == null) {
            return;
        }
        synchronized (callListLock) {
            callList.add(call);
            // Logs each added call, to pair with the cancel log.
            DebugUtils.printLogE("wlj", "add:" + call);
        }
    }

    @Override
    public void removeCall(Object call) {
        synchronized (callListLock) {
            callList.remove(call);
        }
    }

    @Override
    public List<Object> getCallList() {
        return callList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any calls still pending when the fragment is destroyed.
        cancelCallList();
    }

    public SplitFragment basesplitFragment;

    public void setSplitFragment(SplitFragment fragment) {
        this.basesplitFragment = fragment;
    }

    public SplitFragment getSplitFragment() {
        return basesplitFragment;
    }

    protected SplitFragmentManager splitFragmentManager;

    /**
     * Records fragment as the split container and asks it to add subfragment, passing backflag
     * through.
     */
    public void ShowSubfragment(SplitFragment fragment, BaseFragment subfragment, boolean backflag) {
        basesplitFragment = fragment;
        basesplitFragment.addFragment(subfragment, backflag);
        isSubFragment = true;
    }

    /**
     * Adds this fragment itself to the given split container.
     */
    public void ShowSubfragment(SplitFragment fragment, boolean backflag) {
        basesplitFragment = fragment;
        basesplitFragment.addFragment(this, backflag);
        isSubFragment = true;
    }

    /**
     * Set to true by either ShowSubfragment overload; nothing in this class sets it back to false.
     */
    private boolean isSubFragment = false;

    public BaseFragment getParentfragment() {
        return parentfragment;
    }

    public void setParentfragment(BaseFragment parentfragment) {
        this.parentfragment = parentfragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
        MobclickAgent.onPageEnd(getCurrentFragmentName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hidenProgessDialog only hides the dialog, so it is dismissed here once the view is gone.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 保存跨Fragment的对象bean
     *
     * @param object
     */
    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return this.object;
    }

    public boolean isSubFragment() {
        return isSubFragment;
    }
}
