/*
 * Holds one account id string, set once in the constructor and returned unchanged by the getter.
 */
package cn.teltaren.android.qtapplib.model.account;

/**
 * The account of the current app user.
 */
public class BaseUserInfo {

    private final String accountId;

    public BaseUserInfo(String accountId) {
        this.accountId = accountId;
    }

    /**
     * "uid_role" of the user.
     */
    public String getAccountId() {
        return accountId;
    }
}
