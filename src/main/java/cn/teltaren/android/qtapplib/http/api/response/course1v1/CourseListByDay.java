/*
 * Groups Course1V1Bean entries under one long date value. It does not extend BaseResp. toString
 * prints both fields, showing courses through the list's own toString, or null when unset.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

import java.util.List;

public class CourseListByDay {
    /**
     * date is a plain long. This class fixes no unit or time zone for it.
     */
    private long date;
    private List<Course1V1Bean> courses ;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<Course1V1Bean> getCourses() {
        return courses;
    }

    public void setCourses(List<Course1V1Bean> courses) {
        this.courses = courses;
    }

    @Override
    public String toString() {
        return "CourseListByDay{" +
                "date=" + date +
                ", courses=" + courses +
                '}';
    }
}
