/*
 * Plain holder with four public fields and no methods, filled and read directly.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

public class UserAttrBean {
	/**
	* 留言者服务器标示
	*/
	public int level;

	/**
	 * 留言者名称
	 */
	public String name;

	/**
	 * 留言者头像
	 */
	public String headImg;

	/**
	 * 留言者专属学校
	 */
	public String schoolCode;
}
