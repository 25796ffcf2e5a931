/*
 * Checks free space on external storage and, when it is low, shows dialogs that let the user
 * delete the app's cache, temp, download and log directories. The storage checks and the deletion
 * run as short tasks on ThreadPoolManager. Each task posts a Message carrying the caller's Context
 * to one static Handler, which shows the dialog or toast matching msg.what.
 * availExternalStorageSize returns KB, and callers divide by 1024 to compare against thresholds in
 * MB.
 */
package cn.teltaren.android.qtapplib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;

/**
 * 清理缓存！
 */
public class CacheUtil {

	/**
	 * Message codes read by the handler. 101 offers optional cleanup, 102 offers immediate cleanup
	 * that rechecks space afterwards, 103 only warns, and 100 reports completion.
	 */
	private static final int SHOWDIALOG1 = 101;
	private static final int SHOWDIALOG2 = 102;
	private static final int SHOWDIALOG3 = 103;
	private static int CLOSEDIALOG = 100;

	/**
	 * The no-argument Handler binds to the Looper of whichever thread first loads this class, and
	 * dialogs and toasts run on that thread. The class therefore has to be loaded first on the
	 * main thread.
	 */
	@SuppressLint("HandlerLeak")
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message's obj is the Context the check started with, and it must still be able
			// to show dialogs when the message arrives.
			final Context ct = (Context) msg.obj;	
			
			if (msg.what == SHOWDIALOG1) {
				AlertDialogUtil.showAlertDialog(ct, ct.getString(AppResources.StringIds.cache_title),
						ct.getString(AppResources.StringIds.cache_content1), "取消", "清理",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {								
							}
						},
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {								
								clearCache(false, ct);
							}
						});
			} else if (msg.what == SHOWDIALOG2) {
				AlertDialogUtil.showAlertDialog(ct, ct.getString(AppResources.StringIds.cache_title),
						ct.getString(AppResources.StringIds.cache_content1), "立即清理",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {								
								clearCache(true, ct);
							}
						}					
						);
			}else if(msg.what == SHOWDIALOG3){
				AlertDialogUtil.showDialogForOneButton(ct, "当前存储空间不足200M，请检查后清理", "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}else if(msg.what == CLOSEDIALOG){
				ToastUtils.showShortToast(ct,"缓存已清理！");
			}

			
		}

	};

	/**
	 * 登录成功后检测存储空间！
	 */
	public static void checkCacheAfterLogin(final Context ct) {

		ThreadPoolManager.postShortTask(new ThreadPoolTask("checkCache1") {

			@Override
			public void doTask(Object data) {
				long availMemeory=CacheUtil.availExternalStorageSize()/1024;
				
				// Example: 307200 KB / 1024 = 300 MB falls in (200, 400] and gets the optional
				// dialog. Above 400 MB nothing is shown.
				if(availMemeory>200&&availMemeory<=400){
					Message msg = new Message();
					msg.what = SHOWDIALOG1;
					msg.obj = ct;
					handler.sendMessage(msg);
				}
				
				// At 200 MB or less, the one-button dialog's cleanup rechecks space afterwards.
				// Unmounted storage reports 0, so it also lands here.
				if(availMemeory<=200){
					Message msg = new Message();
					msg.what = SHOWDIALOG2;
					msg.obj = ct;
					handler.sendMessage(msg);
				}
				
			}
		});

	}

	/**
	 * 侦测存储空间并且给出提示！
	 */
	public static void checkCacheTip(final Context ct) {

		ThreadPoolManager.postShortTask(new ThreadPoolTask("checkCache2") {

			@Override
			public void doTask(Object data) {
				long availMemeory=CacheUtil.availExternalStorageSize()/1024;
				
				if(availMemeory<=200){
					Message msg = new Message();
					msg.what = SHOWDIALOG3;
					msg.obj = ct;
					handler.sendMessage(msg);
				}
				
			}
		});

	}
	
	/**
	 * 返回空余空间大小，单位（KB）
	 */
	public static long availExternalStorageSize() {

		long availsize=0;

		/* 取得sdcard文件路径 */
		File path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());

			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			Log.d("CacheUtil", "block大小:"+blockSize+",block数目:"+totalBlocks+",总大小:"+(blockSize*totalBlocks/1024)+"KB");
			Log.d("CacheUtil", "可用的block数目：:"+ availableBlocks+",剩余空间:"+availableBlocks*blockSize/1024/1024 + "MB");
			
			// Integer math: 100000 free blocks of 4096 bytes give 409600000 / 1024 = 400000 KB,
			// which callers turn into 390 MB.
			availsize=availableBlocks*blockSize/1024;
			return availsize;

		} else {
			return  availsize;
		}

	}
	
	
	/**
	 * 执行缓存清理！
	 * 
	 * @param checkAfterClear 当完成清理后 是否提示空余空间不足
	 * 
	 * @param c 用于显示提示的Context
	 */
	public static void clearCache(final boolean checkAfterClear, final Context c){
		
		ThreadPoolManager.postShortTask(new ThreadPoolTask("clear") {
			
			@Override
			public void doTask(Object data) {
				//当前账户缓存（媒体）
				FileUtil.deleteDir(FileUtil.getAccountCacheCompleteMediaDir());
				
				//全局缓存
				FileUtil.deleteDir(FileUtil.getCacheImageDir());
				
				//当前账户缓存（图片）
				FileUtil.deleteDir(FileUtil.getAccountCacheImageDir());
				
				//全局
				FileUtil.deleteDir(FileUtil.getAppTempDir());
				
				//全局
				FileUtil.deleteDir(FileUtil.getAppCrashLogDir());
				
				//全局
				FileUtil.deleteDir(FileUtil.getAppDownloadDir());
				
				//全局
				FileUtil.deleteDir(FileUtil.getAppImageSaveDir());
				
				//当前账户缓存（音频）
				FileUtil.deleteDir(FileUtil.getAccountCacheAudioDir());
				
				// The low-space message is queued before the completion toast, so the handler
				// shows the warning first. The toast is sent whether or not enough space was
				// freed.
				if(checkAfterClear){
					if(availExternalStorageSize()/1024<=200){
						Message msg = new Message();
						msg.what = SHOWDIALOG3;
						msg.obj = c;
						handler.sendMessage(msg);						
					}
				}

				Message msg = new Message();
				msg.what = CLOSEDIALOG;
				msg.obj = c;
				handler.sendMessage(msg);
			}
		});
				
	}
	
}
