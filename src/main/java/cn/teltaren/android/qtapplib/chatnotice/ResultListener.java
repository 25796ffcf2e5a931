/*
 * Success-or-failure callback that NoticeManager takes in its constructor.
 */
package cn.teltaren.android.qtapplib.chatnotice;

public interface ResultListener {
    void onSuccess();

    void onFail();
}
