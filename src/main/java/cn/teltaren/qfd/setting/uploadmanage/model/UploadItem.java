/*
 * Serializable record of one file upload: display name, course id, local file path, a progress
 * value, and total and uploaded sizes as ints, each read and written through plain getters and
 * setters.
 */
package cn.teltaren.qfd.setting.uploadmanage.model;

import java.io.Serializable;

/**
 * 上传项实体类
 */
public class UploadItem implements Serializable {
	/**
	 * Stored as given; no setter recomputes it from uploadedSize and totalSize, so callers keep
	 * the three consistent.
	 */
	private int progress;
	private String name;
	private String courseId;
	private String filePath;
	private int totalSize;//视屏的总大小
	private int uploadedSize;//上传的大小
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getUploadedSize() {
		return uploadedSize;
	}

	public void setUploadedSize(int uploadedSize) {
		this.uploadedSize = uploadedSize;
	}
}
