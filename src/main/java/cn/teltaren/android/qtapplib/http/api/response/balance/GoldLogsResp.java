/*
 * Response that holds a list of GoldLogsBean entries beside the BaseResp fields. items stays null
 * until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.bean.userInfo.GoldLogsBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class GoldLogsResp extends BaseResp {
	private List<GoldLogsBean> items;

	public List<GoldLogsBean> getItems() {
		return items;
	}

	public void setItems(List<GoldLogsBean> items) {
		this.items = items;
	}
}
