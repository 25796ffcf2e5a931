/*
 * Runs a two-layer doodle surface. The pen bitmap keeps finished strokes and the graph bitmap
 * holds shape previews; their canvases live in a DoodleState shared with DoodleToolController. A
 * touch is shifted by the scroll offset and passed to the teacher tool from PathDelegate, then
 * redraw draws the current tool onto a layer chosen by the tool-type bits in DoodleDefaults and
 * invalidates the view. The view's draw pass then stacks both layers at the offset. setCanvasSize
 * creates the layer bitmaps, the bitmap setters dereference the matching canvas, and tool choice
 * is forwarded to DoodleToolController.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.presenter.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.delegate.PathDelegate;
import cn.teltaren.android.qtapplib.justalk.doodle.model.DoodleState;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.CircleDoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.CircleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.DoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.EraserTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.LineTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.SmoothTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.SquareTool;
import cn.teltaren.android.qtapplib.justalk.doodle.presenter.DoodleCallback;
import cn.teltaren.android.qtapplib.justalk.doodle.presenter.DoodleController;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoodlePresenter implements DoodleController, DoodleCallback {
	
	/**
	 * Shared with toolSwitcher, so layer bitmaps, canvases, offsets and window size changed on
	 * either side are seen by the other.
	 */
	private DoodleState state;
	/**
	 * Holds one tool for the teacher and one for the student, picked by the boolean passed to
	 * getTool; onTouch always drives the teacher's.
	 */
	private PathDelegate toolManager;
	private DoodleView view;
	private DoodleToolController toolSwitcher;

	public DoodlePresenter(final DoodleView view) {
		 this.state = new DoodleState(view);

		 this.view = view;
		 // Tools start with DoodleDefaults.currentLineWidth as read at construction time.
		 this.toolManager = new PathDelegate(this.view,
		 DoodleDefaults.currentLineWidth);
		 // toolSwitcher gets the same state and toolManager instances, so tools it installs are
		 // the ones onTouch and drawCurrentTool use here.
		 toolSwitcher = new DoodleToolController(state, view, toolManager);
		 
	}

	/**
	 * 刷新
	 */
	@Override
	public void refresh() {
		clearPointLayers();
	}

	/**
	 * 清空图层
	 */
	@Override
	public void clearLayers() {
		Paint paint = new Paint();
		// CLEAR mode sets every pixel of the layer to fully transparent instead of painting over
		// it; the mode is put back to SRC before the next layer.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		state.teacherCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		state.teacherGraphCanvas.drawPaint(paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		view.invalidate();
	}

	/**
	 * 绘制
	 */
	@Override
	public void draw(Canvas canvas,boolean isteacher) {		
		// Start time used only for the elapsed-milliseconds debug log below.
		long a=System.currentTimeMillis();
		canvas.drawColor(0);
		// 画笔层
		if (state.teacherBitmap != null) {
			// The pen layer is drawn first and the graph layer on top, so shape previews show
			// above strokes; both are shifted by offsetX/offsetY, the same offset onTouch
			// subtracts.
			canvas.drawBitmap(state.teacherBitmap, state.offsetX, state.offsetY, null);
		}
		// 图形层
		if (state.teacherGraphBitmap != null) {
			canvas.drawBitmap(state.teacherGraphBitmap, state.offsetX, state.offsetY, null);
		}
		DebugUtils.d("hxd","doodleview ondraw: mOffsetX:"+state.offsetX+" mOffsetY:"+state.offsetY);
		DebugUtils.d("hxd","doodleview ondraw:"+(System.currentTimeMillis()-a));
	}

	/**
	 * 按工具类型的位标志把当前工具画到对应画布
	 */
	@Override
	public void drawCurrentTool(boolean isteacher) {
		// The tool type is a bit set: 2 line, 4 smooth, 8 square, 16 circle-doodle, 32 circle and
		// 512 eraser, as DoodleToolController.setDrawTool maps them; bit 2 is tested first, then
		// 4, then the shape bits.
		int doodletooltype = isteacher?DoodleDefaults.teacherToolType:DoodleDefaults.studentToolType;
		
		if ((doodletooltype & 2) > 0) {
			if (DoodleDefaults.graphLayerEnabled) {
				// The cast requires the installed tool to be a LineTool, which setDrawTool
				// requests through useLineTool whenever bit 2 is set; any other tool throws
				// ClassCastException. The preview goes to the graph layer, the stroke to the pen
				// layer.
				LineTool dlp = (LineTool) toolManager.getTool(isteacher);
				dlp.drawPreview(state.teacherGraphCanvas);
			}

			toolManager.getTool(isteacher).draw(state.teacherCanvas);
		} else if ((doodletooltype & 2) == 0) {
			if ((doodletooltype & 4) > 0) {
				if (DoodleDefaults.graphLayerEnabled
						&& AppConstants.ismovedoodleview) {
					// The smooth preview is drawn only when the graph layer is enabled and
					// ismovedoodleview is set; the stroke itself always goes to the pen layer.
					SmoothTool mss = (SmoothTool) toolManager.getTool(isteacher);
					mss.drawPreview(state.teacherGraphCanvas);
				}
				toolManager.getTool(isteacher).draw(state.teacherCanvas);
			} else if ((doodletooltype & 4) == 0) {
				// Teacher shape and eraser tools draw on the graph layer, which is erased first so
				// each move shows only the current shape rather than a trail of earlier previews;
				// flush later copies that layer onto the pen layer.
				if (isteacher) {
					if (state.teacherGraphBitmap != null) {
						state.teacherGraphBitmap.eraseColor(0);
					}
					if (8 == (doodletooltype & 8)) {
						if (AppConstants.ismovedoodleview) {
							// Each preview runs only while ismovedoodleview is set, and each cast
							// matches the tool setDrawTool installs for that bit.
							SquareTool mss = (SquareTool) toolManager.getTool(isteacher);
							mss.drawPreview(state.teacherGraphCanvas);
						}
					}
					if (16 == (doodletooltype & 16)) {
						if (AppConstants.ismovedoodleview) {
							CircleDoodleTool mss = (CircleDoodleTool) toolManager.getTool(isteacher);
							mss.drawPreview(state.teacherGraphCanvas);
						}
					}
					if (32 == (doodletooltype & 32)) {
						if (AppConstants.ismovedoodleview) {
							CircleTool mss = (CircleTool) toolManager.getTool(isteacher);
							mss.drawPreview(state.teacherGraphCanvas);
						}
					}
					if (512 == (doodletooltype & 512)) {
						if (AppConstants.ismovedoodleview) {
							EraserTool mss = (EraserTool) toolManager.getTool(isteacher);
							mss.drawPreview(state.teacherGraphCanvas);
						}
					}
					toolManager.getTool(isteacher).draw(state.teacherGraphCanvas);
				} else {

					// Student shape tools draw straight onto the pen layer, with no preview and no
					// erase.
					toolManager.getTool(isteacher).draw(state.teacherCanvas);
				}
			}
		}
		if(isteacher)
			DoodleDefaults.teacherToolType = doodletooltype;
		else
			DoodleDefaults.studentToolType = doodletooltype;
	}

	@Override
	public void prepare() {
	}
	
	@Override
	public Bitmap mergeBitmaps(Bitmap b2, Bitmap b3, Bitmap b4,Bitmap b5) {
		// Composites up to four bitmaps, in argument order, onto a new window-sized ARGB_4444
		// bitmap, so b5 ends up on top; null arguments are skipped. A zero window width or height
		// makes createBitmap throw IllegalArgumentException.
		Bitmap mTMPG =		Bitmap.createBitmap(state.getWindowWidth(),state.getWindowHeight(), Bitmap.Config.ARGB_4444);
		Canvas tc = new Canvas(mTMPG);
		// 画笔层
		tc.drawColor(0);
		if (b2 != null) {
			tc.drawBitmap(b2, 0, 0, null);
		}
		// 图形层
		if (b3 != null) {
			tc.drawBitmap(b3, 0, 0, null);
		}
		if(b4!=null)
		{
			tc.drawBitmap(b4, 0, 0, null);
		}
		if(b5!=null)
		{
			tc.drawBitmap(b5, 0, 0, null);
		}
		tc.save(Canvas.MATRIX_SAVE_FLAG
				| Canvas.CLIP_SAVE_FLAG
				| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
				| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		tc.restore();
		return mTMPG;
	}
	
	/**
	 * 这个方法是保存完整的bitmap
	 * @param bitmap
	 * @param index
	 */
	@Override
	public void saveBitmap(Bitmap bitmap, int index) {
		// Writes a JPEG at quality 100 to the external storage root as index.jpg, replacing any
		// file of that name; an IOException from opening or writing is only printed.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ index + ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Canvas getTeacherGraphCanvas() {
		return state.teacherGraphCanvas;
	}

	@Override
	public void setTeacherGraphCanvas(Canvas m_PointGraphCanvas) {
		state.teacherGraphCanvas = m_PointGraphCanvas;			
	}
	
	@Override
	public Canvas getTeacherCanvas() {
		return state.teacherCanvas;
	}

	@Override
	public void setTeacherCanvas(Canvas b) {
		state.teacherCanvas = b;
	}

	@Override
	public Bitmap getTeacherBitmap() {
		return  state.teacherBitmap;
	}

	@Override
	public void setTeacherBitmap(Bitmap m_PointBitmap) {
		state.teacherBitmap = m_PointBitmap;
		// Rebinds the existing teacher canvas to the new bitmap, so teacherCanvas must already be
		// set or this throws NullPointerException.
		state.teacherCanvas.setBitmap(state.teacherBitmap);
	}
	
	@Override
	public Bitmap getTeacherGraphBitmap() {
		return  state.teacherGraphBitmap;
	}
	
	@Override
	public void setTeacherGraphBitmap(Bitmap m_PointGraphBitmap) {
		state.teacherGraphBitmap = m_PointGraphBitmap;
		// Needs teacherGraphCanvas set for the same reason; the invalidate makes the view show the
		// new graph layer.
		state.teacherGraphCanvas.setBitmap(state.teacherGraphBitmap);
		view.invalidate();
	}

	/**
	 * 处理画笔
	 */
	@Override
	public void onTouch(final MotionEvent event) {
		// 处理手写操作
		int x = (int) (event.getX() - state.offsetX);
		int y = (int) (event.getY() - state.offsetY);
		// Both x and y are shifted by the scroll offset.
		state.touchPoint.set(x, y);
		// Actions other than down, move and up, such as cancel, only update touchPoint.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			state.touchX = x;
			state.touchY = y;
			state.touching = true;
			// Redraw runs before touchDown, so this frame still shows the tool as it was before
			// the new stroke.
			redraw(true);
			toolManager.getTool(true).touchDown(state.touchPoint);
			break;
		case MotionEvent.ACTION_MOVE:
			// touchMove runs before redraw, so the frame includes the point just added.
			toolManager.getTool(true).touchMove(state.touchPoint);
			state.touchX = x;
			state.touchY = y;
			redraw(true);
			break;
		case MotionEvent.ACTION_UP:
			state.touching = false;
			redraw(true);
			// touchUp comes after the last redraw, so anything it changes shows only on the next
			// redraw.
			toolManager.getTool(true).touchUp(state.touchPoint);

			break;
		}

	}

	@Override
	public void redraw(boolean isteacher) {
		// Draws the chosen side's tool onto its layer, then asks the view to repaint;
		// teacherDrawing records which side drew last.
		drawCurrentTool(isteacher);
		view.invalidate();
		DoodleDefaults.teacherDrawing = isteacher;
	}

	@Override
	public void setCanvasSize(int w, int h) {
		setWindowWidth(w);
		setWindowHeight(h);
		// Bitmaps are created only when missing, so a later call with a new size keeps the old
		// bitmaps and changes only the stored window size.
		if (state.teacherBitmap == null) {
			DebugUtils.d("hxd",("setCanvas: mWindowWidth:" + state.getWindowWidth() + " mWindowHeight:" + state.getWindowHeight()));
			state.teacherBitmap = Bitmap.createBitmap(state.getWindowWidth(),state.getWindowHeight(), Bitmap.Config.ARGB_4444);
		}
		// Canvases are rebound and cleared only when they already exist.
		if (state.teacherCanvas != null) {
			state.teacherCanvas.setBitmap(state.teacherBitmap);
			state.teacherCanvas.drawColor(0);
		}

		if (state.teacherGraphBitmap == null) {
			state.teacherGraphBitmap = Bitmap.createBitmap(state.getWindowWidth(),state.getWindowHeight(), Bitmap.Config.ARGB_4444);
		}
		if (state.teacherGraphCanvas != null) {
			state.teacherGraphCanvas.setBitmap(state.teacherGraphBitmap);
			state.teacherGraphCanvas.drawColor(0);
		}
	}

	/**
	 * 清空缓存层
	 */
	@Override
	public void clearCacheLayer() {
		// A missing or recycled graph bitmap is skipped, since eraseColor on a recycled bitmap
		// throws.
		if (state.teacherGraphBitmap != null && !state.teacherGraphBitmap.isRecycled()) {
			state.teacherGraphBitmap.eraseColor(0);
		}
	}

	/**
	 * 清空postPoint层
	 */
	@Override
	public void clearPointLayers() {
		// Any exception, such as a null layer before setCanvasSize or after releaseBitmaps, is
		// swallowed and the remaining steps are skipped.
		try {
			state.teacherBitmap.eraseColor(0);
			state.teacherGraphBitmap.eraseColor(0);
			state.teacherCanvas.drawBitmap(state.teacherBitmap, 0, 0, null);
			state.teacherGraphCanvas.drawBitmap(state.teacherGraphBitmap, 0, 0, null);
			clearLayers();
			// Resets the student tool (getTool(false)), not the teacher's.
			toolManager.getTool(false).reset();
		} catch (Exception e) {

		}
	}

	@Override
	public void setTouchShow(boolean isTouch) {
		state.touchShow = isTouch;
	}

	@Override
	public void scrollVertically(float distanceY) {
		DebugUtils.d("xinw4","this.getHeight():"+ AppConstants.viewheight);
		DebugUtils.d("xinw4","mWindowHeight:"+ state.getWindowHeight());
		DebugUtils.d("xinw4","view.getHeight():"+ view.getHeight());
		DebugUtils.d("xinw4","offsetY:"+ distanceY);
		// Scrolling applies only when disviewheight is nonzero and doodleViewType is 1; in any
		// other case offsetY snaps back to 0.
		if(AppConstants.disviewheight!=0){
			// minOffsetY is filled in from disviewheight whenever it is still zero.
			if(state.doodleViewType==1){				if(state.minOffsetY==0){
					state.minOffsetY=AppConstants.disviewheight;
				}
				// offsetY is clamped to the range minOffsetY..0, which works as a range only when
				// minOffsetY is zero or negative. Example: offsetY -100, distanceY -50, minOffsetY
				// -400 gives -150.
				state.offsetY += distanceY;
				if (state.offsetY > 0)
					state.offsetY = 0;
				else if (state.offsetY < state.minOffsetY)
					state.offsetY = state.minOffsetY;
				// Stores the offset as a fraction of window height: -150 over 1000 gives -0.15.
				// The float cast means a zero height yields Infinity or NaN instead of throwing.
				state.doodleViewOffsetY = (float) state.offsetY / state.getWindowHeight() ;
				view.invalidate();
			}else{
				state.offsetY=0;
			}
		}else{
			state.offsetY=0;
		}
	}
	
	@Override
	public void scroll(float distanceX, float distanceY) {
		DebugUtils.d("xinw4","this.getHeight():"+ AppConstants.viewheight);
		DebugUtils.d("xinw4","mWindowHeight:"+ state.getWindowHeight());
		DebugUtils.d("xinw4","view.getHeight():"+ view.getHeight());
		DebugUtils.d("xinw4","offsetY:"+ distanceY);
		if(AppConstants.disviewheight!=0){
			// Same gating and clamping as scrollVertically.
			if(state.doodleViewType==1){				if(state.minOffsetY==0){
					state.minOffsetY=AppConstants.disviewheight;
				}
				state.offsetY += distanceY;
				if (state.offsetY > 0)
					state.offsetY = 0;
				else if (state.offsetY < state.minOffsetY)
					state.offsetY = state.minOffsetY;
				state.doodleViewOffsetY = (float) state.offsetY / state.getWindowHeight() ;
				// Unlike offsetY, offsetX is replaced by distanceX, not accumulated or clamped.
				state.offsetX = distanceX;
				view.invalidate();
			}else{
				state.offsetY=0;
			}
		}else{
			state.offsetY=0;
		}
	}
	
	/**
	 * 获取垂直偏移
	 */
	@Override
	public float getOffsetY() {
		return state.offsetY;
	}

	@Override
	public void setOffsetY(float mPointOffsetY) {
		state.offsetY = mPointOffsetY;
	}

	/**
	 * 获取水平偏移
	 */
	@Override
	public float getOffsetX() {
		return state.offsetX;
	}

	@Override
	public void setOffsetX(float mPointOffsetX) {
		state.offsetX = mPointOffsetX;
	}

	@Override
	public void releaseBitmaps() {
		// Only drops the references; draw then skips both layers, and clearPointLayers fails
		// silently until setCanvasSize creates new bitmaps.
		state.teacherBitmap = null;
		state.teacherGraphBitmap = null;
	}

	@Override
	public void resetLayout() {
		state.resetLayout();
	}

	@Override
	public void destroy() {
		resetLayout();
		toolManager.release();	
		state.clearGraphLayer();
		System.gc();
	}

	@Override
	public void setContentSize(int outWidth, int outHeight) {
		DebugUtils.d("xinw4","width:"+ outWidth);
		DebugUtils.d("xinw4","height:"+ outHeight);
			// Only OutOfMemoryError is caught; a zero contentWidth throws ArithmeticException from
			// the integer division.
			try {
				state.contentWidth = outWidth;
				state.contentHeight = outHeight;
				int vw = state.getWindowWidth();
				// Fits the content's aspect ratio inside the window with integer math and centres
				// it. Example: window 1000x800 and content 1600x900 give vh 562, which fits, so
				// the box runs from 0,119 to 1000,681.
				int vh = vw * state.contentHeight / state.contentWidth;
				// Too tall: fit the height instead and centre horizontally. Content 900x1600 in
				// the same window gives vw 450 and the box 275,0 to 725,800.
				if (state.getWindowHeight() < vh) {
					vh = state.getWindowHeight();
					vw = vh * state.contentWidth / state.contentHeight;
					state.displayLeft = ((state.getWindowWidth() - vw) / 2);
					state.displayTop = 0;
					state.displayRight = state.displayLeft + vw;
					state.displayBottom = vh;

				} else {
					state.displayLeft = 0;
					state.displayTop = ((state.getWindowHeight() - vh) / 2);
					state.displayRight = vw;
					state.displayBottom = state.displayTop + vh;

				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Returns the same PathDelegate instance toolSwitcher uses.
	 */
	public PathDelegate getPathDelegate(){
		return toolManager;
	}

	@Override
	public int getWindowWidth() {
		return state.getWindowWidth();
	}

	@Override
	public void setWindowWidth(int windowWidth) {
		state.setWindowWidth(windowWidth);
	}

	@Override
	public int getWindowHeight() {
		return state.getWindowHeight();
	}

	@Override
	public void setWindowHeight(int windowHeight) {
		state.setWindowHeight(windowHeight);
	}

	@Override
	public int getDoodleviewtype() {
		return state.doodleViewType;
	}

	@Override
	public void setDoodleviewtype(int mDoodleviewtype) {
		state.doodleViewType = mDoodleviewtype;
	}

	@Override
	public void updateDoodleviewtype(int mDoodleviewtype,boolean isteacher) {
		// The view type is stored once, whatever isteacher is.
		setDoodleviewtype(mDoodleviewtype);
	}

	@Override
	public float getDoodleviewoffsety() {
		return state.doodleViewOffsetY;
	}

	@Override
	public void setDoodleviewoffsety(float mDoodleviewoffsety) {
		state.doodleViewOffsetY = mDoodleviewoffsety;
	}

	@Override
	public float getMinOffsetY() {
		return state.minOffsetY;
	}

	@Override
	public void setMinOffsetY(float mMinOffsetY) {
		state.minOffsetY = mMinOffsetY;
	}

	/**
	 * This and the tool methods below forward to toolSwitcher, which edits the tool-type bits in
	 * DoodleDefaults and swaps tools in the shared toolManager.
	 */
	@Override
	public Path getPath(boolean isteacher) {
		return toolSwitcher.getPath(isteacher);
	}

	@Override
	public void useLineTool(boolean isteacher) {
		toolSwitcher.useLineTool(isteacher);
	}

	@Override
	public void setDrawTool(boolean isteacher) {
		toolSwitcher.setDrawTool(isteacher);
	}

	@Override
	public void useSmoothTool(boolean isteacher) {
		toolSwitcher.useSmoothTool(isteacher);
	}

	@Override
	public void useSquareTool(boolean isteacher) {
		toolSwitcher.useSquareTool(isteacher);
	}

	@Override
	public void useCircleDoodleTool(boolean isteacher) {
		toolSwitcher.useCircleDoodleTool(isteacher);
	}

	@Override
	public void useCircleTool(boolean isteacher) {
		toolSwitcher.useCircleTool(isteacher);
	}

	@Override
	public void useEraserTool(boolean isteacher) {
		toolSwitcher.useEraserTool(isteacher);
	}

	@Override
	public void setLineType(int lineType, boolean isteacher) {
		toolSwitcher.setLineType(lineType, isteacher);
	}

	@Override
	public void flush() {
		// Copies the graph layer onto the pen layer, then clears the graph layer.
		toolSwitcher.flush();
	}

	@Override
	public DoodleTool getTool(boolean isteacher) {
		return toolSwitcher.getTool(isteacher);
	}

	@Override
	public void setBasicLine(boolean isBasic, boolean isteacher) {
		toolSwitcher.setBasicLine(isBasic,isteacher);
	}

	@Override
	public void setLineWidth(int lineWidth, boolean isteacher) {
		toolSwitcher.setLineWidth(lineWidth, isteacher);
	}

	@Override
	public void selectTool(int lineColor, boolean isteacher) {
		toolSwitcher.selectTool(lineColor, isteacher);
	}

	@Override
	public void resetTools() {
		toolSwitcher.resetTools();
	}
	
}
