/*
 * Carries a school search narrowed by area code, school name and grade, fetched one page at a
 * time. Callers fill it through setters, and nothing here reads the fields back.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class SchoolReq extends BaseReq {
    private String areaCode;
    private String schoolName;
    private String gradeId;
    /**
     * If never set, pageNo and pageSize stay at the Java int default of 0.
     */
    private int pageNo;
    private int pageSize;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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
