/*
 * Describes one video upload for a schedule: the schedule id as a long, the video's place in order
 * as an int, and a free-text remark.
 */
package cn.teltaren.android.qtapplib.http.api.request.upDownload;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class UploadVideoReq extends BaseReq {
    private long scheduleId;
    private int videoOrder;
    private String remark;

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setVideoOrder(int videoOrder) {
        this.videoOrder = videoOrder;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
