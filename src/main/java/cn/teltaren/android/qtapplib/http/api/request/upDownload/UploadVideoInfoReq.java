/*
 * Reports the state of a course's recorded video. status is the int code, and the video fields
 * have their own setters, so a caller can send a status alone.
 */
package cn.teltaren.android.qtapplib.http.api.request.upDownload;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * The state of a course's recorded video; with status 2 (uploaded) also its URL, name and
 * storage id.
 */
public class UploadVideoInfoReq extends BaseReq {
    private String courseId;
    private int status;
    private String videoUrl;
    private String videoName;
    /**
     * videoId is a long and stays 0 when only a status is sent.
     */
    private long videoId;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
