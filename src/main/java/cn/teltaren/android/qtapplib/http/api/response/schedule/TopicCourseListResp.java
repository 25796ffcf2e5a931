package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class TopicCourseListResp extends BaseResp {

    List<TopicItemBean> items;

    public List<TopicItemBean> getItems() {
        return items;
    }

    public void setItems(List<TopicItemBean> items) {
        this.items = items;
    }
}
