/*
 * Lets the presenter read and write the chosen grade's code and name and attach the hosting
 * activity.
 */
package cn.teltaren.android.qtapplib.chatnotice.grade;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

public interface GradeSelector {

	public abstract String getGradeCode();

	public abstract void bindActivity(BaseActivity activity);

	public abstract void setGradeCode(String gradeCode);

	public abstract String getGradeName();

	public abstract void setGradeName(String gradeName);

}
