/*
 * Joins a course's recorded video parts into one mp4 on a pool thread, then hands the result to
 * VideoUploadService. onStartCommand starts a merge only while the global flag
 * AppConstants.isstartmergefileservie is false. startMergeTask sets that flag, packs the intent
 * extras into a ParamteClass and posts mergeTask. mergeVideoFiles waits for repair files to
 * disappear, then either renames a single part or muxes several through mergeParts. It updates the
 * upload database record and posts the bean to uploadHandler, which starts the upload on the main
 * thread. The merge clears the flag before each of its returns, so a later start can run.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并文件服务
 * 
 */ 
public class MergeFilesService extends Service {
	/**
	 * Checked before the upload is started; every onStartCommand sets it back to true.
	 */
	public static boolean mergeEnabled = true;
	private ThreadPoolTask mergeTask = new ThreadPoolTask("MergeFilesTask") {
		// 线程池合并的任务
		@Override
		public void doTask(Object object) {
			ParamteClass paramteClass = (ParamteClass) object;

			mergeVideoFiles(paramteClass);
			// The service stops itself after every merge attempt, whether it merged, renamed or
			// gave up early.
			MergeFilesService.this.stopSelf();// 服务执行完毕就自动销毁
		}
	};
	/**
	 * The service is created on the main thread, so this handler is bound to the main looper and
	 * startService runs there, not on the pool thread.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				UpLoadVideoBean videoBean = (UpLoadVideoBean) msg.obj;
				if (videoBean != null && mergeEnabled) {
					Intent intent = new Intent(MergeFilesService.this, VideoUploadService.class);
					intent.putExtra("bean", videoBean);
					startService(intent);
				}
			}
		};
	};
	private Intent startIntent;
	private String filePath;
	private String thumbPath;
	private String videoFilePath;
	private String courseId;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startIntent = intent;
		mergeEnabled = true;
        // While a merge is in progress, further start intents are stored but start nothing.
        if(intent!=null&&!AppConstants.isstartmergefileservie.get()){
        	startMergeTask(intent);
        }
		return START_STICKY;
	}

	private void startMergeTask(Intent intent) {
		AppConstants.isstartmergefileservie.set(true);
		filePath = intent.getStringExtra("filepath");
		thumbPath = intent.getStringExtra("mVideoThumb");
		videoFilePath = intent.getStringExtra("videoFilePath");
		// The intent must carry an OTMScheduleDto under "bean"; its course id names both the part
		// directory and the merged file.
		courseId = ((OTMScheduleDto) intent.getParcelableExtra("bean")).getCourseId();
        ParamteClass paramteClass = new ParamteClass();
        paramteClass.setFilepath(filePath);
        paramteClass.setmVideoThumb(thumbPath);
        paramteClass.setVideoFilePath(videoFilePath);
        paramteClass.setCoursdId(courseId);
		mergeTask.setParameter(paramteClass);
		ThreadPoolManager.postLongTask(mergeTask);// 开始合并
	}

	/**
	 * 合并视频的文件
	 * 
	 * @param paramteClass
	 */
	private void mergeVideoFiles(ParamteClass paramteClass) {
		String courseId = paramteClass.getCourseId();
		String videoFileDir ;
		if(ProjectConfig.DEBUG_MODE){
			// Debug builds use a separate directory with a "debug" prefix, so their recordings
			// stay apart from release ones.
			videoFileDir = FileUtil.getAccountCacheMediaDir() + "debug"+ courseId + "/";
		}else{
			videoFileDir = FileUtil.getAccountCacheMediaDir() + courseId + "/";

		}
		UploadVideoDbHelper uploadVideoDbHelper = new UploadVideoDbHelper();
		// With no upload record for the course there is nothing to update or upload, so the merge
		// gives up.
		UpLoadVideoBean videoBean = uploadVideoDbHelper.getUploadVideoByCourseId(courseId);
		if (null == videoBean) {
			// 没有找到该录制视频的任务，结束
			AppConstants.isstartmergefileservie.set(false);
			return;
		}
		int time=0;
		// An exception during the wait, such as an interrupted sleep, is swallowed and the merge
		// goes on as if repair had finished.
		try {
			// 等待不完整的分片文件修复完成，最多等待约300秒
			while (!hasNoSegmentFiles(videoFileDir)) {
				DebugUtils.d("[hxd]","==等待修复完成===");
				time++;
				Thread.sleep(1000 * 1);
				// The check runs after each one-second sleep, so the wait gives up once time
				// reaches 301.
				if(time>300){
					AppConstants.isstartmergefileservie.set(false);
					return;
				}
			}
		} catch (Exception e) {
		}
		// 分片文件已完整
		uploadVideoDbHelper.updateIsRepairUploadVideo(videoBean.getBaseBeanId(),0);
		DebugUtils.d("hxd", "start merge mp4 ");
		long startTime = System.currentTimeMillis();
		boolean success = false;
		String filelistPath = videoFileDir + "filelist.txt";
		String mergedFilePath = videoFileDir + courseId + ".mp4";
		File audioDir = new File(videoFileDir);
		int fileNum = 0;
		File tempFile = null;
		try {
			File[] files = audioDir.listFiles();
			for (File file : files) {
				// Any name containing ".mp4" counts, and tempFile ends up as the last match in
				// listing order.
				if (file.isFile() && file.getName().indexOf(".mp4") != -1) {
					fileNum++;
					tempFile = file;
				}
			}
		} catch (Exception e) {

		}


		if (fileNum == 0) {
			AppConstants.isstartmergefileservie.set(false);
			return;
		} else if (fileNum == 1 && tempFile != null) {
			DebugUtils.d("hxd", " one video rename");
			FileUtil.renameFile(tempFile, courseId + ".mp4");
			uploadVideoDbHelper.updateIsMargeUploadVideo(videoBean.getBaseBeanId(), 0);
			videoBean.setFilepath(mergedFilePath);
			videoBean.setFilesize(new File(mergedFilePath).length());
			videoBean.setStatus(1);
			uploadVideoDbHelper.updateUploadVideo(videoBean);
            AppConstants.isstartmergefileservie.set(false);
			Message msg1 = new Message();
			msg1.obj = videoBean;
			msg1.what = 1;
			uploadHandler.sendMessage(msg1);
			return;
		}
		// 0 means merged and 1 means failed; a failure leaves the record unchanged and sends
		// nothing to upload.
		int  mergeResult =0;
		try {
			mergeParts(audioDir, mergedFilePath);
			success=true;
			DebugUtils.d("hxd"," marge video result:"+success);
			AppConstants.isstartmergefileservie.set(false);
			DebugUtils.d("hxd","merge mp4 time "+courseId 
					+":"+ (System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			DebugUtils.d("hxd", e.toString());
			AppConstants.isstartmergefileservie.set(false);
			mergeResult = 1;
		}
		if (mergeResult == 1) {// 合并失败，不上传

			return;
		}
		if (mergeResult == 0) {// 更新数据库中的视频信息
			uploadVideoDbHelper.updateIsMargeUploadVideo(videoBean.getBaseBeanId(), mergeResult);

			videoBean.setFilepath(mergedFilePath);
			videoBean.setFilesize(new File(mergedFilePath).length());
			videoBean.setStatus(1);
			uploadVideoDbHelper.updateUploadVideo(videoBean);
		}

		Message msg1 = new Message();
		msg1.obj = videoBean;
		msg1.what = 1;
		uploadHandler.sendMessage(msg1);
		return;
	}

	/**
	 * Joins the recorded .mp4 parts of dir, in name order, into mergedFilePath (each part's samples
	 * shifted to follow the previous part), then deletes the parts.
	 */
	private void mergeParts(File dir, String mergedFilePath) throws IOException {
		List<File> parts = new ArrayList<>();
		for (File file : dir.listFiles()) {
			// The merged output path is skipped so a file from an earlier run is not joined into
			// itself.
			if (file.isFile() && file.getName().endsWith(".mp4") && !file.getPath().equals(new File(mergedFilePath).getPath())) {
				parts.add(file);
			}
		}
		File[] sorted = parts.toArray(new File[0]);
		// Files sort by their path names, compared character by character, and that order is the
		// playback order.
		Arrays.sort(sorted);
		MediaMuxer muxer = new MediaMuxer(mergedFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		Map<String, Integer> muxerTracks = new HashMap<>();
		ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		boolean started = false;
		long offsetUs = 0;
		try {
			for (File part : sorted) {
				MediaExtractor extractor = new MediaExtractor();
				extractor.setDataSource(part.getPath());
				// Maps each extractor track index to a muxer track index, with -1 for tracks that
				// are not copied.
				int[] targets = new int[extractor.getTrackCount()];
				for (int i = 0; i < targets.length; i++) {
					MediaFormat format = extractor.getTrackFormat(i);
					String mime = format.getString(MediaFormat.KEY_MIME);
					// Tracks are grouped by the MIME prefix, so "video/avc" becomes "video/" and
					// later parts with the same prefix reuse that muxer track.
					String kind = mime.substring(0, mime.indexOf('/') + 1);
					Integer target = muxerTracks.get(kind);
					// Muxer tracks can only be added before start, so only the first part's kinds
					// are kept; later tracks of other kinds stay -1 and are skipped.
					if (target == null && !started) {
						target = muxer.addTrack(format);
						muxerTracks.put(kind, target);
					}
					targets[i] = target == null ? -1 : target;
				}
				if (!started) {
					muxer.start();
					started = true;
				}
				long endUs = offsetUs;
				for (int i = 0; i < targets.length; i++) {
					if (targets[i] < 0) {
						continue;
					}
					extractor.selectTrack(i);
					extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
					while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
						info.offset = 0;
						// Shifting by offsetUs places this part after the previous one on a single
						// timeline.
						info.presentationTimeUs = offsetUs + extractor.getSampleTime();
						info.flags = extractor.getSampleFlags();
						muxer.writeSampleData(targets[i], buffer, info);
						endUs = Math.max(endUs, info.presentationTimeUs);
						extractor.advance();
					}
					extractor.unselectTrack(i);
				}
				extractor.release();
				// The next part starts 1 ms after the latest sample written: if part one ends at
				// 9,980,000 µs, part two's sample at 0 lands at 9,981,000.
				offsetUs = endUs + 1000;
			}
		} finally {
			// stop is only valid on a started muxer, while release runs in every case to free it.
			if (started) {
				muxer.stop();
			}
			muxer.release();
		}
		// Reached only when no exception was thrown, so parts are deleted only after a complete
		// merge.
		for (File part : sorted) {
			part.delete();
		}
	}

	/***
	 * 判断是否有不完整的分片文件(.vie或.voe)
	 * 
	 * @param filesDir
	 *            分片所在路径
	 * @return true完整 false不完整
	 */
	private boolean hasNoSegmentFiles(String filesDir) {
		// Returns true when no file name in the directory contains ".vie" or ".voe", which the
		// caller treats as repair being finished.
		File audioDir = new File(filesDir);
		File[] files = audioDir.listFiles();
		for (File file : files) {
			if (file.isFile() && (file.getName().indexOf(".vie") != -1 || file.getName().indexOf(".voe") != -1)) {
				return false;
			}
		}
		return true;
	}
}
