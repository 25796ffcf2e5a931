/*
 * Draws a circle centred on the start point and reaching the end point.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;

/**
 * A circle around the start point through the end point.
 */
public class CircleTool extends RectTool {
    public CircleTool(float width, int color) {
        super(width, color);
    }

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setEndPoint(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        float r = (float) Math.hypot(endX - startX, endY - startY);
        // Example: start (10,10) and end (13,14) give r 5; a tap gives r 0 and draws nothing.
        if (r > 0) {
            canvas.drawCircle(startX, startY, r, paint);
        }
    }
}
