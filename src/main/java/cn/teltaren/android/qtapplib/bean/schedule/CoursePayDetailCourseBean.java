package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A course listed in a payment's detail. The app reads no field of it.
 */
public class CoursePayDetailCourseBean {
}
