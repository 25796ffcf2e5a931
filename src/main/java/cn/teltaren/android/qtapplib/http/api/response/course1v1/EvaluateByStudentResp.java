/*
 * Carries a student's rating as three read-only fields; exp is a plain int, so an answer without
 * it reads as 0, the same as the no-rating-yet code.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * The student's rating of a course: comment, exp (1 good, 2 normal, 3 bad, 0 none yet) and time.
 */
public class EvaluateByStudentResp extends BaseResp {
    private String evaluate;
    private int exp;
    private long ts;

    public String getEvaluate() {
        return evaluate;
    }

    public int getExp() {
        return exp;
    }

    public long getTs() {
        return ts;
    }
}
