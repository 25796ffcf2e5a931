/*
 * Plain holder that bundles a course schedule object, a course id, a file path, a video thumbnail
 * and a video file path; it is neither persisted nor parcelable.
 */
package cn.teltaren.android.qtapplib.bean;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.utils.StringUtils;

public class ParamteClass {
    private OTMScheduleDto mCourseBean;
    private String mCourseId;
    private String filepath;
    private String mVideoThumb;
    private String videoFilePath;

    /**
     * The three path getters return an empty string when StringUtils.isEmpty reports the stored
     * value empty, while getmCourseBean and getCourseId return the raw field, which can be null.
     */
    public String getFilepath() {
        return StringUtils.isEmpty(filepath) ? "" : filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }


    public String getmVideoThumb() {
        return StringUtils.isEmpty(mVideoThumb) ? "" : mVideoThumb;
    }

    public void setmVideoThumb(String mVideoThumb) {
        this.mVideoThumb = mVideoThumb;
    }

    public String getVideoFilePath() {
        return StringUtils.isEmpty(videoFilePath) ? "" : videoFilePath;
    }

    public void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public OTMScheduleDto getmCourseBean() {
        return mCourseBean;
    }

    public void setmCourseBean(OTMScheduleDto mCourseBean) {
        this.mCourseBean = mCourseBean;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public void setCoursdId(String mCourseId) {
        this.mCourseId = mCourseId;
    }

}
