/*
 * Every public method funnels into show(), which picks a context and skips null or empty text.
 * show() then moves the work to the main thread when needed. showNow cancels the toast still on
 * screen before showing the new one, so messages replace each other instead of queueing. With a
 * null context the app context from AppGlobals is used.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.env.AppGlobals;

/**
 * Toasts from any thread; a new toast replaces the one still showing.
 */
public class ToastUtils {

    /**
     * Read and written only in showNow, which always runs on the main thread, so it needs no lock.
     */
    private static Toast lastToast;

    public static void toast(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void toastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShort(Context context, int msgId) {
        show(context, text(context, msgId), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLong(Context context, int msgId) {
        show(context, text(context, msgId), Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static CharSequence text(Context context, int msgId) {
        // With no usable context the text is null, and show() then does nothing.
        Context c = context != null ? context : AppGlobals.appContext;
        return c != null ? c.getText(msgId) : null;
    }

    private static void show(Context context, final CharSequence msg, final int duration) {
        Context target = context != null ? context : AppGlobals.appContext;
        // A toast with no context or no text is dropped silently.
        if (target == null || msg == null || msg.length() == 0) {
            return;
        }
        // The application context, so the last toast does not keep a finished activity alive.
        final Context c = target.getApplicationContext() != null ? target.getApplicationContext() : target;
        // Toasts must be created on a thread with a Looper. Calls from other threads are posted to
        // the main looper and so show a little later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(c, msg, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(c, msg, duration);
                }
            });
        }
    }

    private static void showNow(Context context, CharSequence msg, int duration) {
        if (lastToast != null) {
            // Cancelling first makes the new message replace the old one at once.
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, msg, duration);
        lastToast.show();
    }
}
