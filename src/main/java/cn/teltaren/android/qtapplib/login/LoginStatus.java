/*
 * Holds a single nested listener type that adds nothing to IReceivePeerLoginListener, so callers
 * can name it under LoginStatus.
 */
package cn.teltaren.android.qtapplib.login;

import cn.teltaren.android.qtapplib.callback.login.IReceivePeerLoginListener;

/**
 * Signalling login status as screens outside the classroom follow it.
 */
public final class LoginStatus {

    /**
     * Keeps other code from creating an instance.
     */
    private LoginStatus() {
    }

    /**
     * A listener LoginFacade.setLoginListener accepts.
     */
    public interface Listener extends IReceivePeerLoginListener {
    }
}
