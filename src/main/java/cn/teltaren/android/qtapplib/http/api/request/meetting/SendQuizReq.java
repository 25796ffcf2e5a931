/*
 * Request body that sends one quiz from a course. The quiz is located by page id and test order,
 * and it carries a test type, a course image and a list of answer strings. The class holds values
 * only and checks none of them.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

import java.util.List;

public class SendQuizReq extends BaseReq {
    private String courseId;
    /**
     * pageId, testOrder and testType are primitive ints and default to 0, so an unset one cannot
     * be told apart from an explicit 0.
     */
    private int pageId;
    private int testOrder;
    private int testType;
    private String courseImage;
    /**
     * Stored by reference and null until set; the class gives no meaning to the order or format of
     * the strings.
     */
    private List<String> answer;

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

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }
}
