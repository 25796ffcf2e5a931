/*
 * Response wrapping a list of QqunBean items on top of BaseResp. items stays null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.QqunBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class QqunResp  extends BaseResp {
	private List<QqunBean> items;

	public List<QqunBean> getItems() {
		return items;
	}

	public void setItems(List<QqunBean> items) {
		this.items = items;
	}
}
