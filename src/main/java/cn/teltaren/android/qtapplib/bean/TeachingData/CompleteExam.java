/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

public class CompleteExam {
}
