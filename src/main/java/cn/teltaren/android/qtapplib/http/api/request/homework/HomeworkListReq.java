/*
 * Pages through homework filtered by type, subject and grade. It extends BaseReq directly, not
 * BaseHomeworkReq, because it names no single homework.
 */
package cn.teltaren.android.qtapplib.http.api.request.homework;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class HomeworkListReq extends BaseReq {
    /**
     * homeworkType is an int code that defaults to 0 when no setter is called.
     */
    private int homeworkType;
    private String subjectId;
    private String gradeId;
    private int pageNo;
    private int pageSize;

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
