/*
 * Pairs a course id with a picture URL for the sync call; the two strings are set separately.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class SyncPicUrlReq extends BaseReq {
    private String courseId;
    private String picUrl;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
