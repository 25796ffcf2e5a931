/*
 * Static login front for SignalingModel, built from two chained adapters. SignalingModel reports
 * through modelCallback, which maps each event onto signalingCallback: begin to login success,
 * pause to login failed, resume to logout success, end to logged out, and pair to auth required.
 * signalingCallback publishes the user's attributes on success and passes each event on to the
 * single loginListener. setLoginListener is what registers modelCallback with SignalingModel, so
 * events flow only after it has been called; releaseAll nulls both adapters.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.agora.controller.SignalingController;
import cn.teltaren.android.qtapplib.bean.TeachingData.UserAttrBean;
import cn.teltaren.android.qtapplib.callback.login.IReceivePeerLoginListener;
import cn.teltaren.android.qtapplib.callback.login.LoginStateCallback;
import cn.teltaren.android.qtapplib.model.ClassCallbacks;
import cn.teltaren.android.qtapplib.model.signaling.SignalingModel;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import com.google.gson.Gson;

public class LoginFacade {

    private LoginFacade() {
    }

    /**
     * Only one listener is held at a time; a new setLoginListener call replaces it, and every
     * event is dropped while it is null.
     */
    private static IReceivePeerLoginListener loginListener;
    /**
     * Reads signalingCallback when each event fires, so after releaseAll nulls it, events are
     * ignored instead of failing.
     */
    private static ClassCallbacks.PlayerCallback modelCallback = new ClassCallbacks.PlayerCallback() {

        @Override
        public void onBegin() {
            if (null != signalingCallback) signalingCallback.onLoginSuccess();
        }

        @Override
        public void onPause() {
            if (null != signalingCallback) signalingCallback.onLoginFailed();
        }

        @Override
        public void onResume() {
            if (null != signalingCallback) signalingCallback.onLogoutSuccess();
        }

        @Override
        public void onEnd() {
            if (null != signalingCallback) signalingCallback.onLoggedOut();
        }

        @Override
        public void onPair(String key, String val) {
            if (null != signalingCallback) signalingCallback.onAuthRequired(key, val);
        }
    };

    private static LoginStateCallback signalingCallback = new LoginStateCallback() {
        @Override
        public void onLoginSuccess() {
            // Needs a current user in UserInfoHelper, since each field is read from it without a
            // null check.
            UserAttrBean bean = new UserAttrBean();
            bean.name = UserInfoHelper.getUserInfo().getName();
            bean.headImg = UserInfoHelper.getUserInfo().getHeadImg();
            bean.schoolCode = UserInfoHelper.getUserInfo().getSchoolCode();
            bean.level = UserInfoHelper.getUserInfo().getLevel();
            // The profile goes out twice: once as a single JSON attribute named userInfo, and
            // again as four separate attributes set through the Agora API object, with level
            // turned into a string.
            SignalingController.setAttr("userInfo", new Gson().toJson(bean));
            SignalingController.getAgoraAPI().setAttr("name", UserInfoHelper.getUserInfo().getName());
            SignalingController.getAgoraAPI().setAttr("headImg", UserInfoHelper.getUserInfo().getHeadImg());
            SignalingController.getAgoraAPI().setAttr("schoolCode", UserInfoHelper.getUserInfo().getSchoolCode());
            SignalingController.getAgoraAPI().setAttr("level", String.valueOf(UserInfoHelper.getUserInfo().getLevel()));

            // All setAttr calls have been made by the time the listener's loginOk runs.
            if (null != loginListener) {
                loginListener.loginOk();
            }
        }

        @Override
        public void onLoginFailed() {
            if (null != loginListener) {
                loginListener.loginDidFail();
            }
        }

        @Override
        public void onLogoutSuccess() {
            if (null != loginListener) {
                loginListener.logoutOk();
            }
        }

        @Override
        public void onLoggedOut() {
            if (null != loginListener) {
                loginListener.logouted();
            }
        }

        @Override
        public void onAuthRequired(String key, String val) {
            if (null != loginListener) {
                loginListener.authRequire(key, val);
            }
        }
    };

    public static void setLoginListener(final IReceivePeerLoginListener listener) {
        // Registering modelCallback here is what connects SignalingModel to this facade; after
        // releaseAll it registers null, because modelCallback is null by then.
        SignalingModel.setPlayerCallback(modelCallback);
        loginListener = listener;
    }

    public static void reset() {
        // setLoginListener(null) then registers modelCallback again, so the net effect is
        // modelCallback in place with no listener.
        SignalingModel.setPlayerCallback((ClassCallbacks.PlayerCallback) null);
        setLoginListener(null);
    }

    public static boolean verify(String password, Context context) {
        return SignalingModel.verify(password, context);
    }

    public static boolean login(String courseId, Context context) {
        return SignalingModel.verify(courseId, context);
    }

    public static boolean logout() {
        return SignalingModel.logout();
    }

    public static void removeLoginListener() {
        loginListener = null;
    }

    /**
     * Drops the listener and the login; unlike releaseAll, setLoginListener works again afterwards.
     */
    public static void release() {
        loginListener = null;
        SignalingModel.setPlayerCallback((ClassCallbacks.PlayerCallback) null);
        SignalingModel.releaseLogin();
    }

    public static boolean isLoggedIn() {
        return SignalingModel.isLoggedIn();
    }

    public static boolean isReady() {
        return SignalingModel.isReady();
    }

    public static boolean isConnected() {
        return SignalingModel.isConnected();
    }

    /**
     * Nulls the listener and both adapters before releasing everything in SignalingModel.
     */
    public static void releaseAll() {
        loginListener = null;
        signalingCallback = null;
        modelCallback = null;
        SignalingModel.releaseAll();
    }

    public static void startSession() {
        SignalingModel.startSession();
    }

    public static void stopSession() {
        SignalingModel.stopSession();
    }
}
