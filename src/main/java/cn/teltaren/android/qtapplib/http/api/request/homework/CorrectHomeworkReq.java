/*
 * Homework request that marks one answer, named by answerId, with an integer check value, on top
 * of the fields it inherits from BaseHomeworkReq.
 */
package cn.teltaren.android.qtapplib.http.api.request.homework;

public class CorrectHomeworkReq extends BaseHomeworkReq {

    private String answerId;

    /**
     * A primitive int, so it is 0 when setCheck is never called; this class defines no constants
     * for its values.
     */
    private int check;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
