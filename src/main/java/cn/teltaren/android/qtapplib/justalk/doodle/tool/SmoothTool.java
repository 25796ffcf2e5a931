/*
 * Builds a free-hand path in which each move adds a curve controlled by the previous touch, so
 * corners between touches come out rounded.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;
import android.graphics.Point;

/**
 * Free hand: the touches joined by quadratic curves through their midpoints.
 */
public class SmoothTool extends DoodleTool {
    private float lastX;
    private float lastY;

    public SmoothTool(float width, int color) {
        super(width, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    public void drawPreview(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void touchDown(Point point) {
        path.reset();
        path.moveTo(point.x, point.y);
        lastX = point.x;
        lastY = point.y;
    }

    @Override
    public void touchMove(Point point) {
        // Example: last (0,0) and new (10,4) add a curve controlled by (0,0) that ends at (5,2).
        path.quadTo(lastX, lastY, (lastX + point.x) / 2, (lastY + point.y) / 2);
        lastX = point.x;
        lastY = point.y;
    }

    @Override
    public void touchUp(Point point) {
        // Curves end at midpoints and leave the path short of the last touch; this straight
        // segment reaches the lift point.
        path.lineTo(point.x, point.y);
    }
}
