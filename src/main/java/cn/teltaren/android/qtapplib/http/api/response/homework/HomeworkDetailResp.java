/*
 * Holds the detail of one homework for a response: the answer list, the content list, an id and a
 * type code, each kept independently. Nothing here checks that answers line up with homeworks, and
 * the getters return the stored lists themselves, so changes made through them reach this object.
 */
package cn.teltaren.android.qtapplib.http.api.response.homework;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

/**
 * 作业详情返回
 */
public class HomeworkDetailResp extends BaseResp{

    /**
     * 作业答案
     */
    private List<HomeworkAnswerBean> answers;
    /**
     * 作业具体内容
     */
    private List<HomeworkBean> homeworks;
    /**
     * 作业id
     */
    private String homeworkId;
    /**
     * 作业类型
     */
    private int homeworkType;

    public List<HomeworkAnswerBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<HomeworkAnswerBean> answers) {
        this.answers = answers;
    }

    /**
     * Returns null if setHomeworks was never called; callers should check before iterating.
     */
    public List<HomeworkBean> getHomeworks() {
        return homeworks;
    }

    public void setHomeworks(List<HomeworkBean> homeworks) {
        this.homeworks = homeworks;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    /**
     * Returns 0 when never set, because int fields default to zero, so an unset type cannot be
     * told apart from a real type 0.
     */
    public int getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(int homeworkType) {
        this.homeworkType = homeworkType;
    }
}
