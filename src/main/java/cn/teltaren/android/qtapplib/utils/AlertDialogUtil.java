/*
 * Builds and shows the app's AlertDialogs through one private show method, which every public
 * helper calls with its texts, listeners and flags. show refuses a null or finishing context and
 * adds only the parts it is given. After showing, it gives the buttons the app's ids, and forward
 * adapts each View listener so it receives the pressed Button. Helpers that need more, such as a
 * theme colour or tags, change the returned dialog, which is null whenever nothing was shown. The
 * logout and token-invalid flows share backToLogin, which wipes the stored login before starting
 * the login screen.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

/**
 * The app's confirm and notice dialogs. Listeners get the pressed button, whose id is
 * AppResources.IdRes.tvPositive or tvNegative; the dialog closes after any button.
 */
public class AlertDialogUtil {

    private static final String TAG = "AlertDialogUtil";

    /** The token-invalid dialog while it shows, so failing requests do not stack several. */
    private static AlertDialog tokenInvalidDialog;

    /** A notice with one button. */
    public static void showAlertDialog(Context context, String title, String message, String buttonText,
                                       View.OnClickListener listener) {
        // A null negative text means no negative button. The two flags at the end give a
        // normal-coloured button and a dialog that back or a tap outside may close.
        show(context, title, message, null, null, buttonText, null, listener, false, true);
    }

    public static void showAlertDialog(Context context, String title, String message, String negativeText,
                                       String positiveText, View.OnClickListener negativeListener,
                                       View.OnClickListener positiveListener) {
        show(context, title, message, null, negativeText, positiveText, negativeListener, positiveListener, false, true);
    }

    /** The same with string resources; a title of 0 means none. */
    public static void showAlertDialog(Context context, int titleId, int messageId, int negativeId, int positiveId,
                                       View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        if (context == null) {
            return;
        }
        // Context is checked here as well as in show because text reads resources from it before
        // show is reached. Any id of 0 becomes null, so a negativeId of 0 leaves out that button.
        show(context, text(context, titleId), text(context, messageId), null, text(context, negativeId),
                text(context, positiveId), negativeListener, positiveListener, false, true);
    }

    /** A confirm dialog whose negative button is gray. */
    public static void showAlertDialogForGrayNegative(Context context, String title, String message,
                                                      String negativeText, String positiveText,
                                                      View.OnClickListener negativeListener,
                                                      View.OnClickListener positiveListener) {
        show(context, title, message, null, negativeText, positiveText, negativeListener, positiveListener, true, true);
    }

    /** A confirm dialog with a gray "取消" and a "确定" that runs positiveListener. */
    public static void showGrayCancelDialog(Context context, String title, String message,
                                            View.OnClickListener positiveListener) {
        // A null negative listener still gets a button; forward turns its click into nothing, and
        // the dialog just closes.
        show(context, title, message, null, "取消", "确定", null, positiveListener, true, true);
    }

    /** A notice that must be acknowledged with its one button. */
    public static void showDialogForOneButton(Context context, String message, String buttonText,
                                              View.OnClickListener listener) {
        // With cancelable false, neither back nor a tap outside closes it, so the button is the
        // only way out.
        show(context, null, message, null, null, buttonText, null, listener, false, false);
    }

    /** A notice showing contentView, with one button in the app's colour. */
    public static void showDialogForOneButtonTheme(Context context, View contentView, String buttonText,
                                                   View.OnClickListener listener) {
        // A view can have only one parent, and a view still attached elsewhere could not be added
        // to the dialog, so a view reused from an earlier dialog is detached first.
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        AlertDialog dialog = show(context, null, null, contentView, null, buttonText, null, listener, false, true);
        if (dialog != null) {
            // The colour is set after show because the buttons exist only once the dialog has been
            // shown. A null dialog means nothing was shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.app_theme_color));
        }
    }

    /** Offers an action on message (e.g. a phone number to call) with buttonText, or cancel. */
    public static void showFeedbackAlertDialog(Context context, String message, String buttonText,
                                               View.OnClickListener listener) {
        show(context, null, message, null, "取消", buttonText, null, listener, true, true);
    }

