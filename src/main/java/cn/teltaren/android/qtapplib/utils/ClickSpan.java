/*
 * A clickable text span that forwards taps to its listener and draws its text in orange, with no
 * underline or background.
 */
package cn.teltaren.android.qtapplib.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Description:点击文本的Span
 */
public class ClickSpan extends ClickableSpan {

    private OnTextViewClickListener mListener;

    public ClickSpan(OnTextViewClickListener listener) {
        super();
        this.mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mListener.clickTextView();

    }

    public interface OnTextViewClickListener {
        void clickTextView();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.bgColor = 0x00000000;
        ds.linkColor = 0x00000000;
        // ClickableSpan's own draw-state update applies the link color and underline, so the
        // custom color and the no-underline setting must come after this call.
        super.updateDrawState(ds);
        ds.setColor(Color.rgb(229, 137, 70));//前景色
        ds.setUnderlineText(false);
    }
}
