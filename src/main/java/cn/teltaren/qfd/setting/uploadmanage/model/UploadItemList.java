/*
 * Serializable wrapper that carries a list of UploadItem objects as a single value.
 */
package cn.teltaren.qfd.setting.uploadmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 上传项集合(包装类)
 */
public class UploadItemList implements Serializable {
	/**
	 * Null until setItems runs.
	 */
	private List<UploadItem> items;

	public List<UploadItem> getItems() {
		return items;
	}

	public void setItems(List<UploadItem> items) {
		this.items = items;
	}

	
}
