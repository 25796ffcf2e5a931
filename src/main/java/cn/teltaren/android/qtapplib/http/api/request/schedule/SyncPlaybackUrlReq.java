/*
 * Sends one course's replay data as a list of CourseReplayInfoBean. The setter keeps the caller's
 * list reference, so later changes to that list show in the request.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

import java.util.List;

public class SyncPlaybackUrlReq extends BaseReq {
    private String courseId;
    private List<CourseReplayInfoBean> courseDataUrl;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseDataUrl(List<CourseReplayInfoBean> courseDataUrl) {
        this.courseDataUrl = courseDataUrl;
    }
}
