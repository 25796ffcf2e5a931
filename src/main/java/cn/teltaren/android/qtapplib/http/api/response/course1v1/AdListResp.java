/*
 * Response wrapping a list of AdBean items beside the BaseResp fields. items stays null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class AdListResp extends BaseResp {
	private List<AdBean> items;

	public List<AdBean> getItems() {
		return items;
	}

	public void setItems(List<AdBean> items) {
		this.items = items;
	}

}
