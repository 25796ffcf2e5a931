/*
 * Small UI helpers: a crash dialog that either hands the report to an email chooser or just exits,
 * a shortcut to the system APN settings, and a resize of a dialog to a fraction of the screen
 * width.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import cn.teltaren.android.qtapplib.ActivityStack;
import cn.teltaren.android.qtapplib.AppResources;

/**
 * UI工具类
 * 
 * 
 */
public class UIHelper {
	
	/**
	 * 发送App异常崩溃报告
	 * @param cont
	 * @param crashReport
	 */
	public static void sendAppCrashReport(final Context cont, final String crashReport) {
		// Both buttons dismiss the dialog and then call ActivityStack.exitApp. Only the positive
		// button first sends the report through a chooser.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(AppResources.StringIds.app_error);
		builder.setMessage(AppResources.StringIds.app_error_message);
		builder.setPositiveButton(AppResources.StringIds.submit_report,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent i = new Intent(Intent.ACTION_SEND);
						// The type message/rfc822 narrows the chooser to apps that handle email.
						// The report goes as the message body.
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "XXXXX@163.com" });
						i.putExtra(Intent.EXTRA_SUBJECT,
								"知了Android客户端 - 错误报告");
						i.putExtra(Intent.EXTRA_TEXT, crashReport);
						cont.startActivity(Intent.createChooser(i, "发送错误报告"));
						// exitApp runs as soon as the chooser is launched, without waiting for the
						// user to finish sending.
						ActivityStack.getInstance().exitApp();
					}
				});
		builder.setNegativeButton(AppResources.StringIds.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityStack.getInstance().exitApp();
					}
				});
		builder.show();
	}
	
	/**
	 * 打开APN设置界面
	 * 
	 * @param context
	 */
	public static void openApnSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
	}
	
	/**
	 * size is a fraction of the display width in pixels. For example, 0.8 on a 1080-pixel-wide
	 * display sets lp.width to 864, and the cast truncates any fraction. Height is left unchanged.
	 */
	public static void setDialogWidth(Dialog dialog, float size) {
		// 获取Dialog的Window View
		Window window = dialog.getWindow();
		// 获取Window当前的LayoutParams
		WindowManager.LayoutParams lp = window.getAttributes();
		// 动态获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 更改当前Window的LayoutParams
		lp.width = (int) (dm.widthPixels * size);
		// 设置Window的LayoutParams
		window.setAttributes(lp);
	}
	
	
}
