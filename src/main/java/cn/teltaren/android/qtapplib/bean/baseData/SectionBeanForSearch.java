/*
 * Search-filter holder for one school section: its id and name plus the grade and subject options
 * offered under it. Both lists hold CourseConditionItemBean entries and are null until a setter
 * assigns them. There is no validation or copying, so callers share the lists they pass in.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import cn.teltaren.android.qtapplib.bean.schedule.CourseConditionItemBean;

import java.util.List;

public class SectionBeanForSearch {
    /**
     * Defaults to 0 when not set, so 0 cannot mark a real section unless the data uses it that
     * way.
     */
    private long sectionId;
    private String sectionName;
    /**
     * Stored as given by the caller, so later changes to the passed list show up here as well.
     */
    private List<CourseConditionItemBean> gradeList;
    private List<CourseConditionItemBean> subjectList;

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public List<CourseConditionItemBean> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<CourseConditionItemBean> gradeList) {
        this.gradeList = gradeList;
    }

    public List<CourseConditionItemBean> getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(List<CourseConditionItemBean> subjectList) {
        this.subjectList = subjectList;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
