/*
 * Erases along a free-hand path: a transparent colour with the CLEAR transfer mode turns every
 * pixel the stroke covers transparent on the layer it is drawn on.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Free hand that clears what it passes over.
 */
public class EraserTool extends SmoothTool {

    public EraserTool(float width) {
        super(width, Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Outlines the stroke so the user sees where the eraser goes. */
    @Override
    public void drawPreview(Canvas canvas) {
        // A fresh paint keeps the default stroke width and draws a hairline, so the preview shows
        // the path's line but not the eraser's width.
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.GRAY);
        canvas.drawPath(path, outline);
    }
}
