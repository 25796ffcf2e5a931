/*
 * Declares what a drawing board must provide: layer bitmaps and canvases, touch handling, pen
 * switches such as dash, fill and smoothing, sizing, page and layer control, and saving, resetting
 * and releasing. No behaviour is fixed here; implementers decide how the calls interact.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.contract;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.justalk.doodle.tool.ToolHandler;

/**
 * What a board draws: layers, touches, tools and pen state.
 */
public interface DoodleDrawContract {
    void redraw();

    void clearCanvases();

    void drawContent(Canvas canvas, boolean flag);

    void clear();

    /**
     * All four parameters are Bitmap, so the compiler cannot catch a swapped order.
     */
    Bitmap mergeBitmaps(Bitmap topViewBitmap, Bitmap drawerBitmap, Bitmap list, Bitmap wbBitmap);

    void applyBitmap(Bitmap bitmap, int screenWidth);

    /**
     * The getter and setter pairs let a caller swap the canvases and bitmaps behind both named
     * layers.
     */
    Canvas getTeacherGraphCanvas();

    void setTeacherGraphCanvas(Canvas tempGraphCanvas);

    Canvas getTeacherCanvas();

    void setTeacherCanvas(Canvas tempCanvas);

    Bitmap getTeacherBitmap();

    void setTeacherBitmap(Bitmap bitmap);

    Bitmap getTeacherGraphBitmap();

    void setTeacherGraphBitmap(Bitmap bitmap);

    void handleTouch(MotionEvent event);

    void updateTouchMode(boolean flag);

    void setEditable(boolean flag);

    Path buildPath(boolean isShape);

    void setSmoothing(boolean iscount);

    void setLocked(boolean point);

    void setVisibleLayer(boolean isLayer);

    void setAntiAlias(boolean anti);

    void setDashed(boolean dash);

    void setFillShape(boolean fill);

    void setDrawTool(boolean flag);

    void resize(int w, int h);

    void setLayerVisible(int cmd, boolean visible);

    void reset();

    void saveDoodle();

    void release();

    void setTouchShow(boolean istouch);

    /**
     * The flag chooses which ToolHandler comes back.
     */
    ToolHandler getPathCache(boolean drawTool);

    void updateState(boolean drawEnabled, boolean isWhiteBoard);

    void setLayerEnabled(int cmd, boolean enabled);

    void switchPage(int cmd, boolean enabled);

    void commit();

    void recycle();

    void refresh();

    void restore();
}
