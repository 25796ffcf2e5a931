/*
 * Wraps one DoodleView's board by forwarding layers, scrolling, layout and sizes to a
 * DoodlePresenter it builds itself. Tool and colour toggles become bits of the two global side
 * states in DoodleDefaults. After each toggle, setDrawTool maps the side's bits to one tool type
 * and asks the presenter to put that tool in the side's hand, or asks its path delegate when the
 * tool is the eraser. Touches flow through handleTouch to the presenter, and setWindowSize must
 * run with a real size before any touch is drawn.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.contract.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.path.DoodlePathDelegate;
import cn.teltaren.android.qtapplib.justalk.doodle.presenter.impl.DoodlePresenter;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.DoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.EraserTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.SmoothTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.ToolHandler;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;

/**
 * The board behind a DoodleView. The local user's strokes are the "teacher" side (state bits in
 * DoodleDefaults.localState), strokes received from the channel the "student" side (bits in
 * DoodleDefaults.DEFAULT_STATE); each side's bits pick its tool, which DoodlePresenter draws on
 * the pen layer (free hand, eraser) or previews on the shape layer.
 */
public class DoodleDelegate {
    /**
     * Colour bits, the zoom bit included: enabling any one of them through selectTool clears all
     * the others, so the local pen holds one at a time.
     */
    private static final int COLOR_BITS = DoodleDefaults.BRUSH_BLACK_FLAG | DoodleDefaults.BRUSH_BLUE_FLAG
            | DoodleDefaults.BRUSH_RED_FLAG | DoodleDefaults.BRUSH_GREEN_FLAG | DoodleDefaults.ZOOM_FLAG
            | DoodleDefaults.BRUSH_DEEP_RED_FLAG | DoodleDefaults.BRUSH_PURPLE_FLAG;
    /**
     * Tool bits, the eraser included: enabling one through switchTool or setPenEnabled clears the
     * rest, and toolType reads them in a fixed priority order.
     */
    private static final int TOOL_BITS = DoodleDefaults.ERASE_FLAG | DoodleDefaults.SCRAWL_FLAG | DoodleDefaults.LINE_FLAG
            | DoodleDefaults.RECTANGLE_FLAG | DoodleDefaults.CIRCLE_FLAG | DoodleDefaults.ARROW_FLAG;

    private final DoodleView view;
    private final DoodlePresenter presenter;
    private final DoodlePathDelegate toolManager;

    public DoodleDelegate(DoodleView view) {
        this.view = view;
        // The presenter is built first because the tool manager is handed the presenter's path
        // delegate, so toolbar eraser choices act through the delegate the presenter returns.
        this.presenter = new DoodlePresenter(view);
        this.toolManager = new DoodlePathDelegate(view, presenter.getPathDelegate());
    }

    public DoodlePathDelegate getToolManager() {
        return toolManager;
    }

    /** Clears the board for another page. */
    public void redraw() {
        presenter.refresh();
    }

    /** Clears everything drawn. */
    public void clearCanvases() {
        presenter.clearPointLayers();
    }

    public void drawContent(Canvas canvas, boolean flag) {
        presenter.draw(canvas, flag);
    }

    public void release() {
        // Same presenter call as resetCanvases: both clear the presenter's layers.
        presenter.clearLayers();
    }

    public void resetCanvases() {
        presenter.clearLayers();
    }

    public Bitmap mergeLayers(Bitmap top, Bitmap drawer, Bitmap list, Bitmap wb) {
        return presenter.mergeBitmaps(top, drawer, list, wb);
    }

    public void saveAsJpeg(Bitmap bitmap, int index) {
        presenter.saveBitmap(bitmap, index);
    }

    public Canvas getTeacherGraphCanvas() {
        return presenter.getTeacherGraphCanvas();
    }

    public void setTeacherGraphCanvas(Canvas canvas) {
        presenter.setTeacherGraphCanvas(canvas);
    }

    public Canvas getTeacherCanvas() {
        return presenter.getTeacherCanvas();
    }

