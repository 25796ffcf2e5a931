/*
 * Holds a single invite code. Unlike the schedule requests, it does not extend BaseReq, so it
 * carries only this field.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class JoinClassroomReq {
	String inviteCode;

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

}
