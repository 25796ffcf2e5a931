/*
 * ORMLite row, stored in the table named DoodleActionBean rather than one named after the class,
 * that keeps a brush-path description as one string, keyed by homework id and answer id, plus the
 * row id and user label from BaseBean.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Description :  画笔的路径信息类
 */

@DatabaseTable(tableName = "DoodleActionBean")
public class CorrectActionBean extends BaseBean {

    @DatabaseField
    private String homeworkId;  //作业id

    @DatabaseField
    private String answersId;  //题号信息

    @DatabaseField
    private String actionJson; //画笔的路径信息

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getAnswersId() {
        return answersId;
    }

    public void setAnswersId(String answersId) {
        this.answersId = answersId;
    }

    public String getActionJson() {
        return actionJson;
    }

    public void setActionJson(String actionJson) {
        this.actionJson = actionJson;
    }

}
