/*
 * Base class for the app's activities: each one joins ActivityStack on create, reports page start
 * and end to MobclickAgent, and shares static counters that tell whether any BaseActivity is in
 * the foreground. onResume and onPause move activeCount and a delayed check, so moving between two
 * screens does not count as leaving the app, while a real return to the foreground loads notices
 * and re-verifies login. Pending retrofit calls are kept in callList under callListLock and
 * cancelled on a pool thread in onDestroy. Back presses go first to the visible BaseFragments, and
 * one progress dialog field serves the show and hide helpers.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.teltaren.android.qtapplib.ActivityStack;
import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.chatnotice.NoticeManager;
import cn.teltaren.android.qtapplib.http.api.ApiCallBackInterface;
import cn.teltaren.android.qtapplib.http.api.BaseDataApilImpl;
import cn.teltaren.android.qtapplib.presenter.LoginFacade;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * activity 基类
 */
public class BaseActivity extends FragmentActivity implements BaseContextInterface {

    /**
     * True from onResume until onPause, so subclasses can tell whether the screen is in front.
     */
    protected boolean isOnResume = false;

    /**
     * Setup steps a subclass may choose to implement; nothing in this class calls them.
     */
    public static interface CommonInitMethod {
        void setAdapter();

        void setListener();

        void initData();

        void initView();
    }

    /**
     * Returns the base class name for every subclass unless a subclass overrides it.
     */
    protected String getTAG() {
        return BaseActivity.class.getSimpleName();
    }

    /**
     * @return 当前Activity的名称
     */
    public String getActivityName() {
        // Relies on the default Object.toString form "package.ClassName@hash", e.g.
        // "cn.teltaren.x.WelcomeActivity@1a2b" gives "WelcomeActivity". If a subclass overrides
        // toString without an "@", substring throws.
        String name = this.toString();
        return name.substring(name.lastIndexOf(".") + 1, name.indexOf("@"));
    }

    /**
     * The single progress dialog behind every show, change and hide helper here; a new show
     * replaces the reference.
     */
    private ProgressDialog dialog;

    /**
     * 请求队列列表
     */
    protected List<Object> callList = new ArrayList<Object>();
    /**
     * Guards callList for add, remove and the cancel task, which runs on a pool thread.
     */
    protected final Object callListLock = new Object();

