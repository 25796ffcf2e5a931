/*
 * Read-only view of a course inside an order's detail. It keeps the teachers and tags as nested
 * beans and exposes every field through a getter.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import java.util.List;

/**
 * A course in an order's detail, with its teachers and tags.
 */
public class CourseOrderDetailCourseBean {
    private String courseId;
    private int courseType;
    private String title;
    private String coverUrl;
    private String price;
    /**
     * courseCount and price are text and are read as they are, without parsing.
     */
    private String courseCount;
    private int status;
    private int saleStatus;
    private String allTeachersId;
    private List<CourseTeacherInfoBean> teachers;
    private List<CourseTagBean> tags;

    public String getCourseId() {
        return courseId;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getCourseCount() {
        return courseCount;
    }

    public int getStatus() {
        return status;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public String getAllTeachersId() {
        return allTeachersId;
    }

    public List<CourseTeacherInfoBean> getTeachers() {
        // No empty-list default is given, so teachers or tags may be null when the data left them
        // out.
        return teachers;
    }

    public List<CourseTagBean> getTags() {
        return tags;
    }
}
