/*
 * Holds a board's mutable state as public fields that other classes read and write directly. These
 * are the pen and shape-preview bitmaps with their canvases, the scroll offsets, the touch
 * position, the view type, and the fitted content and display rectangle. The canvases start
 * unbound and draw into a layer only once setBitmap is called on them, as
 * DoodleDelegate.setWindowSize does.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;

/**
 * The board's layers (pen layer, shape-preview layer), scroll offsets, touch and layout.
 */
public class DoodleState {
    public Bitmap teacherBitmap;
    public Canvas teacherCanvas = new Canvas();
    public Bitmap teacherGraphBitmap;
    public Canvas teacherGraphCanvas = new Canvas();
    public float offsetX;
    public float offsetY;
    public final Point touchPoint = new Point();
    public int touchX;
    public int touchY;
    public boolean touching;
    public boolean touchShow;
    public int doodleViewType;
    public float doodleViewOffsetY;
    public float minOffsetY;
    public int contentWidth;
    public int contentHeight;
    public int displayLeft;
    public int displayTop;
    public int displayRight;
    public int displayBottom;
    private final DoodleView view;
    private int windowWidth;
    private int windowHeight;

    public DoodleState(DoodleView view) {
        this.view = view;
    }

    /** The board's size, the view's own until one is set. */
    public int getWindowWidth() {
        // A stored size of zero or less counts as unset, so the view's width is used; before
        // layout that is 0 too.
        return windowWidth > 0 ? windowWidth : view.getWidth();
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight > 0 ? windowHeight : view.getHeight();
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /** Back to the top, with no fitted content. */
    public void resetLayout() {
        // Only position and fit are cleared; bitmaps, touch state and view type stay.
        offsetX = 0;
        offsetY = 0;
        doodleViewOffsetY = 0;
        minOffsetY = 0;
        contentWidth = 0;
        contentHeight = 0;
        displayLeft = displayTop = displayRight = displayBottom = 0;
    }

    /** Frees the shape-preview layer. */
    public void clearGraphLayer() {
        // The recycled check avoids recycling twice; the canvas may still hold this bitmap until
        // it is rebound.
        if (teacherGraphBitmap != null && !teacherGraphBitmap.isRecycled()) {
            teacherGraphBitmap.recycle();
        }
        teacherGraphBitmap = null;
    }
}
