/*
 * Read-only row of the homework list: every field has a getter and none has a setter.
 */
package cn.teltaren.android.qtapplib.bean.homework;

/**
 * A homework in the homework list. homeworkType indexes the state names (2 is shown to teachers
 * as waiting for correction); dt is the assignment time in milliseconds.
 */
public class HomeworkListBean {
    private String homeworkId;
    private String title;
    private String subTitle;
    private String teaName;
    private String stuName;
    /**
     * dt is a long because a millisecond time exceeds the int range.
     */
    private long dt;
    private int homeworkType;

    public String getHomeworkId() {
        return homeworkId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTeaName() {
        return teaName;
    }

    public String getStuName() {
        return stuName;
    }

    public long getDt() {
        return dt;
    }

    public int getHomeworkType() {
        return homeworkType;
    }
}
