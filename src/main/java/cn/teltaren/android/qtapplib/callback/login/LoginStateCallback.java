/*
 * Matches IReceivePeerLoginListener method for method under other names; onAuthRequired likewise
 * passes a key and value.
 */
package cn.teltaren.android.qtapplib.callback.login;

/**
 * Signalling login state changes, as LoginFacade translates them from the model's events.
 */
public interface LoginStateCallback {

    void onLoginSuccess();

    void onLoginFailed();

    void onLogoutSuccess();

    void onLoggedOut();

    void onAuthRequired(String key, String val);
}
