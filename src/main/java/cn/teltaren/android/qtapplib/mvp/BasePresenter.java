/*
 * Declares four argument-less hooks, onStart, onResume, onPause and onDestroy, none returning
 * anything.
 */
package cn.teltaren.android.qtapplib.mvp;

/** Base of every MVP presenter: follows the lifecycle of the screen that owns it. */
public interface BasePresenter {
    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
}
