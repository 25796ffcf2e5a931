/*
 * Holds the directory entries for a series course as a list of SeriesCourseDirectoryBean.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.SeriesCourseDirectoryBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class SeriesCourseDirectoryResp extends BaseResp {

    /**
     * Package-private and null until set; code in this package can read it directly.
     */
    List<SeriesCourseDirectoryBean> items;

    public List<SeriesCourseDirectoryBean> getItems() {
        return items;
    }

    public void setItems(List<SeriesCourseDirectoryBean> items) {
        this.items = items;
    }
}
