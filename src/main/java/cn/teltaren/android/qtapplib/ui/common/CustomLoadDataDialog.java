/*
 * Shows a progress dialog with one message line: Builder.create() builds the dialog, displays it
 * at once and returns it, and callers can record a cancel state on it with setCanceled and read it
 * back.
 */
package cn.teltaren.android.qtapplib.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

public class CustomLoadDataDialog extends AlertDialog {

    /**
     * Set and read only by callers; nothing in this class changes it.
     */
    private boolean mIsCanceled;

    private CustomLoadDataDialog(Context context) {
        super(context);
    }

    public void setCanceled(boolean canceled) {
        this.mIsCanceled = canceled;
    }
    
    public boolean isCanceled() {
        return mIsCanceled;
    }

    public static class Builder {
        private String title;
        private boolean canCancel = true;
        private Activity activity;
        private OnCancelListener cancelListener;
        
        public Builder(Activity activity){
            this.activity = activity;
        }
        
        public Builder setMessage(String title){
            this.title = title;
            return this;
        }
        
        public Builder setCanCancel(boolean canCancel){
            this.canCancel = canCancel;
            return this;
        }
        
        /**
         * The dialog is shown before its layout and text are set, as an AlertDialog installs its
         * own content when first shown; showing is skipped while the activity is finishing.
         * canCancel governs only taps outside the dialog.
         */
        public CustomLoadDataDialog create(){
            final CustomLoadDataDialog dialog = new CustomLoadDataDialog(activity);
            dialog.setCanceledOnTouchOutside(canCancel);
            if (!activity.isFinishing() && !dialog.isShowing()){
                dialog.show();
            }
            dialog.setContentView(AppResources.LayoutRes.dialog_with_progress);
            ((TextView) dialog.findViewById(AppResources.IdRes.text_dialog_progress_msg)).setText(title);
            return dialog;
        }
    }
    
    public interface OnCancelListener {
        public void onCancel();
    }

}