    public void setTeacherCanvas(Canvas canvas) {
        presenter.setTeacherCanvas(canvas);
    }

    public Bitmap getTeacherBitmap() {
        return presenter.getTeacherBitmap();
    }

    public void setTeacherBitmap(Bitmap bitmap) {
        presenter.setTeacherBitmap(bitmap);
    }

    public Bitmap getTeacherGraphBitmap() {
        return presenter.getTeacherGraphBitmap();
    }

    public void setTeacherGraphBitmap(Bitmap bitmap) {
        presenter.setTeacherGraphBitmap(bitmap);
    }

    /** A local touch; a finished shape moves from the preview layer to the pen layer. */
    public void handleTouch(MotionEvent event) {
        // Touches are dropped while editing is off (applyToolState writes this flag) or before
        // setWindowSize has given the presenter a pen bitmap.
        if (!DoodleDefaults.ENABLED || presenter.getTeacherBitmap() == null) {
            return;
        }
        presenter.onTouch(event);
        // The eraser is drawn onto the pen canvas on every event, so pixels clear while the finger
        // moves rather than only when it lifts.
        if (presenter.getTool(true) instanceof EraserTool) {
            presenter.getTool(true).draw(presenter.getTeacherCanvas());
        }
        // EraserTool extends SmoothTool, so this flush on lift runs only for shape tools, moving
        // the finished preview to the pen layer; free-hand strokes and the eraser skip it.
        if (event.getAction() == MotionEvent.ACTION_UP && !(presenter.getTool(true) instanceof SmoothTool)) {
            presenter.flush();
            view.invalidate();
        }
    }

    public void updateTouchMode(boolean flag) {
        // Writes a static flag read elsewhere; this board's presenter is not told.
        AppConstants.ismovedoodleview = flag;
    }

    public void applyToolState(boolean editable) {
        // Writes the static flag that handleTouch checks, so it switches touch drawing for every
        // instance of this class at once.
        DoodleDefaults.ENABLED = editable;
    }

    public Path getDrawPath(boolean isteacher) {
        return presenter.getPath(isteacher);
    }

    public void setBrushEnabled(boolean on) {
        // Each mode setter goes through switchTool. Turning a mode on drops the previous tool and
        // the eraser. Turning it off leaves the pen, which is toolType's default, unless another
        // tool bit remains.
        switchTool(DoodleDefaults.SCRAWL_FLAG, on);
    }

    public void setLineMode(boolean on) {
        switchTool(DoodleDefaults.LINE_FLAG, on);
    }

    public void setRectMode(boolean on) {
        switchTool(DoodleDefaults.RECTANGLE_FLAG, on);
    }

    public void setCircleMode(boolean on) {
        switchTool(DoodleDefaults.CIRCLE_FLAG, on);
    }

    public void setArrowMode(boolean on) {
        switchTool(DoodleDefaults.ARROW_FLAG, on);
    }

    public void setTextMode(boolean on) {
        switchTool(DoodleDefaults.RECTANGLE_FLAG, on);
    }

    /** Puts the tool of the side's state bits in its hand (the eraser at the eraser size). */
    public void setDrawTool(boolean isteacher) {
        // Both sides take the current line width at this moment, so a width chosen later applies
        // only when the tool is set again.
        int state = isteacher ? DoodleDefaults.localState : DoodleDefaults.DEFAULT_STATE;
        int type = toolType(state);
        if (isteacher) {
            DoodleDefaults.teacherToolType = type;
            DoodleDefaults.teacherLineWidth = DoodleDefaults.currentLineWidth;
        } else {
            DoodleDefaults.studentToolType = type;
            DoodleDefaults.studentLineWidth = DoodleDefaults.currentLineWidth;
        }
        // Example: localState with LINE_FLAG and a colour bit gives type 2 and goes to the
        // presenter; ERASE_FLAG gives 512, which skips the presenter and builds an eraser from the
        // side's eraser size.
        if (type == 512) {
            presenter.getPathDelegate().setEraserTool(view,
                    isteacher ? DoodleDefaults.currentEraserSize : DoodleDefaults.defaultEraserSize, isteacher);
        } else {
            presenter.setDrawTool(isteacher);
        }
    }

