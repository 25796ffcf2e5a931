/*
 * Read-only comment on a course; ts is a long because a millisecond time does not fit in an int.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * A student's comment on a course: text, rating (stars) and time in milliseconds.
 */
public class CommentBean {
    private String content;
    private int rating;
    private long ts;

    public String getContent() {
        return content;
    }

    public int getRating() {
        return rating;
    }

    public long getTs() {
        return ts;
    }
}
