/*
 * Copies every nonempty text into a SpannableStringBuilder and lets EmojiconUtil.addEmojis cover
 * known emoji codes with pictures before TextView stores it.
 */
package cn.teltaren.android.qtapplib.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows emoji codes in its text as pictures the size of the text.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text has nothing to decorate, so it keeps the caller's buffer type.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The picture side is the current text size in pixels, rounded; for example, 42.0 px text
        // gives 42 by 42 pictures.
        EmojiconUtil.addEmojis(getContext(), builder, Math.round(getTextSize()));
        super.setText(builder, BufferType.SPANNABLE);
    }
}
