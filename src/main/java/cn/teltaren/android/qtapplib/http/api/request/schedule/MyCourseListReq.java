/*
 * Request body for listing the user's courses. It carries a list type, a pull type, a size, a dt
 * value, a subject ID, a course type and a visit type on top of BaseReq. Every field is primitive,
 * so a field left unset holds 0, not null.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class MyCourseListReq extends BaseReq {
	/**
	 * These are the two values defined for type. setType accepts any int, so other values pass
	 * through unchecked.
	 */
	public static final int MY_COURSE_TYPE_WAIT=1;//待上课
	public static final int MY_COURSE_TYPE_ALREADY=2;//已上课
	private int type;
	private int pullType;
	private int size;
	/**
	 * dt and subjectId are longs while the other fields are ints. Keep that when copying values in
	 * from wider types.
	 */
	private long dt;
	private long subjectId;
	private int courseType;
	private int visitType;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getPullType() {
		return pullType;
	}
	public void setPullType(int pullType) {
		this.pullType = pullType;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public long getDt() {
		return dt;
	}
	public void setDt(long dt) {
		this.dt = dt;
	}
	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public int getCourseType() {
		return courseType;
	}
	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}
	public int getVisitType() {
		return visitType;
	}
	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}
	
}
