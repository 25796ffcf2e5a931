/*
 * Carries a list of OTMScheduleDto in items, returned as the same reference and possibly null.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class OTMScheduleResp extends BaseResp {
    private List<OTMScheduleDto> items;

    public List<OTMScheduleDto> getItems() {
        return items;
    }
}
