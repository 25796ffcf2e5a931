/*
 * Holds the subject entries with icons for a response as a list of SubjectWithIconBean, null until
 * set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.SubjectWithIconBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class SubjectWitchIconResp extends BaseResp {

    List<SubjectWithIconBean> items;

    public List<SubjectWithIconBean> getItems() {
        return items;
    }

    public void setItems(List<SubjectWithIconBean> items) {
        this.items = items;
    }
}
