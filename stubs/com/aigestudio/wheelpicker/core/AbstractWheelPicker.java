// Stand-in for the WheelPicker library's AbstractWheelPicker: a vertical list of strings scrolled by dragging, snapping to the item nearest the centre.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    protected final List<String> data = new ArrayList<String>();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int visibleCount = 5;
    protected int itemHeight;
    protected int textColor = Color.GRAY;
    protected int currentTextColor = Color.BLACK;
    /** Scroll in pixels: item i is centred when offset == i * itemHeight. */
    protected float offset;
    protected int itemIndex;

    private OnWheelChangeListener listener;
    private float lastY;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        itemHeight = Math.max(1, (int) Math.ceil((metrics.bottom - metrics.top) * 2));
    }

    public void setData(List<String> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        setItemIndex(itemIndex);
        requestLayout();
    }

    /** Moves the wheel to the index (clamped to the data) without reporting a selection. */
    public void setItemIndex(int index) {
        itemIndex = clampIndex(index);
        offset = itemIndex * itemHeight;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int clampIndex(int index) {
        if (data.isEmpty() || index < 0) {
            return 0;
        }
        return Math.min(index, data.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String item : data) {
            textWidth = Math.max(textWidth, paint.measureText(item == null ? "" : item));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = lastY - event.getY();
                lastY = event.getY();
                float max = (data.size() - 1) * itemHeight;
                offset = Math.max(0, Math.min(max, offset + dy));
                if (listener != null) {
                    listener.onWheelScrolling(0, dy);
                }
                invalidate();
                return true;
            }
            // On release the wheel jumps straight to the nearest item, with no fling or scroll
            // animation. The library's picker keeps scrolling with the release velocity and
            // animates the snap.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                itemIndex = clampIndex(Math.round(offset / itemHeight));
                offset = itemIndex * itemHeight;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    listener.onWheelSelected(itemIndex, data.get(itemIndex));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