    /**
     * Lets an assistant enter the classroom hidden or seen; the button handed to listener carries the
     * choice as its Integer tag: 1 hidden, 0 seen.
     */
    public static void showAssistantDialog(Context context, String title, View.OnClickListener listener) {
        // Both buttons get the same listener, so the tags below are how it tells them apart. They
        // are set right after show, before the user can press either.
        AlertDialog dialog = show(context, title, null, null, "正常进入", "隐身进入", listener, listener, false, true);
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTag(Integer.valueOf(1));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTag(Integer.valueOf(0));
        }
    }

    /** Asks before a download over the mobile network. */
    public static void showNoWifiConfirmDialog(Context context, View.OnClickListener positiveListener) {
        show(context, "温馨提示", "当前不是WiFi网络，下载将消耗手机流量，是否继续？", null, "取消", "继续下载",
                null, positiveListener, true, true);
    }

    /** Asks to log out; confirming clears the login and opens the login screen. */
    public static void showExitDialog(final Context context) {
        show(context, null, "确定要退出登录吗？", null, "取消", "退出", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin(context);
            }
        }, true, true);
    }

    /**
     * Tells that the login is no longer valid; its only button clears the login and opens the login screen.
     */
    public static void showTokenInvalidDialog(final Activity activity, int messageId) {
        // Returns early while a token dialog is still up, so several failing requests show only
        // one. A dialog that failed to show leaves the field null, and the next call tries again.
        if (activity == null || (tokenInvalidDialog != null && tokenInvalidDialog.isShowing())) {
            return;
        }
        tokenInvalidDialog = show(activity, null, text(activity, messageId), null, null, "重新登录", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is cleared before leaving, so a later token failure after
                        // logging in again can show a fresh dialog. cancelable false below makes
                        // this button the only way out.
                        tokenInvalidDialog = null;
                        backToLogin(activity);
                    }
                }, false, false);
    }

    private static void backToLogin(Context context) {
        // The stored login is wiped before the login screen starts, so that screen finds no user
        // left.
        AppPreferences.getInstance().setIsLoginComplete(false);
        AppPreferences.getInstance().clearUserInfoItems();
        UserInfoHelper.setUserInfo(null);
        // ProjectConfig.IS_PAD_PROJECT picks between the two login actions. setPackage keeps the
        // implicit intent within this app.
        Intent intent = new Intent(ProjectConfig.IS_PAD_PROJECT
                ? IntentString.LoginActivityString : IntentString.LoginPhoneActivityString);
        intent.setPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
        // signed-in screens so back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static CharSequence text(Context context, int id) {
        // An id of 0 means no resource and yields null, which show treats as no title, no message
        // or no button.
        return id != 0 ? context.getText(id) : null;
    }

    private static AlertDialog show(Context context, CharSequence title, CharSequence message, View contentView,
                                    CharSequence negativeText, CharSequence positiveText,
                                    View.OnClickListener negativeListener, View.OnClickListener positiveListener,
                                    boolean grayNegative, boolean cancelable) {
        // A finishing activity can no longer attach a window, so showing on it is skipped rather
        // than attempted.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title or message is left out entirely, so a dialog may have only a
        // content view or only buttons.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (contentView != null) {
            builder.setView(contentView);
        }
        // A button is added for any non-null text, even an empty one; a null text leaves it out.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, forward(positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, forward(negativeListener));
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        // The same flag governs the back key (through setCancelable) and touches outside, so a
        // non-cancelable dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(cancelable);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // No window to show it in, e.g. a context that is not a running activity.
            DebugUtils.printLogE(TAG, "dialog not shown: " + e);
            return null;
        }
        // getButton returns a button only once show has built the layout, and null for a button
        // that was never added, hence the null checks.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            // The ids are replaced so listeners can compare v.getId() with
            // AppResources.IdRes.tvPositive or tvNegative.
            positive.setId(AppResources.IdRes.tvPositive);
        }
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            negative.setId(AppResources.IdRes.tvNegative);
            if (grayNegative) {
                negative.setTextColor(Color.GRAY);
            }
        }
        return dialog;
    }

    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so getButton hands the listener
                    // the very button pressed, with the id and any tag set after show. AlertDialog
                    // dismisses itself after a button's handler returns.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
