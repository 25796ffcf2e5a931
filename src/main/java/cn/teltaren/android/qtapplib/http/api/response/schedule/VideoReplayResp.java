/*
 * Holds the video replay entries for a response as a list of VideoReplayBean, null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class VideoReplayResp extends BaseResp {

    private List<VideoReplayBean> items;

    /**
     * Returns the same list object that was set, with no copy.
     */
    public List<VideoReplayBean> getItems() {
        return items;
    }

    public void setItems(List<VideoReplayBean> items) {
        this.items = items;
    }
}
