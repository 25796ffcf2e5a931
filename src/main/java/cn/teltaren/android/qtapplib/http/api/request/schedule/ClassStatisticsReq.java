/*
 * Sends one course's class statistics: a start and an end time as longs, and classTime as an int.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class ClassStatisticsReq extends BaseReq {
    private String courseId;
    /**
     * startTime and endTime have independent setters; all three numbers stay 0 if not set.
     */
    private long startTime;
    private long endTime;
    private int classTime;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setClassTime(int classTime) {
        this.classTime = classTime;
    }
}
