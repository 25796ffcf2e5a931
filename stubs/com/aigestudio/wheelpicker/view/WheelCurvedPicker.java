// Stand-in for the WheelPicker library's WheelCurvedPicker: draws the items as if on a drum, shrinking and fading toward the edges.
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

public class WheelCurvedPicker extends AbstractWheelPicker {

    public WheelCurvedPicker(Context context) {
        super(context);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the drum's circumference covers the visible items.
        double radius = itemHeight * visibleCount / Math.PI;
        float textMiddle = (paint.descent() + paint.ascent()) / 2f;
        int nearest = Math.round(offset / itemHeight);
        for (int i = 0; i < data.size(); i++) {
            double angle = (i * itemHeight - offset) / radius;
            if (Math.abs(angle) >= Math.PI / 2) {
                continue;
            }
            float y = centerY + (float) (radius * Math.sin(angle));
            float scale = (float) Math.cos(angle);
            paint.setColor(i == nearest ? currentTextColor : textColor);
            paint.setAlpha((int) (255 * scale));
            canvas.save();
            canvas.translate(centerX, y);
            canvas.scale(1f, scale);
            canvas.drawText(data.get(i) == null ? "" : data.get(i), 0, -textMiddle, paint);
            canvas.restore();
        }
    }
}
