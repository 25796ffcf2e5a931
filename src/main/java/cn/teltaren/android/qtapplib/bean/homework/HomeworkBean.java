/*
 * Holds the title of one question page, and that title getter is the bean's only accessor.
 */
package cn.teltaren.android.qtapplib.bean.homework;

/**
 * One question page of a homework, as listed in its detail.
 */
public class HomeworkBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
