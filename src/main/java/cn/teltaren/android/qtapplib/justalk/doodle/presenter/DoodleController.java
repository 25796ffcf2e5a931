/*
 * Declares what a board presenter provides: layer bitmaps and canvases, drawing and merging, touch
 * input, scrolling, and window and view-type layout. DoodleDelegate drives it, sending each local
 * touch to onTouch and calling flush on lift for shape tools.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Layers, touches, scrolling and layout of the board.
 */
public interface DoodleController {
    void refresh();

    void clearLayers();

    void draw(Canvas canvas, boolean isteacher);

    void drawCurrentTool(boolean isteacher);

    void prepare();

    Bitmap mergeBitmaps(Bitmap b2, Bitmap b3, Bitmap b4, Bitmap b5);

    void saveBitmap(Bitmap bitmap, int index);

    Canvas getTeacherGraphCanvas();

    void setTeacherGraphCanvas(Canvas canvas);

    Canvas getTeacherCanvas();

    void setTeacherCanvas(Canvas canvas);

    Bitmap getTeacherBitmap();

    void setTeacherBitmap(Bitmap bitmap);

    Bitmap getTeacherGraphBitmap();

    void setTeacherGraphBitmap(Bitmap bitmap);

    void onTouch(MotionEvent event);

    /**
     * DoodleDelegate calls this with false when a channel stroke ends, and only when a pen bitmap
     * exists.
     */
    void redraw(boolean isteacher);

    /**
     * DoodleDelegate calls this after releaseBitmaps when the size changed, then binds the teacher
     * canvases to the bitmap getters, so those getters must return the layers sized here.
     */
    void setCanvasSize(int w, int h);

    void clearCacheLayer();

    void clearPointLayers();

    void setTouchShow(boolean isTouch);

    void scrollVertically(float distanceY);

    void scroll(float distanceX, float distanceY);

    float getOffsetY();

    void setOffsetY(float offsetY);

    float getOffsetX();

    void setOffsetX(float offsetX);

    void releaseBitmaps();

    void resetLayout();

    void destroy();

    void setContentSize(int outWidth, int outHeight);

    int getWindowWidth();

    void setWindowWidth(int windowWidth);

    int getWindowHeight();

    void setWindowHeight(int windowHeight);

    int getDoodleviewtype();

    void setDoodleviewtype(int doodleviewtype);

    void updateDoodleviewtype(int doodleviewtype, boolean isteacher);

    float getDoodleviewoffsety();

    void setDoodleviewoffsety(float doodleviewoffsety);

    float getMinOffsetY();

    void setMinOffsetY(float minOffsetY);
}
