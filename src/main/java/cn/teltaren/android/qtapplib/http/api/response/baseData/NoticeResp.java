/*
 * Response wrapping a list of NoticeBean items. items is public, so it can be read or replaced
 * directly as well as through the getter and setter.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

public class NoticeResp extends BaseResp {
	public List<NoticeBean> items;

	public List<NoticeBean> getItems() {
		return items;
	}

	public void setItems(List<NoticeBean> items) {
		this.items = items;
	}

}
