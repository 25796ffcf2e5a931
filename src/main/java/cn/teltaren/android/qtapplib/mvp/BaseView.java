/*
 * The view is typed by its presenter class and gets it through one setter.
 */
package cn.teltaren.android.qtapplib.mvp;

/** Base of every MVP view: receives the presenter that drives it. */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
