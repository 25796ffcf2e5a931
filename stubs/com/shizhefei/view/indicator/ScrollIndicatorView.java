// Stand-in for the tab-indicator library's ScrollIndicatorView: a horizontally scrolling row of tabs with a bar under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class ScrollIndicatorView extends HorizontalScrollView implements b {

    private final LinearLayout tabsLayout;
    private b.TransitionListener transitionListener;
    private a scrollBar;
    private boolean splitAuto;
    private OnItemSelectListener itemSelectListener;
    private int currentItem;
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(b.TransitionListener listener) {
        transitionListener = listener;
        updateTransitions();
    }

    public void setScrollBar(a scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /** When the tabs fit, they share the width equally; otherwise they keep their own width and scroll. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        requestLayout();
    }

    @Override
    public View b(int position) {
        return position >= 0 && position < tabsLayout.getChildCount() ? tabsLayout.getChildAt(position) : null;
    }

    @Override
    public void setTabViews(List<View> tabs) {
        tabsLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected(position);
                    }
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentItem = Math.max(0, Math.min(currentItem, tabs.size() - 1));
        scrollPosition = currentItem;
        scrollOffset = 0;
        updateTransitions();
        requestLayout();
    }

    @Override
    public void setCurrentItem(int position) {
        currentItem = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateTransitions();
        final View tab = b(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        updateTransitions();
        invalidate();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    private void updateTransitions() {
        if (transitionListener == null) {
            return;
        }
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            float percent = 0f;
            if (i == scrollPosition) {
                percent = 1f - scrollOffset;
            } else if (i == scrollPosition + 1) {
                percent = scrollOffset;
            }
            transitionListener.onTransition(tabsLayout.getChildAt(i), i, percent);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean split = false;
        if (splitAuto && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int total = 0;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                View tab = tabsLayout.getChildAt(i);
                tab.measure(unspecified, unspecified);
                total += tab.getMeasuredWidth();
            }
            split = total <= available;
        }
        setFillViewport(split);
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabsLayout.getChildAt(i).getLayoutParams();
            params.width = split ? 0 : LayoutParams.WRAP_CONTENT;
            params.weight = split ? 1f : 0f;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = b(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = b(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        float base = tabsLayout.getLeft();
        scrollBar.draw(canvas, base + left, base + right, getHeight() - getPaddingBottom());
    }
}
