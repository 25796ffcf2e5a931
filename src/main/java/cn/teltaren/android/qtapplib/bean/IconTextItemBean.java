/*
 * Display model for one row of an icon-and-text list. It carries an item id, an optional icon, a
 * title and a description with their text sizes and colors, a description image, selection and
 * trailing-arrow flags, background resources and a click listener. Each overloaded constructor
 * fills only the fields it takes. Everything else keeps the Java defaults until a setter changes
 * it: 0 for resource ids, sizes and colors, null for the strings and the listener, and false for
 * both flags.
 */
package cn.teltaren.android.qtapplib.bean;

import android.view.View;

/**
 * @name IconTextItemBean
 */
public class IconTextItemBean {
	
	/**
	 * Every constructor except the no-argument one sets this id, so rows built through any of them
	 * can be told apart by it.
	 */
	private int itemId;
	private int iconImageResId;
	private int titleTextSize;
	private int titleTextColor;
	private int selectedBgReseId;
	private boolean isSelected = false;
	private boolean isArrow = false;
	/**
	 * The bean holds the listener directly; a listener that captures a View or an Activity keeps
	 * that object reachable for as long as the bean lives.
	 */
	private View.OnClickListener onClickListener;
	private int clickBgResId;
	private String title;
	private String desc;
	private int descTextSize;
	private int descTextColor;
	private int descImageResId;

	public IconTextItemBean() {
	}
	
	/**
	 * 图标、标题、描述，是否带有向右的箭头
	 */
	public IconTextItemBean(int itemId, int iconImageResId, String title, String desc, boolean isArrow) {
		super();
		this.itemId = itemId;
		this.iconImageResId = iconImageResId;
		this.title = title;
		this.desc = desc;
		this.isArrow = isArrow;
	}
	
	/**
	 * 标题，没有描述
	 */
	public IconTextItemBean(int itemId, String title) {
		// Only the id and title are set here, so isArrow stays false and desc stays null.
		super();
		this.itemId = itemId;
		this.title = title;
	}
	
	/**
	 * 标题和描述
	 */
	public IconTextItemBean(int itemId, String title,String desc) {
		super();
		this.itemId = itemId;
		this.title = title;
		this.desc = desc;
	}
	
	/**
	 * 标题和描述，是否带有向右的箭头
	 */
	public IconTextItemBean(int itemId, String title,String desc, boolean isArrow) {
		super();
		this.itemId = itemId;
		this.title = title;
		this.desc = desc;
		this.isArrow = isArrow;
	}

	/**
	 * 图标、标题，是否带有向右的箭头
	 */
	public IconTextItemBean(int itemId, int iconImageResId, String title, boolean isArrow) {
		// This is the five-argument icon constructor without desc, which therefore stays null.
		super();
		this.itemId = itemId;
		this.iconImageResId = iconImageResId;
		this.title = title;
		this.isArrow = isArrow;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getClickBgResId() {
		return clickBgResId;
	}

	public void setClickBgResId(int clickBgResId) {
		this.clickBgResId = clickBgResId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getSelectedBgReseId() {
		return selectedBgReseId;
	}

	public void setSelectedBgReseId(int selectedBgReseId) {
		this.selectedBgReseId = selectedBgReseId;
	}

	public int getIconImageResId() {
		return iconImageResId;
	}

	public void setIconImageResId(int iconImageResId) {
		this.iconImageResId = iconImageResId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleTextSize() {
		return titleTextSize;
	}

	public void setTitleTextSize(int titleTextSize) {
		this.titleTextSize = titleTextSize;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getDescTextSize() {
		return descTextSize;
	}

	public void setDescTextSize(int descTextSize) {
		this.descTextSize = descTextSize;
	}

	public int getDescTextColor() {
		return descTextColor;
	}

	public void setDescTextColor(int descTextColor) {
		this.descTextColor = descTextColor;
	}

	public int getDescImageResId() {
		return descImageResId;
	}

	public void setDescImageResId(int descImageResId) {
		this.descImageResId = descImageResId;
	}

	public boolean isArrow() {
		return isArrow;
	}

	public void setIsArrow(boolean isArrow) {
		this.isArrow = isArrow;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
