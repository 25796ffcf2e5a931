package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A notice of a course. The app reads no field of it.
 */
public class CourseNoticeBean {
}
