/*
 * Checks runtime permissions through ContextCompat. For the microphone, it shows a dialog whose
 * confirm button opens this app's system details screen via goSettingDetail. checkMicPermission
 * and checkoutAudioPermissionAndPopSetting both go through checkPermission, which logs each
 * result. The settings screen is started for a result, so the calling Activity can match the
 * return by REQUEST_CODE_GO_SETTING_DETAIL.
 */
package cn.teltaren.android.qtapplib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.teltaren.android.qtapplib.AppResources;

public class PermissionUtil {

	/**
	 * The caller's onActivityResult receives this code when the details screen closes; nothing
	 * here re-checks the permission on return.
	 */
	public static final int REQUEST_CODE_GO_SETTING_DETAIL = 201;

	/** 检测系统权限 */
	public static boolean checkPermission(Context cxt, String permission) {
		boolean ret = ContextCompat.checkSelfPermission(cxt, permission) == PackageManager.PERMISSION_GRANTED;
		DebugUtils.d("hxd","checkPermission:" + permission + " granted:" + ret);
		return ret;
	}

	/**
	 * 检测麦克风的权限
	 */
	public static boolean checkMicPermission(Context cxt) {
		return checkPermission(cxt, Manifest.permission.RECORD_AUDIO);
	}

	/**
	 * 检测麦克风权限，若无相应权限则弹窗提示并引导跳转系统设置界面
	 */
	public static void checkoutAudioPermissionAndPopSetting(final Context context) {
		// Nothing is shown when the permission is granted; the negative button gets a null
		// listener, so only the positive one leads to settings.
		if (!checkPermission(context, Manifest.permission.RECORD_AUDIO)) {
			AlertDialogUtil.showAlertDialog(context, AppResources.StringIds.mic_unusable,
					AppResources.StringIds.mic_unusable_go_setting, AppResources.StringIds.cancle,
					AppResources.StringIds.go_setting, null, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View view) {
							goSettingDetail(context);
						}
					});
		}
	}

	// 进入应用的系统详情设置界面
	public static void goSettingDetail(Context mContext) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The "package" scheme with this app's own package name targets its own details page.
		Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
		intent.setData(uri);
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_GO_SETTING_DETAIL);
	}
}
