/*
 * Response bean carrying the server's current time as a string; the getter returns "" in place of
 * any value StringUtils.isEmpty judges empty.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.utils.StringUtils;

public class ServerTime extends BaseResp {
		
	private String systemCurrTime;

	public String getSystemCurrTime() {
		return StringUtils.isEmpty(systemCurrTime)?"":systemCurrTime;
	}

	public void setSystemCurrTime(String systemCurrTime) {
		this.systemCurrTime = systemCurrTime;
	}
	
	
}
