/*
 * Base of the board's tools: owns a path and a rounded, anti-aliased stroke paint built from the
 * width and colour, and leaves drawing and touch handling to subclasses.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * A pen of the board: its path, its paint, and how touches build the path.
 */
public abstract class DoodleTool implements ToolHandler {
    protected final Path path = new Path();
    protected final Paint paint = new Paint();

    protected DoodleTool(float width, int color) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        paint.setColor(color);
    }

    @Override
    public Path getPath() {
        return path;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** 1 draws dashed, anything else solid. */
    public void setLineType(int lineType) {
        // Dash lengths come from the stroke width at this call; e.g. width 4 gives dashes of 12
        // and gaps of 8.
        paint.setPathEffect(lineType == 1 ? new DashPathEffect(new float[]{paint.getStrokeWidth() * 3, paint.getStrokeWidth() * 2}, 0) : null);
    }

    public abstract void draw(Canvas canvas);

    public abstract void touchDown(Point point);

    public abstract void touchMove(Point point);

    public abstract void touchUp(Point point);

    public void reset() {
        // Shape subclasses also zero their points; free hand only empties the path.
        path.reset();
    }
}
