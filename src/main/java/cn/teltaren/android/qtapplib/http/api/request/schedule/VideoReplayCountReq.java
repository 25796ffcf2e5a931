/*
 * Request body for counting a video replay: a statistics type, a video ID and three long timing
 * values, on top of BaseReq. Values go in and out through setters and getters unchanged.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class VideoReplayCountReq extends BaseReq{
	/**
	 * These are the two values defined for type. setType does not restrict the field to them.
	 */
	public static final int STATISTICS_TYPE_WONDERFUL_REPLAY=1;//精彩回放
	public static final int STATISTICS_TYPE_COURSE_REPLAY=2;  //课程回放
	private int type;
	private String videoId;
	/**
	 * playStart, playEnd and playTime are not checked here for unit or order, so playEnd below
	 * playStart is stored as given.
	 */
	private long playStart;
	private long playEnd;
	private long playTime;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getPlayStart() {
		return playStart;
	}
	public void setPlayStart(long playStart) {
		this.playStart = playStart;
	}
	public long getPlayEnd() {
		return playEnd;
	}
	public void setPlayEnd(long playEnd) {
		this.playEnd = playEnd;
	}
	public long getPlayTime() {
		return playTime;
	}
	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	
}
