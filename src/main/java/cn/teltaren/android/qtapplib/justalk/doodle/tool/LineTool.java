/*
 * Draws a straight segment between the start and end points it inherits through CircleTool, with
 * the same drag handling.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;

/**
 * A straight line from the start to the end point.
 */
public class LineTool extends CircleTool {
    public LineTool(float width, int color) {
        super(width, color);
    }

    @Override
    public void draw(Canvas canvas) {
        // A tap with no movement draws nothing.
        if (startX != endX || startY != endY) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }
}
