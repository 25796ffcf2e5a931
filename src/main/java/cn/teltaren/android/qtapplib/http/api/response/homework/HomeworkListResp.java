/*
 * Holds the homework list for a response as one list of HomeworkListBean, shared by reference
 * through the getter and setter.
 */
package cn.teltaren.android.qtapplib.http.api.response.homework;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

/**
 * 作业列表返回
 */

public class HomeworkListResp extends BaseResp {

    /**
     * 作业列表数据
     */
    private List<HomeworkListBean> items;

    /**
     * Returns null until setItems is called.
     */
    public List<HomeworkListBean> getItems() {
        return items;
    }

    public void setItems(List<HomeworkListBean> items) {
        this.items = items;
    }
}