    /**
     * tonkn是否失效
     */
    private boolean isTokenInvalid = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before a subclass's setContentView, which comes after super.onCreate, so the theme
        // is in place when the layout is inflated.
        setTheme(AppResources.StyleRes.AppTheme);
        ActivityStack.getInstance().pushActivity(this);
    }


    /**
     * Does not call super, so no view or fragment state goes into the bundle and a recreated
     * activity starts with none of it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 是否有任何一个Activity从背景切换到前台的长征锁
     */
    private static boolean isAppActive = false;
    /**
     * Number of BaseActivity instances now resumed, shared by all of them; onResume adds one and
     * onPause takes one away.
     */
    private static int activeCount = 0;
    private static Handler isAppActiveHandler = new Handler();
    /**
     * Posted one second after each pause; it marks the app as in the background only if no
     * activity has resumed in the meantime.
     */
    private static Runnable isAppActiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (activeCount == 0) {
                isAppActive = false;
                DebugUtils.printLogE("isAppActive：" + isAppActive);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // The last resumed activity becomes the one getCurrentActivity returns.
        currentActivity = this;
        ++activeCount;
        // Cancels the check posted by the previous pause. Example: A pauses and activeCount goes 1
        // to 0 with the check due at 1000 ms; B resumes at 300 ms, the count goes back to 1 and
        // the check is removed, so isAppActive stays true and no foreground callback runs.
        isAppActiveHandler.removeCallbacks(isAppActiveRunnable);
        // Reached on the first resume after launch, or after at least one second with no activity
        // resumed.
        if(!isAppActive){
            isAppActive = true;
            DebugUtils.printLogE("isAppActive：" + isAppActive);
            backGroundToForeGroundCallBack();
        }
        
        // A token flag set while this screen was not in front is shown here on the next resume.
        if(isTokenInvalid) {
            showTokenInvalidDialog();
        }
    }

    /**
     * The notice load is skipped on three screens, matched by class name. Login is re-checked
     * inside the getLevel callback because the user may log out while the request is in flight;
     * verify runs only when not in class and LoginFacade is not ready.
     */
    private void backGroundToForeGroundCallBack(){
        NoticeManager noticeManager = new NoticeManager(this, this, null);
        if(!getActivityName().equals("WelcomeActivity") &&
               !this.getClass().getSimpleName().equals("PublicNoticePopActivity") &&
                !this.getClass().getSimpleName().equals("TeachMainActivity")
                )
        {
            DebugUtils.printLogE("czq：getNotice in this activity = " + getActivityName());
            noticeManager.loadNotices();
        }

        if (AppPreferences.getInstance().getIsLoginComplete()) {
            BaseDataApilImpl.getLevel(this, this, new ApiCallBackInterface() {
                @Override
                public void onSuccess(Object object) {
                    if (AppPreferences.getInstance().getIsLoginComplete()) {
                        if (!TeachingConstant.IS_IN_CLASS && !LoginFacade.isReady()) {
                            LoginFacade.verify(null, getApplicationContext());
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        --activeCount;
        // The 1000 ms delay is the gap that separates switching screens from leaving the app.
        isAppActiveHandler.postDelayed(isAppActiveRunnable, 1000);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * 显示加载框
     *
     * @param title 标题
     * @param msg   消息
     */
    public void showProgessDialog(int title, int msg) {
        // A new dialog is built only when none is showing; if one is showing, the call does
        // nothing and its message is not changed.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CustomeProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage(this.getResources().getString(
                    msg));
            dialog.show();
        }
    }

    /**
     * 显示加载框
     *
     * @param title 标题
     * @param msg   消息
     */
    public void showProgessDialog(String title, String msg) {
        // Any earlier dialog is closed first; ProgressDialog.show then opens an indeterminate
        // dialog that back and outside touches cannot cancel.
        hidenProgessDialog();
        dialog = new ProgressDialog(this);
        dialog = ProgressDialog.show(this, title, msg, true, false);
    }

    /**
     * 修改显示加载框文字
     *
     * @param title 标题
     * @param msg   消息
     */
    public void changeProgessDialog(String title, String msg) {
        // Reuses the last dialog even after it was dismissed and shows it again with the new text.
        if (dialog == null) {
            dialog = new CustomeProgressDialog(this);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void hidenProgessDialog() {
        // Keeps the reference after dismissing it, so the next showProgessDialog(int, int) builds
        // a fresh dialog because this one is no longer showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 退出按钮
     */
    @Override
    public void onBackPressed() {
        // Every visible BaseFragment is asked to handle back, since the call comes before "||
        // exit". If any of them returns true the activity does nothing; otherwise the four main
        // screens go to the home screen and the rest use the default back.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() != 0) {
            boolean exit = false;
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    exit = fragment instanceof BaseFragment && !fragment.isHidden() && ((BaseFragment) fragment)
                            .onBackPressed() || exit;
                }
            }
            if (!exit) {
                // Class.toString gives "class " plus the full class name, and it is matched
                // ignoring case.
                if (getClass()
                        .toString()
                        .equalsIgnoreCase(
                                "class cn.teltaren.qfd.MainActivity") ||
                        getClass()
                                .toString()
                                .equalsIgnoreCase(
                                        "class cn.teltaren.qfdapp.MainActivity") ||
                        getClass()
                                .toString()
                                .equalsIgnoreCase(
                                        "class cn.teltaren.qfd11.MainActivity") ||
                        getClass()
                                .toString()
                                .equalsIgnoreCase(
                                        "class cn.teltaren.qfdapp11.MainActivity")) {
                    IntentUtil.gotoHome(this);
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 系统配置改变事件
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the new configuration to every BaseFragment, hidden ones as well.
        super.onConfigurationChanged(newConfig);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() != 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    fragment.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    /**
     * Target for layout onClick attributes; it finishes this activity.
     */
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any retrofit calls still pending when the activity is destroyed.
        cancelCallList();
    }

    @Override
    public void cancelCallList() {

        // The cancel loop runs on a pool thread, not the main thread. Each entry is cast to
        // retrofit Call, so only Call objects may be added.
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

    @Override
    public void addCall(Object call) {
        // A null call is ignored and never added to the list.
        if (call == null) {
            return;
        }
        synchronized (callListLock) {
            callList.add(call);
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
        // Returns the live list, not a copy, so changes made through it change what cancelCallList
        // cancels.
        return callList;
    }

    /**
     * True before any activity has resumed, and from one second after the last pause until the
     * next resume.
     */
    public static boolean isAppOnBackGround(){
        return !isAppActive;
    }


    public boolean isTokenInvalid() {
        return isTokenInvalid;
    }

    public void setIsTokenInvalid(boolean isTokenInvalid) {
        this.isTokenInvalid = isTokenInvalid;
    }

    /**
     * Clears the flag after showing both the dialog and the toast, so each setIsTokenInvalid(true)
     * leads to one prompt.
     */
    public void showTokenInvalidDialog() {
        AlertDialogUtil.showTokenInvalidDialog(this, AppResources.StringIds.xxx_common_relogin);
        ToastUtils.toastLong(this, getString(AppResources.StringIds.xxx_common_relogin));
        isTokenInvalid = false;
    }

    /**
     * 为了方便取值
     */
    private static BaseActivity currentActivity;

    /**
     * Set by onResume or setCurrentActivity; nothing in this class resets it when that activity
     * pauses or is destroyed.
     */
    public static BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent gets only touches that no view handled, so tapping empty
        // space closes the keyboard.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.closeKeyboard(this);
        }
        return super.onTouchEvent(event);
    }

}
