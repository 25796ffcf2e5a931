/*
 * Filters a paged course listing by subject, grade, sketch type and keyword, each set on its own
 * through its own setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class CourseIdAllReq extends BaseReq {
    private String subjectId;
    private String gradeId;
    /**
     * sketchType is an int code; if unset it stays 0, as do pageNo and pageSize.
     */
    private int sketchType;
    private String keyword;
    private int pageNo;
    private int pageSize;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setSketchType(int sketchType) {
        this.sketchType = sketchType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
