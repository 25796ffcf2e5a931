/*
 * Since it is neither final nor abstract, it can be sent on its own or extended to inherit the
 * homework id setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.homework;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

/**
 * Base of the requests about one homework.
 */
public class BaseHomeworkReq extends BaseReq {
    private String homeworkId;

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }
}
