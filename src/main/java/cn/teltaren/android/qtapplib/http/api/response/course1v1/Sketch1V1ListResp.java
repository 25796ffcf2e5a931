/*
 * Response wrapping a list of Sketch1V1Bean items beside the BaseResp fields. items stays null
 * until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class Sketch1V1ListResp extends BaseResp {
	private List<Sketch1V1Bean> items;

	public List<Sketch1V1Bean> getItems() {
		return items;
	}

	public void setItems(List<Sketch1V1Bean> items) {
		this.items = items;
	}

}
