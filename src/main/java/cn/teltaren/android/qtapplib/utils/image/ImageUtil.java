/*
 * Decodes, downsamples, recompresses and saves images and views as JPEG files, and keeps a
 * process-wide in-memory bitmap cache. The cache is static: initImageCache must run before
 * setImageCache or getBitmapFromImageCache, and onDestroy sets it back to null. Decoding uses a
 * bounds-only pass and calculateInSampleSize, and the compress methods then lower JPEG quality
 * until a size limit is met. saveViewAsJPG renders a view on the caller's thread, saves it on a
 * pool task, and reports the file name or null through a Handler to the single registered
 * saveViewCallback.
 */
package cn.teltaren.android.qtapplib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理类
 */
public class ImageUtil {

	private static final String TAG = ImageUtil.class.getSimpleName();

	private static LruCache<String, Bitmap> mMemoryCache;

	private static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private static int maxMemory;

	private static int cacheSize;

	public static void initImageCache() {
		// A cache that already exists is reported, then emptied, and a new one replaces it.
		if (null != mMemoryCache) {
			ReportHelper.reportCaughtException(new Throwable("\u771f\u7684\u6ca1\u6e05\u7a7amMemoryCache\u8bf6\uff01"), ReportHelper.getEventIdNine());
			DebugUtils.printLogE(TAG, "\u771f\u7684\u6ca1\u6e05\u7a7amMemoryCache\u8bf6!");
			mMemoryCache.evictAll();
		}
		// The cache budget is measured in KB: one tenth of the maximum heap. For example, a 256 MB
		// heap gives maxMemory 262144 and cacheSize 26214.
		maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cacheSize = maxMemory / 10;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// This returns KB so that it matches the unit of cacheSize; without it, each entry
				// would count as 1 and the budget would become an entry count.
				return value.getByteCount() / 1024;
			}

		};
	}

	public static void setImageCache(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}

	public static Bitmap getBitmapFromImageCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 压缩图片
	 * 
	 * @param context
	 * @param filePath
	 * @param recycle
	 * @return
	 * @throws IOException
	 */
	public static String compressAndSaveJPEG(final Context context, final String filePath, boolean recycle,
			int maxSize,
			boolean deleteTempPic) throws IOException {
		String compressImagePath = null;
		int quality = 100;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The image is downsampled so that it fits roughly 400x600 before any JPEG encoding.
		Bitmap bmp = decodeSampledBitmapFromFile(filePath, 400, 600);
		if (null != bmp) {
			compressImagePath = FileUtil.generatreConfTempImagePath(context);
			FileOutputStream fos = new FileOutputStream(compressImagePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// maxSize is in KB. Quality drops by 2 per pass, so a 100-quality result of 500 KB
			// with maxSize 200 is re-encoded at 98, 96 and so on until it fits.
			while ((baos.toByteArray().length / 1024) > maxSize) {
				quality -= 2;
				baos.reset();
				bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			// The bitmap is recycled only after the last compress call, because the loop above
			// still needs its pixels.
			if (recycle) {
				bmp.recycle();
			}
			baos.writeTo(fos);
			fos.flush();
			try {
				baos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// The source file is deleted on a background task only after the compressed copy has
			// been written and closed.
			if (deleteTempPic) {
				ThreadPoolManager.postLongTask(new ThreadPoolTask("deleteTempPic") {
					@Override
					public void doTask(Object params) {
						FileUtil.deleteFile(filePath);
					}
				});
			}
		}
		return compressImagePath;
	}


	/**
	 * 对图片进行压缩处理
	 *
	 * @param filePath
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// When the bounds decode fails, the dimensions are -1. They are then read from EXIF, and
		// each missing tag defaults to 1.
		if (options.outHeight == -1 || options.outWidth == -1) {
			try {
				ExifInterface exif = new ExifInterface(filePath);
				options.outHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
				options.outWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		options.inSampleSize = calculateInSampleSize(options, width, height);
		// The second pass decodes real pixels at the chosen sample size; the first pass only
		// filled outWidth and outHeight.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;
		// The ratio uses the shorter side. For example, 4000x3000 against 400x600 gives
		// round(3000/600) = 5, and 1500x3000 gives round(1500/400) = 4.
		if (width > reqWidth || height > reqHeight) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	public static File getImageTempFile() {
		File tempFile = null;
		// The file name comes from the current time formatted by DateUtil. Two calls that produce
		// the same text reuse one path: createNewFile then returns false, and the existing file is
		// still returned.
		String currDate = DateUtil.getYYmmddhhmmss(new Date()) + ".jpg";
		if (!FileUtil.checkAndMakeDir(FileUtil.getAccountCacheImageDir())) {
			DebugUtils.printLogE("FileUtil", "\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff01\uff01\uff01");
		} else {
			File f = new File(FileUtil.getAccountCacheImageDir() + currDate);
			try {
				f.createNewFile();
				tempFile = f;
			} catch (Exception e) {
				e.printStackTrace();
				DebugUtils.printLogE("FileUtil", "\u521b\u5efa\u6587\u4ef6\u5931\u8d25\uff01\uff01\uff01");
			}
		}
		return tempFile;
	}

	public static File saveMyBitmap(Bitmap bitmap) {
		File tempFile = null;
		File f = getImageTempFile();
		if (null != f) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DebugUtils.printLogE("FileUtil", "\u521b\u5efa\u6587\u4ef6\u5931\u8d25\uff01\uff01\uff01");
				return tempFile;
			}
			int size;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			// With integer division, size is 0 whenever the JPEG exceeds 1048576 bytes and at
			// least 100 otherwise. So only output over 1 MiB is re-encoded, as PNG with quality 0.
			size = 1024 * 1024 / baos.size() * 100;
			if (size < 100) {
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.PNG, size, baos);
			}

			try {
				baos.writeTo(fos);
				fos.flush();
				tempFile = f;
			} catch (IOException e) {
				e.printStackTrace();
				DebugUtils.printLogE("ImageUtil", "\u4fdd\u5b58\u6587\u4ef6\u5931\u8d25\uff01\uff01\uff01");
			} finally {
				try {
					if (null != baos) {
						baos.close();
					}
					if (null != fos) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return tempFile;
	}

	/**
	 * 对压缩文件进行压缩处理
	 *
	 * @param file
	 * @return
	 */
	public static File compressImageFile(File file, int maxSize) {
		File tempFile = null;
		// The decode is bounded to roughly 2048x1536 before the size check.
		Bitmap decodeFile = decodeSampledBitmapFromFile(file.getAbsolutePath(), 2048, 1536);
		if (null == decodeFile) {
			return tempFile;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		try {
			decodeFile.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int quality = 100;
			// maxSize is in bytes here. It scales quality in proportion to the full-quality size:
			// with maxSize 200000 and a 400000-byte encode, quality is 50.
			quality = Math.min(100, maxSize * 100 / baos.size());
			// The image is re-encoded when either the estimate is below 100 or the original file
			// is larger than maxSize. Otherwise the caller's own file is returned, and no copy is
			// made.
			if (quality < 100 || file.length() > maxSize) {
				baos.reset();
				decodeFile.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				File f = getImageTempFile();
				if (null != f) {
					fos = new FileOutputStream(f);
					baos.writeTo(fos);
					fos.flush();
					tempFile = f;
				}
			} else {
				// 已小于目标大小，直接返回原文件
				tempFile = file;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DebugUtils.printLogE("FileUtil", "\u521b\u5efa\u6587\u4ef6\u5931\u8d25\uff01\uff01\uff01");
		} catch (IOException e) {
			e.printStackTrace();
			DebugUtils.printLogE("ImageUtil", "\u4fdd\u5b58\u6587\u4ef6\u5931\u8d25\uff01\uff01\uff01");
		} finally {
			try {
				// The decoded bitmap belongs to this method and is always recycled before it
				// returns, on both the success path and the failure path.
				if (null != decodeFile && !decodeFile.isRecycled()) {
					decodeFile.recycle();
				}
				if (null != baos) {
					baos.close();
				}
				if (null != fos) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return tempFile;
	}

	/**
	 * 获取本地视频文件的缩略图
	 *
	 * @param videoPath
	 * @return
	 */
	public static Bitmap getVideoThumb(String videoPath) {
		Bitmap bitmap = null;
		if (!(null == videoPath || videoPath.trim().length() == 0)) {
			// The micro thumbnail is cropped to 196x256. OPTIONS_RECYCLE_INPUT frees the
			// intermediate bitmap.
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
					MediaStore.Images.Thumbnails.MICRO_KIND);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 196, 256,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * 将bitmap对象保存为文件
	 *
	 * @param bitmap
	 * @return
	 */
	public static boolean saveBitmapAsFile(Bitmap bitmap, String fileName) {
		boolean success = false;
		long startTime = System.currentTimeMillis();
		if (fileName != null && fileName.trim().length() > 0) {
			FileOutputStream fos = null;
			ByteArrayOutputStream baos = null;
			try {
				fos = new FileOutputStream(fileName);
				baos = new ByteArrayOutputStream();
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
					// 104857600 is 100 × 1048576, so quality falls below 100 only when the
					// full-quality JPEG exceeds 1 MiB. For example, a 2 MiB encode is redone at
					// quality 50.
					int quality = 104857600 / baos.size();
					if (quality < 100) {
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					}
					baos.writeTo(fos);
					fos.flush();
					long endTime = System.currentTimeMillis();
					DebugUtils.d("ImageUtil", "saveBitmapAsFile success filePath" + fileName + " time:" + (endTime - startTime));
					success = true;
				}
			} catch (Throwable t) {
				DebugUtils.d("ImageUtil", "saveBitmapAsFile failed");
			} finally {
				FileUtil.closeStream(baos);
				FileUtil.closeStream(fos);
				// The bitmap is recycled in the finally block whatever the result, so callers must
				// not use it after this call.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					//设置Bitmap对象为null
					bitmap = null;
				}
			}
		}
		return success;
	}

	public static boolean saveBitmapAsJPGToTargetSize(Bitmap bitmap, String fileName, int storageSize, boolean recycle) {
		boolean success = false;
		long startTime = System.currentTimeMillis();
		if (fileName != null && fileName.trim().length() > 0 && bitmap != null) {
			FileOutputStream fos = null;
			ByteArrayOutputStream baos = null;
			try {
				fos = new FileOutputStream(fileName);
				baos = new ByteArrayOutputStream();
				int quality = 100;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				// storageSize is in KB. The loop steps quality down by 2 until the encoded size
				// fits.
				while ((baos.toByteArray().length / 1024) > storageSize) {
					quality -= 2;
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				}
				baos.writeTo(fos);
				fos.flush();
				// The bitmap is recycled right after a successful write, and the local is set to
				// null so the finally block skips it.
				if (recycle) {
					bitmap.recycle();
					//设置Bitmap对象为null
					bitmap = null;
				}
				long endTime = System.currentTimeMillis();
				DebugUtils.d("ImageUtil", "saveBitmapAsFile success filePath" + fileName + " time:" + (endTime - startTime));
				success = true;
			} catch (Throwable t) {
				DebugUtils.d("ImageUtil", "saveBitmapAsFile failed");
			} finally {
				FileUtil.closeStream(baos);
				FileUtil.closeStream(fos);
				// When recycle is true, this also recycles the bitmap if saving failed.
				if (recycle && null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
					//设置Bitmap对象为null
					bitmap = null;
				}
			}
		}
		return success;
	}

	/**
	 * 清空图片缓存
	 */
	public static void onDestroy() {
		// After this runs, the cache methods need initImageCache again.
		if (null != mMemoryCache) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
		}
		maxMemory = 0;
		cacheSize = 0;
	}

	private static final String IMAGE_URL_ONE = "@base@tag=imgScale&m=0&r=0&q=100&w=100&h=100&rotate=0";

	private static final String IMAGE_URL_TWO = "@base@tag=imgScale&m=0&r=0&q=100&w=200&h=200&rotate=0";

	private static final String IMAGE_URL_THREE = "@base@tag=imgScale&m=0&r=0&q=100&w=400&h=300&rotate=0";
	private static final String IMAGE_URL_800_600 = "@base@tag=imgScale&m=0&r=0&q=100&w=800&h=600&rotate=0";

	/**
	 * 根据类型不同，直接拼接对应的分辨率
	 *
	 * @param url
	 * @param type
	 * @return
	 */
	public static String getImageUrl(String url, int type) {
		String urlNew = url;
		// Only URLs that pass StringUtils.isKsyunAddress get a size suffix. For those, a type
		// outside 1 to 4 leaves urlNew null, so the method returns null; other URLs are returned
		// unchanged.
		if (!TextUtils.isEmpty(url) && StringUtils.isKsyunAddress(url)) {
			urlNew = null;
			switch (type) {
				case 1:
					urlNew = url + IMAGE_URL_ONE;
					break;
				case 2:
					urlNew = url + IMAGE_URL_TWO;
					break;
				case 3:
					urlNew = url + IMAGE_URL_THREE;
					break;
				case 4:
					urlNew = url + IMAGE_URL_800_600;
					break;
			}
			DebugUtils.printLogD("img", "urlNew:" + urlNew);
		}
		return urlNew;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 *
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	public interface saveViewCallback {
		void saveViewComplete(String fileName);
	}

	private static saveViewCallback mSaveViewCallback;

	/**
	 * This Handler is bound to the Looper of the thread that first loads ImageUtil. Results from
	 * the pool task are delivered on that thread, with msg.obj as the saved path or null.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			Object obj = msg.obj;
			// Only the most recently set callback is notified. When none is set, the result is
			// dropped.
			if (null != mSaveViewCallback) {
				mSaveViewCallback.saveViewComplete((String) obj);
			}
			return false;
		}
	});

	public static saveViewCallback getSaveViewCallback() {
		return mSaveViewCallback;
	}

	public static void setSaveViewCallback(saveViewCallback callback) {
		mSaveViewCallback = callback;
	}

	/**
	 * 存储View为jpg文件
	 *
	 * @param view
	 */
	public static void saveViewAsJPG(View view, final String savePath) {
		int h = view.getHeight();
		final Bitmap bitmap;
		// The bitmap has the view's current size, so the view must already be laid out.
		bitmap = Bitmap.createBitmap(view.getWidth(), h,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		ThreadPoolManager.postLongTask(new ThreadPoolTask("saveBitmapFile") {
			@Override
			public void doTask(Object params) {
				Message msg = mHandler.obtainMessage();
				if (FileUtil.checkAndMakeDir(savePath)) {
					long time = System.currentTimeMillis();
					// The name is formed by plain concatenation, so savePath must end with a path
					// separator.
					String fileName = savePath + time + ".jpg";
					// The file is capped at 200 KB, and the bitmap is recycled by the save call
					// once it finishes.
					if (saveBitmapAsJPGToTargetSize(bitmap, fileName, 200, true)) {
						msg.obj = fileName;
					} else {
						msg.obj = null;
					}
				} else {
					msg.obj = null;
				}
				mHandler.sendMessage(msg);
			}
		});


	}

	/**
	 * 储存View为jpg文件
	 *
	 * @param view
	 */
	public static void saveViewAsJPG(View view) {
		// The file is saved in the account's cache image directory, and the result goes to the
		// registered saveViewCallback.
		saveViewAsJPG(view, FileUtil.getAccountCacheImageDir());
	}
}
