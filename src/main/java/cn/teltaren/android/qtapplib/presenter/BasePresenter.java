/*
 * Unlike the mvp presenter, its hooks load arguments, show, pause and destroy the page.
 */
package cn.teltaren.android.qtapplib.presenter;

/** Presenter of a fragment page: reads the page's arguments and follows its lifecycle. */
public interface BasePresenter {

    void loadArguments();

    void onShow();

    void onPause();

    void onDestroy();
}
