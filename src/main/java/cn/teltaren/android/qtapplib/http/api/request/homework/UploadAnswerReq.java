/*
 * Homework request that sends a list of BaseHomeworkAnswerBean items as a student's answer, on top
 * of the fields inherited from BaseHomeworkReq.
 */
package cn.teltaren.android.qtapplib.http.api.request.homework;

import cn.teltaren.android.qtapplib.bean.homework.BaseHomeworkAnswerBean;

import java.util.List;

/**
 * 学员提交的作业文件.
 */
public class UploadAnswerReq extends BaseHomeworkReq {

    /**
     * Null until setItems is called; the caller's list is stored by reference.
     */
    private List<BaseHomeworkAnswerBean> items;

    public List<BaseHomeworkAnswerBean> getItems() {
        return items;
    }

    public void setItems(List<BaseHomeworkAnswerBean> items) {
        this.items = items;
    }
}