    /** The board's bitmaps for a new size (none for an unlaid view). */
    public void setWindowSize(int w, int h) {
        // A zero or negative size means the view is not laid out yet; returning keeps the current
        // bitmaps.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = presenter.getTeacherBitmap();
        // Bitmaps are released only when the size changed, so a repeated call with the same size
        // keeps what is drawn; the release must come before setCanvasSize sizes the layers again.
        if (old != null && (old.getWidth() != w || old.getHeight() != h)) {
            presenter.releaseBitmaps();
        }
        presenter.setCanvasSize(w, h);
        // The canvases are rebound after setCanvasSize because the bitmaps may be new objects;
        // otherwise a canvas would keep pointing at a released bitmap.
        presenter.getTeacherCanvas().setBitmap(presenter.getTeacherBitmap());
        presenter.getTeacherGraphCanvas().setBitmap(presenter.getTeacherGraphBitmap());
        view.invalidate();
    }

    /** The pen colour of a side. */
    public void setStrokeWidth(int color, boolean isteacher) {
        presenter.getPathDelegate().setColor(isteacher, color);
    }

    public void flush() {
        presenter.flush();
    }

    public void clearGraphLayer() {
        presenter.clearCacheLayer();
    }

    public void setTouchShow(boolean touchShow) {
        presenter.setTouchShow(touchShow);
    }

    public void scrollVertical(float deltaY) {
        presenter.scrollVertically(deltaY);
    }

    public void scrollBy(float deltaX, float deltaY) {
        presenter.scroll(deltaX, deltaY);
    }

    public float getOffsetY() {
        return presenter.getOffsetY();
    }

    public void setOffsetY(float offsetY) {
        presenter.setOffsetY(offsetY);
    }

    public float getOffsetX() {
        return presenter.getOffsetX();
    }

    public void setOffsetX(float offsetX) {
        presenter.setOffsetX(offsetX);
    }

    public ToolHandler getToolHandler(boolean isteacher) {
        return presenter.getTool(isteacher);
    }

    public DoodleTool getCurrentShape(boolean isteacher) {
        // Returns the same object as getToolHandler, typed as DoodleTool so callers can draw or
        // reset it.
        return presenter.getTool(isteacher);
    }

    /** Eraser on or off for a side; off keeps the side's shape tool, or gives it the pen. */
    public void setPenEnabled(boolean eraser, boolean isteacher) {
        // Example of turning the eraser off: RED|ERASE becomes RED|SCRAWL, because turning it on
        // had cleared every other tool bit. Colour bits are never touched here.
        int state = isteacher ? DoodleDefaults.localState : DoodleDefaults.DEFAULT_STATE;
        if (eraser) {
            state = (state & ~TOOL_BITS) | DoodleDefaults.ERASE_FLAG;
        } else {
            state &= ~DoodleDefaults.ERASE_FLAG;
            if ((state & TOOL_BITS) == 0) {
                state |= DoodleDefaults.SCRAWL_FLAG;
            }
        }
        if (isteacher) {
            DoodleDefaults.localState = state;
            // Only the local side mirrors its eraser state into DoodleDefaults.ERASING.
            DoodleDefaults.ERASING = eraser;
        } else {
            DoodleDefaults.DEFAULT_STATE = state;
        }
        // Re-picks the side's tool from the bits just written; this is what actually swaps the
        // eraser in or out.
        setDrawTool(isteacher);
    }

