/*
 * Reads the app's own PackageInfo and the name of the running process. getPackageInfo never
 * returns null, and getProcessName prefers the kernel's /proc entry and falls back to the
 * application info held by AppGlobals.application.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.env.AppGlobals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 用以获取包名，版本信息，进程名称的方法
 * 
  */
public class PackageUtil {
	
	private static final String TAG = PackageUtil.class.getSimpleName();

	/**
	 * 获取当前包信息
	 */
	public static PackageInfo getPackageInfo(Context context) 
	{
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		// On lookup failure an empty PackageInfo is returned, so fields such as versionName are
		// null and versionCode is 0.
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}



	/**
	 * 获取当前进程名
	 */
	public static String getProcessName() {
		// cmdline holds NUL-separated arguments; readLine keeps the NULs and trim() removes
		// trailing ones, since it strips every char up to U+0020.
		File file = new File("/proc/self/cmdline");
		if(file.exists() && !file.isDirectory()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String processName = br.readLine();
				if(!TextUtils.isEmpty(processName)) {
					return processName.trim();
				}
			} catch(Exception e1) {
				DebugUtils.printLogE(TAG, e1.getMessage());
			} finally {
				try {
					if(br != null) {
						br.close();
					}
				} catch(Exception e2) {
					DebugUtils.printLogE(TAG, e2.getMessage());
				}
			}
		}
		// Reached if the file is missing, reading fails, or the first line is null or empty;
		// AppGlobals.application must be set by then.
		return AppGlobals.application.getBaseContext().getApplicationInfo().processName;
	}
}
