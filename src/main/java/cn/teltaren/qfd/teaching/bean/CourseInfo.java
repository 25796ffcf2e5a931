/*
 * Plain mutable holder with no logic; course.CourseInfo.from fills every field.
 */
package cn.teltaren.qfd.teaching.bean;

/**
 * What the waiting screen shows of a lesson: title, teacher and scheduled times (ms).
 */
public class CourseInfo {
    public String title;
    public String headImageUrl;
    public String teacherName;
    public long startTime;
    public long endTime;
}
