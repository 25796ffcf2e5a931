/*
 * Returns grades and subjects together as two separate lists; each getter returns the stored list
 * itself, or null if it was never filled.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

/**
 * The grades and subjects offered in the pickers.
 */
public class CommonGradeAndSubjectResp extends BaseResp {
    private List<GradeBean> grades;
    private List<SubjectBean> subjects;

    public List<GradeBean> getGrades() {
        return grades;
    }

    public List<SubjectBean> getSubjects() {
        return subjects;
    }
}
