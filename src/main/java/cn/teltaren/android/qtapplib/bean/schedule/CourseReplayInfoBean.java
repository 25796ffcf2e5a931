/*
 * Write-only holder for one replay file: its fields are set through setters, and no getter is
 * defined here.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * One file of a course replay: its url, size in bytes, page and type.
 */
public class CourseReplayInfoBean {
    private String url;
    /**
     * size is a long, so files larger than 2 GB still fit.
     */
    private long size;
    private int pageId;
    private int type;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
