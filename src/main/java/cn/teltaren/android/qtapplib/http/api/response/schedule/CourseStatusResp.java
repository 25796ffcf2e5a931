/*
 * Carries a list of CourseStatusBean in items, returned as the same reference and possibly null.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class CourseStatusResp extends BaseResp {
    private List<CourseStatusBean> items;

    public List<CourseStatusBean> getItems() {
        return items;
    }
}
