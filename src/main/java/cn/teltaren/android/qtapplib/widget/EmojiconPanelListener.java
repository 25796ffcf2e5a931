package cn.teltaren.android.qtapplib.widget;

import cn.teltaren.android.qtapplib.bean.Faceicon;

/**
 * Callbacks from the emoji panel to the view that hosts it. The panel decides when each one fires.
 */
public interface EmojiconPanelListener {
    /**
	 * Called when page is selected
	 * @param position	current page selected
	 */
	void onPageSelected(int position);
	
    /**
	 * Called when user selects a Faceicon in the panel
	 */
    void onFaceSelected(Faceicon faceicon);

	/**
	 * Called when user selects a Emojicon in the panel
	 */
	void onEmojiconSelected(Emojicon emojicon);

	/**
	 * Called when user click on the backspace button
	 */
	void onBackspace();
	/**
	 * Called when user click on the back button
	 */
	void onPanelClosed();
	/**
	 * Called when the item at the given position is removed
	 */
	void onItemRemoved(int position);

	 /**
     * 实体文本
     */
    void onTextInserted(String text);

	/**
	 * Called when the user long-presses an Emojicon in the panel.
	 */
	void onEmojiconLongPressed(Emojicon emojicon);
}
