package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A description that is cut to a few lines when it is longer, with a "展开"/"收起" toggle below it.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private TextView descView;
    private TextView toggleView;
    /** True once the current text has been measured and the toggle set up for it. */
    private boolean flag;
    private boolean collapsed;

    public CollapsibleTextView(Context context) {
        super(context);
        init(context);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        descView = new TextView(context);
        addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.rgb(0xff, 0x90, 0x00));
        toggleView.setGravity(Gravity.RIGHT);
        toggleView.setVisibility(View.GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** false makes the next layout measure the text again and decide whether to collapse it. */
    public void setFlag(boolean flag) {
        this.flag = flag;
        if (!flag) {
            requestLayout();
        }
    }

    public void setDesc(CharSequence desc, TextView.BufferType bufferType) {
        descView.setMaxLines(Integer.MAX_VALUE);
        if (bufferType == null) {
            descView.setText(desc);
        } else {
            descView.setText(desc, bufferType);
        }
        toggleView.setVisibility(View.GONE);
        collapsed = false;
        setFlag(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!flag) {
            flag = true;
            if (descView.getLineCount() > COLLAPSED_LINES) {
                // Changing the views during layout would be ignored, so it runs on the next pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setCollapsed(true);
                        toggleView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        descView.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        toggleView.setText(collapsed ? "展开" : "收起");
    }

    @Override
    public void onClick(View v) {
        setCollapsed(!collapsed);
    }
}
