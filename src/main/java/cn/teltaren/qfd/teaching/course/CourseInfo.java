/*
 * Maps a one-to-one course onto the waiting screen's lesson info by copying five values: the
 * title, the teacher's avatar and name, and the start and end times.
 */
package cn.teltaren.qfd.teaching.course;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

/**
 * Builds the waiting screen's lesson info from a one-to-one course.
 */
public class CourseInfo {

    public cn.teltaren.qfd.teaching.bean.CourseInfo from(Course1V1Bean course) {
        cn.teltaren.qfd.teaching.bean.CourseInfo info = new cn.teltaren.qfd.teaching.bean.CourseInfo();
        info.title = course.getTitle();
        info.headImageUrl = course.getTeaHeadImg();
        info.teacherName = course.getTeaName();
        info.startTime = course.getStartTime();
        info.endTime = course.getEndTime();
        return info;
    }
}