    /**
     * The end of a stroke from the channel: the other side's stroke goes onto the pen layer and
     * its hand is cleared; erasing true keeps the other side's eraser.
     */
    public void setEraserMode(boolean erasing) {
        if (presenter.getTeacherBitmap() != null) {
            // Drawing the other side's finished stroke needs the pen bitmap; without one only the
            // hand is cleared.
            presenter.redraw(false);
        }
        // The reset runs even without a bitmap, so the next channel stroke starts from an empty
        // path.
        presenter.getTool(false).reset();
        // Only a side still holding the eraser is switched back, to the free-hand pen through
        // setPenEnabled.
        if (!erasing && (DoodleDefaults.DEFAULT_STATE & DoodleDefaults.ERASE_FLAG) != 0) {
            setPenEnabled(false, false);
        }
    }

    /** A colour bit of the local pen. */
    public void selectTool(int flag, boolean enabled) {
        // Only the local bits change here; no tool is re-picked and no paint is recoloured.
        setLocalBits(COLOR_BITS, flag, enabled);
    }

    /** A tool bit (pen, line, rectangle, circle, arrow) of the local pen. */
    public void switchTool(int flag, boolean enabled) {
        setLocalBits(TOOL_BITS, flag, enabled);
        // Re-picks the local tool at once, so the bit change takes effect for the next touch.
        setDrawTool(true);
    }

    public void releaseBitmaps() {
        presenter.releaseBitmaps();
    }

    public void resetLayout() {
        presenter.resetLayout();
    }

    public void dispose() {
        presenter.destroy();
    }

    /** The local pen again, at the width just chosen. */
    public void resetDrawing() {
        // Rebuilding the local tool also copies DoodleDefaults.currentLineWidth into
        // teacherLineWidth.
        setDrawTool(true);
    }

    public void computeFitRect(int contentWidth, int contentHeight) {
        presenter.setContentSize(contentWidth, contentHeight);
    }

    public int getWindowWidth() {
        return presenter.getWindowWidth();
    }

    public void setWindowWidth(int width) {
        presenter.setWindowWidth(width);
    }

    public int getWindowHeight() {
        return presenter.getWindowHeight();
    }

    public void setWindowHeight(int height) {
        presenter.setWindowHeight(height);
    }

    public int getDoodleviewtype() {
        return presenter.getDoodleviewtype();
    }

    public void setDoodleviewtype(int type) {
        presenter.setDoodleviewtype(type);
    }

    public void setDoodleViewType(int type, boolean isteacher) {
        // Unlike setDoodleviewtype, this passes the side to the presenter's update call.
        presenter.updateDoodleviewtype(type, isteacher);
    }

    public float getDoodleviewoffsety() {
        return presenter.getDoodleviewoffsety();
    }

    public void setDoodleviewoffsety(float offsetY) {
        presenter.setDoodleviewoffsety(offsetY);
    }

    public float getMinOffsetY() {
        return presenter.getMinOffsetY();
    }

    public void setMinOffsetY(float minOffsetY) {
        presenter.setMinOffsetY(minOffsetY);
    }

    private static void setLocalBits(int mask, int flag, boolean enabled) {
        int state = DoodleDefaults.localState;
        if (enabled) {
            // Enabling clears the whole group first, e.g. LINE|RED with CIRCLE under the tool mask
            // becomes CIRCLE|RED. Disabling clears only that flag, which can leave the group
            // empty.
            state = (state & ~mask) | flag;
        } else {
            state &= ~flag;
        }
        DoodleDefaults.localState = state;
    }

    /** The presenter's tool bits for state bits: 512 eraser, 2 line, 8 rectangle, 32 circle, 4 pen. */
    private static int toolType(int state) {
        // Checks run in priority order, so with several tool bits set the first match wins. An
        // arrow gets the line type, and no tool bit at all falls back to the pen.
        if ((state & DoodleDefaults.ERASE_FLAG) != 0) {
            return 512;
        }
        if ((state & (DoodleDefaults.LINE_FLAG | DoodleDefaults.ARROW_FLAG)) != 0) {
            return 2;
        }
        if ((state & DoodleDefaults.RECTANGLE_FLAG) != 0) {
            return 8;
        }
        if ((state & DoodleDefaults.CIRCLE_FLAG) != 0) {
            return 32;
        }
        return 4;
    }
}
