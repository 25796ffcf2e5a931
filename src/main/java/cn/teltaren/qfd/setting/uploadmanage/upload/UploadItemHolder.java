/*
 * Plain holder for the views of one upload row, plus the row's root view and an UpLoadVideoBean.
 * Each slot is a public field that also has a getter and setter, and both routes reach the same
 * field. UploadProgressCallback reads the progress bar, current-size and speed views through the
 * getters.
 */
package cn.teltaren.qfd.setting.uploadmanage.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.UpLoadVideoBean;

/**
 * 上传列表项的视图持有者
 */
public class UploadItemHolder {

	/**
	 * Creates an empty holder; every field stays null until it is assigned, so each view must be
	 * set before anything reads it through a getter.
	 */
	public UploadItemHolder(){

	}

	public ImageView getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(ImageView thumbnail) {
		this.thumbnail = thumbnail;
	}
	public ImageView getPlayIcon() {
		return playIcon;
	}
	public void setPlayIcon(ImageView playIcon) {
		this.playIcon = playIcon;
	}
	public TextView getTitleText() {
		return titleText;
	}
	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}
	public TextView getStateText() {
		return stateText;
	}
	public void setStateText(TextView stateText) {
		this.stateText = stateText;
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	public TextView getCurrentSizeText() {
		return currentSizeText;
	}
	public void setCurrentSizeText(TextView currentSizeText) {
		this.currentSizeText = currentSizeText;
	}
	public TextView getDateText() {
		return dateText;
	}
	public void setDateText(TextView dateText) {
		this.dateText = dateText;
	}
	public TextView getDurationText() {
		return durationText;
	}
	public void setDurationText(TextView durationText) {
		this.durationText = durationText;
	}
	public TextView getCountText() {
		return countText;
	}
	public void setCountText(TextView countText) {
		this.countText = countText;
	}
	public TextView getSpeedText() {
		return speedText;
	}
	public void setSpeedText(TextView speedText) {
		this.speedText = speedText;
	}
	public TextView getTotalSizeText() {
		return totalSizeText;
	}
	public void setTotalSizeText(TextView totalSizeText) {
		this.totalSizeText = totalSizeText;
	}
	public View getItemView() {
		return itemView;
	}
	public void setItemView(View itemView) {
		this.itemView = itemView;
	}
	public UpLoadVideoBean getVideo() {
		return video;
	}
	public void setVideo(UpLoadVideoBean video) {
		this.video = video;
	}
	/**
	 * These are public as well as wrapped by accessors, so code may assign them directly without
	 * going through the setters.
	 */
	public ImageView thumbnail;
	public ImageView playIcon;
	public TextView titleText;
	public TextView stateText;
	public ProgressBar progressBar;
	public TextView currentSizeText;
	public TextView dateText;
	public TextView durationText;
	public TextView countText;
	public TextView speedText;
	public TextView totalSizeText;


	/**
	 * The row's root view and its video bean, kept beside the child views so one object carries
	 * the whole row.
	 */
	public View itemView;
	public UpLoadVideoBean video;
}
