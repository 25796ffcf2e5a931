/*
 * Tracks one signalling login as idle, running or done, together with the account it belongs to,
 * and turns SignalingController's login events into callbacks on a single PlayerCallback. login
 * and logout change the state at once and send the request. onLoginSuccess, onLoginFailed and
 * onLogout then move the state on when the service answers, ignoring answers for another account.
 * All state is static, so the whole app shares one login and one callback.
 */
package cn.teltaren.android.qtapplib.agora.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import io.agora.signal.SignalClient;

/**
 * 声网信令登录: keeps the login state of the signalling account and reports it to one
 * PlayerCallback (onBegin login ok, onPause login failed, onResume logged out on request, onEnd
 * logged out by the service).
 */
public class AgoraLoginDelegate {

    private static final int LOGIN_IDLE = 0;
    private static final int LOGIN_RUNNING = 1;
    private static final int LOGIN_DONE = 2;

    /**
     * Starts idle; only onLoginSuccess makes it done.
     */
    private static int loginState = LOGIN_IDLE;
    /**
     * The account of the running or finished login; null while idle.
     */
    private static String loginAccount;
    private static Context mContext;
    private static ClassCallbacks.PlayerCallback sCallback;

    private AgoraLoginDelegate() {
    }

    /**
     * A new application context gets a new signalling client, which starts logged out.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
        // Reset only when a new client was made; a client that already exists keeps its state.
        if (SignalingController.init(mContext)) {
            loginState = LOGIN_IDLE;
            loginAccount = null;
        }
    }

    public static void setCallback(ClassCallbacks.PlayerCallback callback) {
        sCallback = callback;
    }

    /**
     * Logs uid (the signalling account) in. When it is already logged in, success is reported
     * again; while its login runs, the coming result answers this call too. Returns false only
     * for an empty account.
     */
    public static boolean login(String uid, Context context) {
        if (context != null) {
            init(context);
        }
        if (uid == null || uid.length() == 0) {
            return false;
        }
        if (uid.equals(loginAccount) && loginState == LOGIN_DONE) {
            // Posted to the main thread so the repeated onBegin comes after login returns, as a
            // real result would. The state is checked again in case a logout happened in between.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (loginState == LOGIN_DONE && sCallback != null) {
                        sCallback.onBegin();
                    }
                }
            });
            return true;
        }
        // A second request for the same account while one is running sends nothing more.
        if (uid.equals(loginAccount) && loginState == LOGIN_RUNNING) {
            return true;
        }
        printLog("信令登录 account:" + uid);
        // A different account replaces the tracked one, so a late success for the earlier account
        // is ignored by onLoginSuccess.
        loginAccount = uid;
        loginState = LOGIN_RUNNING;
        SignalingController.login(uid);
        return true;
    }

    /**
     * Returns false when nothing is logged in. The state is idle at once; the service's answer
     * comes through onResume.
     */
    public static boolean logout() {
        if (loginState == LOGIN_IDLE) {
            return false;
        }
        printLog("信令退出登录 account:" + loginAccount);
        // Going idle first is what lets onLogout with LOGOUT_BY_USER recognise this request and
        // report onResume. A running login is also stopped here.
        loginState = LOGIN_IDLE;
        loginAccount = null;
        SignalingController.logout();
        return true;
    }

    public static boolean isLogined() {
        return loginState == LOGIN_DONE;
    }

    public static boolean isLoginIdle() {
        return loginState == LOGIN_IDLE;
    }

    /**
     * Drops the callback and logs out without reporting it.
     */
    public static void destoryAgoraLoginDelegate() {
        // Cleared before logout, so neither this call nor the later onLogout reaches the old
        // callback.
        sCallback = null;
        logout();
    }

    public static void onLoginSuccess(String account) {
        // A success for an account no longer requested is dropped, e.g. when b was logged in while
        // a's login was still running.
        if (!account.equals(loginAccount)) {
            return;
        }
        printLog("信令登录成功 account:" + account);
        loginState = LOGIN_DONE;
        if (sCallback != null) {
            sCallback.onBegin();
        }
    }

    public static void onLoginFailed(String account, int code) {
        // A null account counts as the current one, so a failure that names no account still
        // resets the state.
        if (account != null && !account.equals(loginAccount)) {
            return;
        }
        printLog("信令登录失败 code:" + code);
        loginState = LOGIN_IDLE;
        loginAccount = null;
        if (sCallback != null) {
            sCallback.onPause();
        }
    }

    /**
     * A requested logout is reported unless a new login was started since; a logout by the
     * service (the account logged in elsewhere) always is.
     */
    public static void onLogout(int code) {
        printLog("信令已退出登录 code:" + code);
        if (code == SignalClient.LOGOUT_BY_USER) {
            // If login was called again before this arrived, the state is running and onResume is
            // not reported.
            if (loginState == LOGIN_IDLE && sCallback != null) {
                sCallback.onResume();
            }
            return;
        }
        loginState = LOGIN_IDLE;
        loginAccount = null;
        if (sCallback != null) {
            sCallback.onEnd();
        }
    }

    private static void printLog(String text) {
        DebugUtils.d("[Agora]", text);
    }
}
