/*
 * Holds the course notice entries for a response as a list of CourseNoticeBean, null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseNoticeBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class CourseNoticeResp extends BaseResp {

    /**
     * Has no access modifier, so classes in this package can read or replace it without going
     * through the accessors.
     */
    List<CourseNoticeBean> items;

    public List<CourseNoticeBean> getItems() {
        return items;
    }

    public void setItems(List<CourseNoticeBean> items) {
        this.items = items;
    }
}
