/*
 * Read-only tag of a topic course, with a name and a type number exposed through getters.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A tag of a topic course; type 2 is drawn highlighted.
 */
public class TopicCourseTagBean {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
