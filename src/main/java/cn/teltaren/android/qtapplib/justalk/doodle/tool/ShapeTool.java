/*
 * Tracks a start and an end point for shapes: touchDown sets both, each move and the lift move
 * only the end, and draw outlines the rectangle between them.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * A shape spanned by a start and an end point (a drag, or bounds received from the other side).
 */
public class ShapeTool extends DoodleTool {
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;

    public ShapeTool(float width, int color) {
        super(width, color);
    }

    public void setBounds(int left, int top, int right, int bottom) {
        startX = left;
        startY = top;
        endX = right;
        endY = bottom;
    }

    protected RectF bounds() {
        // Example: start (50,20) and end (10,40) give left 10, top 20, right 50, bottom 40, so a
        // drag in any direction yields a valid rectangle.
        return new RectF(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(bounds(), paint);
    }

    public void drawPreview(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void touchDown(Point point) {
        // The path only records the start point; shapes draw from the stored points, not from the
        // path.
        path.reset();
        path.moveTo(point.x, point.y);
        startX = endX = point.x;
        startY = endY = point.y;
    }

    @Override
    public void touchMove(Point point) {
        endX = point.x;
        endY = point.y;
    }

    @Override
    public void touchUp(Point point) {
        touchMove(point);
    }

    @Override
    public void reset() {
        super.reset();
        // Zeroed points draw nothing, because the rectangle between them is empty.
        startX = startY = endX = endY = 0;
    }
}
