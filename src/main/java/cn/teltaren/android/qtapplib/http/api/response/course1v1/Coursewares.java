/*
 * Holds a list of ImageBean pages behind a getter; nothing here sets it, so it may be null.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.ImageBean;

import java.util.List;

/**
 * One group of courseware pages.
 */
public class Coursewares {
    private List<ImageBean> coursewares;

    public List<ImageBean> getCoursewares() {
        return coursewares;
    }
}
