/*
 * Carries courseware pages as a list of ImageBean in items, returned as the same reference without
 * copying.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class CoursewaresResp extends BaseResp {
    private List<ImageBean> items;

    public List<ImageBean> getItems() {
        return items;
    }
}
