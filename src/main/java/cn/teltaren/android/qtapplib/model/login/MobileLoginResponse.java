/*
 * Immutable holder of one user id string, fixed by the constructor and returned unchanged by
 * getUserId.
 */
package cn.teltaren.android.qtapplib.model.login;

/**
 * The login of the current app user.
 */
public class MobileLoginResponse {

    private final String userId;

    public MobileLoginResponse(String userId) {
        this.userId = userId;
    }

    /**
     * "uid_role" of the logged-in user.
     */
    public String getUserId() {
        return userId;
    }
}
