/*
 * Holds one tag's name, readable only through its getter.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A tag shown on a course, such as a refund rule.
 */
public class CourseTagBean {
    private String name;

    public String getName() {
        return name;
    }
}
