/*
 * Gives the balance as a string, kept as sent, and the coins as an int count.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class MyBalanceResp extends BaseResp {
    private String balance;
    private int coins;

    public String getBalance() {
        return balance;
    }

    public int getCoins() {
        return coins;
    }
}
