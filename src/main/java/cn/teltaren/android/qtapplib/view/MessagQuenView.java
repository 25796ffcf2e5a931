package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A short queue of chat messages shown over the classroom: the newest is added at the bottom, at
 * most MAX_VIEWS are kept, and each disappears SHOW_MILLIS after it was added.
 */
public class MessagQuenView extends LinearLayout {

    private static final int MAX_VIEWS = 3;
    private static final long SHOW_MILLIS = 5000;

    /** Message time of each child, in child order. */
    private final List<String> shownDts = new ArrayList<String>();

    public MessagQuenView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MessagQuenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** dt is the message time; a message whose time is already on screen is a repeat and skipped. */
    public void addNewView(final View view, String dt) {
        if (view == null || (dt != null && shownDts.contains(dt))) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            removeQueued(view);
            ((ViewGroup) parent).removeView(view);
        }
        while (getChildCount() >= MAX_VIEWS) {
            removeViewAt(0);
            shownDts.remove(0);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        shownDts.add(dt);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeQueued(view);
            }
        }, SHOW_MILLIS);
    }

    private void removeQueued(View view) {
        int index = indexOfChild(view);
        if (index >= 0) {
            removeViewAt(index);
            shownDts.remove(index);
        }
    }
}
