/*
 * Holds one option's tally in a quiz's statistics: the option number and how many students chose
 * it, both plain ints that stay 0 until set.
 */
package cn.teltaren.android.qtapplib.bean;

import java.io.Serializable;

/**
 * How many students picked one option of a quiz.
 */
public class QuizResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int answer; // 选项序号
    private int count; // 选择人数

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
