/*
 * Builds a styled message dialog with up to two buttons from a fixed layout and shows it at 90
 * percent of the screen width. The static Builder gathers title, message, button texts and click
 * listeners, and create() inflates the layout, hides the parts that were not given and wires the
 * buttons to the new dialog. show() resizes the window before displaying it, and setDialogWidth
 * can resize any other Dialog the same way.
 */
package cn.teltaren.android.qtapplib.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Width is applied before super.show() on every show; any exception from either call is
     * printed and swallowed, so a failed show never reaches the caller.
     */
    @Override
    public void show() {
        try {
            setDialogWidth(this, 0.90f);
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置对话框的宽
     *
     * @param percentage    对话框占整个屏幕的比例
     */
    public static void setDialogWidth(Dialog dialog, float percentage) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is a fraction of the current display width in pixels, e.g. 1080 px times 0.90
        // gives 972 px; the height in the layout params is left unchanged.
        lp.width = (int) (metrics.widthPixels * percentage);
        window.setAttributes(lp);
    }

    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private DialogInterface.OnCancelListener onCancelListener;
        /**
         * When true, a positive click dismisses the dialog after its listener runs; negative
         * clicks always dismiss.
         */
        private boolean isPositiveDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Keeps the resource text as a CharSequence, so any styling in it is shown.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }
        
        /**
         * Set false to keep the dialog open after the positive listener has run.
         */
        public Builder setPositiveDismiss(boolean b){
        	this.isPositiveDismiss = b;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // Each call builds a new dialog from the current builder values, so one builder can
            // create several dialogs. An empty or null title hides the title view.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // 强制风格
            final CustomDialog dialog = new CustomDialog(context,
                    AppResources.StyleRes.MyDialog);
            View layout = inflater.inflate(
                    AppResources.LayoutRes.dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if(TextUtils.isEmpty(title)){
                ((TextView) layout.findViewById(AppResources.IdRes.textViewTitle))
                    .setVisibility(View.GONE);
            }else{
                ((TextView) layout.findViewById(AppResources.IdRes.textViewTitle))
                    .setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(AppResources.IdRes.textViewTitle))
                    .setText(title);
            }
            
            // set the confirm button
            if (positiveButtonText != null) {
                // A click handler is set only when a listener was given; without one, tapping the
                // button runs nothing added here, not even dismiss.
                Button btnOK = (Button) layout.findViewById(AppResources.IdRes.dialog_ok);
                btnOK.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener
                                    .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if ( isPositiveDismiss ){
                                dialog.dismiss();
                            }
                        }
                    });
                }
                // With only the positive button present, it gets the btn_dialog_single background.
                if(negativeButtonText == null){
                    btnOK.setBackgroundResource(AppResources.DrawableIds.btn_dialog_single);
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(AppResources.IdRes.dialog_ok).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                Button btnCancel = (Button) layout.findViewById(AppResources.IdRes.dialog_cancel);
                btnCancel.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener
                                    .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            // Negative clicks dismiss after the listener whatever
                            // isPositiveDismiss holds.
                            dialog.dismiss();
                        }
                    });
                }
                if(positiveButtonText == null){
                    btnCancel.setBackgroundResource(AppResources.DrawableIds.btn_dialog_single);
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(AppResources.IdRes.dialog_cancel).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(AppResources.IdRes.text_dialog_tipText))
                        .setText(message);
            }
            // The view added with addContentView above becomes the dialog's only content here.
            dialog.setContentView(layout);
            return dialog;
        }
    }
    
}
