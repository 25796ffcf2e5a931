/*
 * Request body reporting the results of a quiz. It uses the same course, page, test-order and type
 * fields as SendQuizReq, plus counts and two lists: per-answer details and a ranking of members.
 * Every field is set through a plain setter, so the caller must fill in the counts and the lists
 * so that they agree.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import cn.teltaren.android.qtapplib.bean.QuizResultBean;
import cn.teltaren.android.qtapplib.bean.QuizUserResultBean;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

import java.util.List;

public class SendQuizResultReq extends BaseReq {

    private String courseId;
    private int pageId;
    /**
     * rightCount, answerCount and answerTotalCount are primitive ints defaulting to 0; no setter
     * compares them with one another or with the list sizes.
     */
    private int rightCount;
    private int testOrder;
    private int answerCount;
    private int answerTotalCount;
    private int testType;
    private String courseImage;
    /**
     * Both lists are stored by reference and stay null until their setters are called.
     */
    private List<QuizResultBean> answerDetails; // 答案详情.
    private List<QuizUserResultBean> answerMemberRank; // 排名列表.

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getTestOrder() {
        return testOrder;
    }

    public void setTestOrder(int testOrder) {
        this.testOrder = testOrder;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerTotalCount() {
        return answerTotalCount;
    }

    public void setAnswerTotalCount(int answerTotalCount) {
        this.answerTotalCount = answerTotalCount;
    }

    public int getTestType() {
        return testType;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public String getCourseImage() {
        return courseImage;
    }

    public void setCourseImage(String courseImage) {
        this.courseImage = courseImage;
    }

    public List<QuizResultBean> getAnswerDetails() {
        return answerDetails;
    }

    public void setAnswerDetails(List<QuizResultBean> answerDetails) {
        this.answerDetails = answerDetails;
    }

    public List<QuizUserResultBean> getAnswerMemberRank() {
        return answerMemberRank;
    }

    public void setAnswerMemberRank(List<QuizUserResultBean> answerMemberRank) {
        this.answerMemberRank = answerMemberRank;
    }


}
