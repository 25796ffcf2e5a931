/*
 * Read-only home page topic: a title, a description, an image address and a layout number, each
 * with a getter only.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A course topic on the home page; layout picks the item's layout.
 */
public class CourseTopicsBean {
    private String title;
    private String desc;
    private String topicImgUrl;
    private int layout;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public int getLayout() {
        return layout;
    }
}
