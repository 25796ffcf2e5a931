/*
 * Passes backspace requests from chat input code straight to EmojiconUtil.backspace, which does
 * the deleting.
 */
package cn.teltaren.android.qtapplib.widget;

import android.widget.EditText;

/**
 * Editing helper for chat input boxes holding emoji codes.
 */
public class EmojiconEditHelper {

    /** Deletes the emoji code or character before the cursor (see EmojiconUtil.backspace). */
    public static void backspace(EditText editText) {
        EmojiconUtil.backspace(editText);
    }
}
