/*
 * Request body that adds a course ID, a sketch ID and a sign value to the shared BaseReq fields.
 * Its getters and setters store and return values without checks.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.utils.MD5Tools;

public class ClassRoomIdReq extends BaseReq {

	private String courseId;//课程ID
	private String sketchId;//教案ID
	/**
	 * Each new instance computes sign once, by running MD5Tools.MD5 over a fixed string. setSign
	 * overwrites that value.
	 */
	private String sign= MD5Tools.MD5("SIGN_KEY_PLACEHOLDER");

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getSketchId() {
		return sketchId;
	}

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
