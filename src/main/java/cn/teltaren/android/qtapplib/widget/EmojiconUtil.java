/*
 * Recognises emoji codes by the FaceIconMap.faceResources table. addEmojis finds candidate codes
 * with a pattern and draws only those in the table, and backspace deletes a whole code only when
 * the table holds it.
 */
package cn.teltaren.android.qtapplib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji codes in text: drawing them as pictures and deleting them as one character.
 */
public class EmojiconUtil {

    /**
     * Matches "<f", then one to three characters other than angle brackets, then ">". For example,
     * "<f007>" matches and "<f1234>" does not.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("<f[^<>]{1,3}>");

    /**
     * Deletes the selection, or else what stands before the cursor: a whole emoji code if the text
     * there ends with one, otherwise one character.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        // The selection bounds may come in either order, so they are sorted. When there is no
        // selection both are -1, and the end <= 0 test stops there.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (end <= 0) {
            return;
        }
        if (start >= 0 && start != end) {
            text.delete(start, end);
            return;
        }
        // Example: "hi<f007>" with the cursor at 8 gives open 2 and the key "<f007>", and
        // positions 2 to 8 are deleted if the table holds that key.
        String before = text.subSequence(0, end).toString();
        int open = before.lastIndexOf('<');
        if (before.endsWith(">") && open >= 0 && FaceIconMap.faceResources.containsKey(before.substring(open))) {
            text.delete(open, end);
        } else if (end >= 2 && Character.isLowSurrogate(before.charAt(end - 1))
                && Character.isHighSurrogate(before.charAt(end - 2))) {
            // Both halves of a surrogate pair are removed together, so no lone half is left
            // behind.
            text.delete(end - 2, end);
        } else {
            text.delete(end - 1, end);
        }
    }

    /** Puts a picture of size x size pixels over every known emoji code that has none yet. */
    static void addEmojis(Context context, Spannable text, int size) {
        Matcher matcher = CODE_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer resId = FaceIconMap.faceResources.get(matcher.group());
            // Unknown codes stay as text, and a code that already has an ImageSpan is skipped, so
            // a repeated call on the same text adds no second span.
            if (resId == null || text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
                continue;
            }
            try {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, size, size);
                // Exclusive on both sides: text typed right before or after the code is not
                // covered by the picture.
                text.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException e) {
                // A missing picture leaves the code as text.
            }
        }
    }
}
