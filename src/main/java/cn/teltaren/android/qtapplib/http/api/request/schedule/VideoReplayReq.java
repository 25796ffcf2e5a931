/*
 * Asks for a replay by section id; here the id is a string, not a long.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class VideoReplayReq extends BaseReq {
    private String sectionId;

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
}
