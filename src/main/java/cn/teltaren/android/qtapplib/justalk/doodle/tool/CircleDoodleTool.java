/*
 * Draws an ellipse filling the start-to-end rectangle, ordered by ShapeTool.bounds so any drag
 * direction works, in place of CircleTool's circle around the start point.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;

/**
 * An ellipse inside the dragged rectangle.
 */
public class CircleDoodleTool extends CircleTool {
    public CircleDoodleTool(float width, int color) {
        super(width, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds(), paint);
    }
}
