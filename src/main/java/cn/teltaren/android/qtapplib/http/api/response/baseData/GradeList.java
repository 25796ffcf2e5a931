/*
 * Not a BaseResp: it wraps just one list and serves as an element of GradeResp.items.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * The grades of one section.
 */
public class GradeList {
    private List<GradeBean> gradeList;

    public List<GradeBean> getGradeList() {
        return gradeList;
    }
}
