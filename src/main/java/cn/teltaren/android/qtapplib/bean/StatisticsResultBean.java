/*
 * Gathers quiz statistics for one page and quiz: submitted-answer count, student total,
 * right-answer count, an int array of answers, lists of QuizResultBean and QuizUserBean, and a
 * course image reference. It is a plain holder. One constructor fills every field except
 * coustTimeSlef, the no-argument one leaves all fields at their defaults, and setters change
 * single values. It implements Serializable so it can go through Java serialization, which also
 * writes the array and both lists.
 */
package cn.teltaren.android.qtapplib.bean;

import java.io.Serializable;
import java.util.List;

public class StatisticsResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int quizId;
    private int pageId;
    private int submitAnswerCount;
    private int studentCount;
    private int coustTimeSlef;
    private int rightCount;
    private int[] answer;
    /**
     * Serializing this bean throws NotSerializableException if either list holds an element whose
     * class is not Serializable.
     */
    private List<QuizResultBean> quizResultList;
    private List<QuizUserBean> userList;
    private String courseImage;

    /**
     * Parameters come in a different order from the fields (pageId first, rightCount last), so
     * positional callers must follow this signature. coustTimeSlef is not a parameter and stays 0.
     * The array and lists are stored as given, so later changes the caller makes to them show up
     * here.
     */
    public StatisticsResultBean(int pageId, int type, int quizId, int submitAnswerCount, int studentCount, int[] answer, List<QuizResultBean> quizResultList, List<QuizUserBean> userList, String courseImage, int rightCount) {
        this.pageId = pageId;
        this.type = type;
        this.quizId = quizId;
        this.submitAnswerCount = submitAnswerCount;
        this.studentCount = studentCount;
        this.answer = answer;
        this.quizResultList = quizResultList;
        this.userList = userList;
        this.courseImage = courseImage;
        this.rightCount = rightCount;
    }

    public StatisticsResultBean() {

    }

    public int getCoustTimeSlef() {
        return coustTimeSlef;
    }

    public void setCoustTimeSlef(int coustTimeSlef) {
        this.coustTimeSlef = coustTimeSlef;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    /**
     * Returns the stored array itself, so writing into it changes this bean's data.
     */
    public int[] getAnswer() {
        return answer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubmitAnswerCount() {
        return submitAnswerCount;
    }

    public void setSubmitAnswerCount(int submitAnswerCount) {
        this.submitAnswerCount = submitAnswerCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public void setAnswer(int[] answer) {
        this.answer = answer;
    }

    public List<QuizResultBean> getQuizResultList() {
        return quizResultList;
    }

    public void setQuizResultList(List<QuizResultBean> quizResultList) {
        this.quizResultList = quizResultList;
    }

    public List<QuizUserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<QuizUserBean> userList) {
        this.userList = userList;
    }

}
