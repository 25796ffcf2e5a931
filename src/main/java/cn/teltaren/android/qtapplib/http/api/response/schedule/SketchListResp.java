/*
 * Holds the sketch entries for a response as a list of SketchBean, null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class SketchListResp extends BaseResp {

    List<SketchBean> items;

    public List<SketchBean> getItems() {
        return items;
    }

    public void setItems(List<SketchBean> items) {
        this.items = items;
    }
}
