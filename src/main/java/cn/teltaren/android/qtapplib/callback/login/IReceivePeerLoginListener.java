/*
 * A callback interface with no defaults; authRequire passes a key and value whose meaning the
 * interface does not define.
 */
package cn.teltaren.android.qtapplib.callback.login;

/**
 * Signalling login events for a screen, as LoginFacade reports them.
 */
public interface IReceivePeerLoginListener {

    void loginOk();

    void loginDidFail();

    void logoutOk();

    /**
     * Logged out by the service, e.g. the account logged in on another device.
     */
    void logouted();

    void authRequire(String key, String value);
}
