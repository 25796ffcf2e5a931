package cn.teltaren.android.qtapplib.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * A watcher which could automatically notify you when soft keyboard state changes
 * You can use it like
 * {@code
 * watcher = new SoftKeyboardWatcher(getViewToWatchWith());
 * watcher.addListener(getListenerForNotification());
 * }
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set only when the keyboard is shown, so after it hides this still holds the last shown
     * height. It is 0 until the first show.
     */
    private int keyboardHeight;
    private boolean keyboardShowing;

    private final View rootView;
    /**
     * Nothing stops duplicates, so a listener added twice is notified twice. Adding or removing
     * listeners from inside a callback breaks the iteration with a
     * ConcurrentModificationException.
     */
    private final List<KeyboardStateListener> listeners = new LinkedList<>();

    /**
     * Create a watcher using a view in the current activity window
     * @param rootView a view in the current activity window
     * @param keyboardShowing the initial soft keyboard state, true means shown, false means hidden.
     */
    public SoftKeyboardWatcher(View rootView, boolean keyboardShowing) {
        this.rootView = rootView;
        this.keyboardShowing = keyboardShowing;

        // Registered here and never removed by this class.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Create a watcher using a view in the current activity window,
     * supposing the soft keyboard is not shown at this moment
     * @param rootView a view in the current activity window
     */
    public SoftKeyboardWatcher(View rootView) {
        this(rootView, false);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // The gap between the full root height and the visible frame. For example, 1920 - 1100 =
        // 820 counts as shown. The 100 dp threshold covers system bars. A gap of exactly the
        // threshold changes neither state, and keyboardShowing makes each change notify only once.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        float threshold = 100 * rootView.getResources().getDisplayMetrics().density;
        if (!keyboardShowing && heightDiff > threshold) {
            keyboardShowing = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShowing && heightDiff < threshold) {
            keyboardShowing = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Only resyncs the state and notifies no one. The next layout pass compares against this
     * value.
     */
    public void setKeyboardShowing(boolean keyboardShowing) {
        this.keyboardShowing = keyboardShowing;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(KeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardStateListener listener: listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardStateListener listener: listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }
}
