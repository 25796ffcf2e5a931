package cn.teltaren.android.qtapplib.bean.homework;

/**
 * One question page of a homework, as listed in its detail. The app reads no field of it.
 */
public class HomeworkBean {
}
