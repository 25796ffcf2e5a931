/*
 * Request body for posting an evaluation of a course participant. It carries free text, several
 * experience scores and a list of ExpItem entries. Each ExpItem names an experience, a detail and
 * a label. The class holds the values only: nothing checks them or relates the scores to one
 * another.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

import java.util.List;

public class PostEvaluateReq extends BaseReq {
    private String courseId;
    private String targetUid;
    private String evaluate;
    /**
     * The score fields are primitive ints, so any score left unset is sent as 0.
     */
    private int    exp;
    private int classroomExp;
    private int knowledgeExp;
    /**
     * No setter checks that exp matches the classroom, knowledge and combo scores; the caller sets
     * each one.
     */
    private int comboExp;
    /**
     * Null until setExpItems is called; the list reference is stored as given, so later changes to
     * that list show up in this request.
     */
    private List<ExpItem> expItems;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getClassroomExp() {
        return classroomExp;
    }

    public void setClassroomExp(int classroomExp) {
        this.classroomExp = classroomExp;
    }

    public int getKnowledgeExp() {
        return knowledgeExp;
    }

    public void setKnowledgeExp(int knowledgeExp) {
        this.knowledgeExp = knowledgeExp;
    }

    public int getComboExp() {
        return comboExp;
    }

    public void setComboExp(int comboExp) {
        this.comboExp = comboExp;
    }

    public List<ExpItem> getExpItems() {
        return expItems;
    }

    public void setExpItems(List<ExpItem> expItems) {
        this.expItems = expItems;
    }

    /**
     * One entry of expItems, made of string ids only; labelId starts as "0" while expId and
     * detailId start as null.
     */
    public static class ExpItem{
        private String expId;
        private String detailId;
        /**
         * The default "0" means an entry built without setLabelId still sends a label id instead
         * of null.
         */
        private String labelId = "0";

        public String getExpId() {
            return expId;
        }

        public void setExpId(String expId) {
            this.expId = expId;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public String getLabelId() {
            return labelId;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }
    }
}
