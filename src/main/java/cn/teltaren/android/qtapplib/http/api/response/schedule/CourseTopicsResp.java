/*
 * Holds the course topic entries for a response as a list of CourseTopicsBean, null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseTopicsBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class CourseTopicsResp extends BaseResp {
    /**
     * Package-private, so it can be reached directly from this package, bypassing the accessors.
     */
    List<CourseTopicsBean> items;

    public List<CourseTopicsBean> getItems() {
        return items;
    }

    public void setItems(List<CourseTopicsBean> items) {
        this.items = items;
    }
}
