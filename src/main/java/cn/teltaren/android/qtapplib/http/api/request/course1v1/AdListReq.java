/*
 * Asks for the ads of one placement, narrowed by section id; both numbers are 0 until they are
 * set.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Ads of one place: type 1 course home, 2 appointment page, 3 splash.
 */
public class AdListReq extends BaseReq {
    private int type;
    private long sectionId;

    public void setType(int type) {
        this.type = type;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }
}
