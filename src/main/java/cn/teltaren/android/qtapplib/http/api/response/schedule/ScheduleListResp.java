/*
 * Carries a list of ScheduleBean in items, returned as the same reference and possibly null.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.ScheduleBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class ScheduleListResp extends BaseResp {
    private List<ScheduleBean> items;

    public List<ScheduleBean> getItems() {
        return items;
    }
}
