/*
 * Callbacks that KJChatKeyboard sends, through setOnOperationListener, to the screen that hosts
 * it.
 */
package cn.teltaren.android.qtapplib.widget;

import cn.teltaren.android.qtapplib.bean.Faceicon;

/**
 * What the chat keyboard (KJChatKeyboard) reports to the screen that hosts it.
 */
public interface OnOperationListener {

    /** The soft keyboard came up. */
    void onShow();

    /** The soft keyboard went away while no panel is open. */
    void onHide();

    /** The send button was pressed with this text in the box. */
    void send(String content);

    /**
     * A face picture in the panel was tapped.
     */
    void selectedFunFace(Faceicon faceicon);

    /**
     * An emoji in the panel was tapped; the keyboard leaves inserting it into the box to the host.
     */
    void selectedEmojicon(Emojicon emojicon);

    /** The panel's delete key was pressed. */
    void selectedBackSpace(Emojicon emojicon);

    void selectedFunction(int index);

    /** The box's text length changed to length. */
    void onTextLengthChanged(int length);
}
