/*
 * Holds the banner entries for a response as a list of BannerBean, returned by reference and null
 * until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class BannerResp extends BaseResp {

    private List<BannerBean> items;

    public List<BannerBean> getItems() {
        return items;
    }

    public void setItems(List<BannerBean> items) {
        this.items = items;
    }
}
