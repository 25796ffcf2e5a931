/*
 * Carries a course name and, in courseDataUrl, a list of CourseReplayInfoBean objects rather than
 * plain URL strings; both have getters only.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class GetPlayInfoResp extends BaseResp {
    private String courseName;
    private List<CourseReplayInfoBean> courseDataUrl;

    public String getCourseName() {
        return courseName;
    }

    public List<CourseReplayInfoBean> getCourseDataUrl() {
        return courseDataUrl;
    }
}
