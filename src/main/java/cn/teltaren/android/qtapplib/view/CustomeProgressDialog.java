package cn.teltaren.android.qtapplib.view;

import android.app.ProgressDialog;
import android.content.Context;

import cn.teltaren.android.qtapplib.AppResources;

/**
 * The app's waiting dialog: an endless spinner with a message, "loading" until one is set.
 */
public class CustomeProgressDialog extends ProgressDialog {

    public CustomeProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        setMessage(context.getString(AppResources.StringIds.common_loading));
    }
}
