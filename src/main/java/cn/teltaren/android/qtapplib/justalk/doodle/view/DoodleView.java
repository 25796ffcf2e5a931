/*
 * Wraps a round image view as a doodle surface that hands its drawing, touch, tool, layer, offset
 * and window-size operations to one DoodleDelegate, built in the constructor with this view. The
 * view's own logic is limited to the drawing order in onDraw and to two chained calls:
 * setViewWidth goes through setWindowWidth, and switchPage follows the tool switch with
 * updateState. Public names are paired with delegate methods one to one, but not always by
 * matching words, so a change must follow the delegate call each method makes, not its name.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.justalk.JustalkState;
import cn.teltaren.android.qtapplib.justalk.doodle.contract.DoodleDrawContract;
import cn.teltaren.android.qtapplib.justalk.doodle.contract.DoodleStateContract;
import cn.teltaren.android.qtapplib.justalk.doodle.contract.impl.DoodleDelegate;
import cn.teltaren.android.qtapplib.justalk.doodle.path.DoodlePathDelegate;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.DoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.ToolHandler;
import cn.teltaren.android.qtapplib.view.RoundImageView;

public class DoodleView extends RoundImageView implements DoodleDrawContract, DoodleStateContract {

    /**
     * Created once in init and never reassigned here, so every forwarding method relies on the
     * constructor having run.
     */
    private DoodleDelegate delegate;

    public DoodleView(Context context){
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, with null attributes and style 0 as the defaults, so init runs
     * once per instance whichever constructor is used.
     */
    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        delegate = new DoodleDelegate(this);
        // Clears the will-not-draw flag so Android calls onDraw for this view, which is where the
        // delegate's layers get painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Doodle content is drawn first and the superclass drawing second, so whatever
        // RoundImageView paints lies on top of the strokes; the flag comes from the shared static
        // JustalkState.drawFlag on each frame and is not stored in this view.
        drawContent(canvas, JustalkState.drawFlag);
        super.onDraw(canvas);
    }

    @Override
    public void redraw() {
        delegate.redraw();
    }

    @Override
    public void clearCanvases() {
        delegate.clearCanvases();
    }

    @Override
    public void drawContent(Canvas canvas, boolean flag) {
        delegate.drawContent(canvas, flag);
    }

    /**
     * clear reaches delegate.release, while release further down reaches resetCanvases; these are
     * two separate delegate operations.
     */
    @Override
    public void clear() {
        delegate.release();
    }

    @Override
    public Bitmap mergeBitmaps(Bitmap topViewBitmap, Bitmap drawerBitmap, Bitmap list, Bitmap wbBitmap) {
        // The four bitmaps go to mergeLayers in the same order they arrive, and its bitmap is
        // returned as is.
        return delegate.mergeLayers(topViewBitmap, drawerBitmap, list, wbBitmap);
    }

    @Override
    public void applyBitmap(Bitmap bitmap, int screenWidth) {
        delegate.saveAsJpeg(bitmap, screenWidth);
    }

    @Override
    public Canvas getTeacherGraphCanvas() {
        return delegate.getTeacherGraphCanvas();
    }

    @Override
    public void setTeacherGraphCanvas(Canvas tempGraphCanvas) {
        delegate.setTeacherGraphCanvas(tempGraphCanvas);
    }

    /**
     * 获取老师端画布
     *
     * @return Canvas
     */
    @Override
    public Canvas getTeacherCanvas() {
        return delegate.getTeacherCanvas();
    }

    /**
     * 设置老师端画布
     *
     * @param tempCanvas Canvas
     */
    @Override
    public void setTeacherCanvas(Canvas tempCanvas) {
        delegate.setTeacherCanvas(tempCanvas);
    }

    @Override
    public Bitmap getTeacherBitmap() {
        return delegate.getTeacherBitmap();
    }

    @Override
    public void setTeacherBitmap(Bitmap bitmap) {
        delegate.setTeacherBitmap(bitmap);
    }

    @Override
    public Bitmap getTeacherGraphBitmap() {
        return delegate.getTeacherGraphBitmap();
    }

    @Override
    public void setTeacherGraphBitmap(Bitmap temptouchbitmap) {
        delegate.setTeacherGraphBitmap(temptouchbitmap);
    }

    /**
     * 处理Touch事件
     *
     * @param event MotionEvent
     */
    @Override
    public void handleTouch(MotionEvent event) {
        delegate.handleTouch(event);
    }

    @Override
    public void updateTouchMode(boolean flag) {
        delegate.updateTouchMode(flag);
    }

    @Override
    public void setEditable(boolean flag) {
        // setEditable reaches the delegate's applyToolState with the same flag.
        delegate.applyToolState(flag);
    }

    @Override
    public Path buildPath(boolean isShape) {
        return delegate.getDrawPath(isShape);
    }

    @Override
    public void setSmoothing(boolean iscount) {
        delegate.setBrushEnabled(iscount);
    }

    /**
     * This run of boolean setters maps to delegate modes by position: setLocked to line mode,
     * setVisibleLayer to rectangle, setAntiAlias to circle, setDashed to arrow and setFillShape to
     * text mode.
     */
    @Override
    public void setLocked(boolean point) {
        delegate.setLineMode(point);
    }

    @Override
    public void setVisibleLayer(boolean isLayer) {
        delegate.setRectMode(isLayer);
    }

    @Override
    public void setAntiAlias(boolean anti) {
        delegate.setCircleMode(anti);
    }

    @Override
    public void setDashed(boolean dash) {
        delegate.setArrowMode(dash);
    }

    @Override
    public void setFillShape(boolean fill) {
        delegate.setTextMode(fill);
    }

    @Override
    public void setDrawTool(boolean flag) {
        delegate.setDrawTool(flag);
    }

    public void setViewWidth(int width) {
        // Goes through this class's own setWindowWidth, so it ends at delegate.setWindowWidth just
        // as a direct call would.
        setWindowWidth(width);
    }

    @Override
    public void resize(int w, int h) {
        delegate.setWindowSize(w, h);
    }

    @Override
    public void setLayerVisible(int cmd, boolean visible) {
        // The int command and the flag are handed unchanged to the delegate's setStrokeWidth.
        delegate.setStrokeWidth(cmd, visible);
    }

    /**
     * reset, saveDoodle and release reach flush, clearGraphLayer and resetCanvases respectively.
     */
    @Override
    public void reset() {
        delegate.flush();
    }

    @Override
    public void saveDoodle() {
        delegate.clearGraphLayer();
    }

    @Override
    public void release() {
        delegate.resetCanvases();
    }

    @Override
    public void setTouchShow(boolean istouch) {
        delegate.setTouchShow (istouch);
    }

    @Override
    public void setStrokeWidth(float deltaY) {
        // The float reaches scrollVertical as a vertical delta, while moveOffset below passes both
        // deltas to scrollBy.
        delegate.scrollVertical(deltaY);
    }

    @Override
    public void moveOffset(float deltaX, float deltaY) {
        delegate.scrollBy(deltaX, deltaY);
    }

    /**
     * Y轴偏移量
     *
     * @return float
     */
    @Override
    public float getOffsetY() {
        return delegate.getOffsetY();
    }

    @Override
    public void setOffsetY(float offsetTransitionY) {
        delegate.setOffsetY(offsetTransitionY);
    }

    /**
     * X轴偏移量
     *
     * @return float
     */
    @Override
    public float getOffsetX() {
        return delegate.getOffsetX();
    }

    @Override
    public void setOffsetX(float offsetTransitionX) {
        delegate.setOffsetX(offsetTransitionX);
    }

    @Override
    public ToolHandler getPathCache(boolean drawTool) {
        // getPathCache returns the delegate's ToolHandler for the given flag.
        return delegate.getToolHandler(drawTool);
    }

    @Override
    public void updateState(boolean drawEnabled, boolean isWhiteBoard) {
        delegate.setPenEnabled(drawEnabled, isWhiteBoard);
    }

    @Override
    public void setLayerEnabled(int cmd, boolean enabled) {
        delegate.selectTool(cmd, enabled);
    }

    @Override
    public void switchPage(int cmd, boolean enabled) {
        // The tool switch runs first, then updateState(false, true) reaches setPenEnabled with
        // drawing off and the whiteboard flag on, so each page switch ends with the pen disabled.
        delegate.switchTool(cmd, enabled);
        updateState(false,true);
    }

    /**
     * commit, recycle, refresh and restore reach releaseBitmaps, resetLayout, dispose and
     * resetDrawing, in that order.
     */
    @Override
    public void commit() {
        delegate.releaseBitmaps();
    }

    @Override
    public void recycle() {
        delegate.resetLayout();
    }

    @Override
    public void refresh() {
        delegate.dispose();
    }

    @Override
    public void restore() {
        delegate.resetDrawing();
    }

    @Override
    public void moveTo(int left, int top) {
        delegate.computeFitRect(left, top);
    }

    @Override
    public int getWindowWidth() {
        return delegate.getWindowWidth();
    }

    @Override
    public void setWindowWidth(int width) {
        delegate.setWindowWidth(width);
    }

    @Override
    public int getWindowHeight() {
        return delegate.getWindowHeight();
    }

    @Override
    public void setWindowHeight(int height) {
        delegate.setWindowHeight(height);
    }

    @Override
    public int getDoodleviewtype() {
        return delegate.getDoodleviewtype();
    }

    @Override
    public void setDoodleviewtype(int doodleviewtype) {
        delegate.setDoodleviewtype(doodleviewtype);
    }

    @Override
    public void setGridVisible(int controlCode, boolean visible) {
        // setGridVisible reaches the delegate's two-argument setDoodleViewType, unlike
        // setDoodleviewtype above, which sets the type alone.
        delegate.setDoodleViewType(controlCode, visible);
    }

    @Override
    public float getDoodleviewoffsety() {
        return delegate.getDoodleviewoffsety();
    }

    @Override
    public void setDoodleviewoffsety(float doodleviewoffsety) {
        delegate.setDoodleviewoffsety(doodleviewoffsety);
    }

    @Override
    public float getMinOffsetY() {
        return delegate.getMinOffsetY();
    }

    @Override
    public void setMinOffsetY(float minOffsetY) {
        delegate.setMinOffsetY(minOffsetY);
    }

    public DoodlePathDelegate getPathDelegate() {
        // This accessor and the two methods after it sit outside the contract interfaces and are
        // reachable only through a DoodleView reference.
        return delegate.getToolManager();
    }

    public void setEraserMode(boolean erasing) {
        delegate.setEraserMode(erasing);
    }

    public DoodleTool getCurrentShape(boolean isTeacher) {
        return delegate.getCurrentShape(isTeacher);
    }

}
