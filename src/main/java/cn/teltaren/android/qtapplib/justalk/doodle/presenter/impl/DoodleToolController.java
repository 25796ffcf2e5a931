/*
 * Turns the tool-type bit sets kept in DoodleDefaults, one for the teacher and one for the
 * student, into concrete tools installed in the PathDelegate shared with DoodlePresenter.
 * setBasicLine, selectTool and setLineWidth rewrite bits. The first two then call setDrawTool,
 * which picks a tool from the bits in a fixed priority. flush commits the graph layer of the
 * shared DoodleState onto the pen layer.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.presenter.impl;

import android.graphics.Path;

import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.delegate.PathDelegate;
import cn.teltaren.android.qtapplib.justalk.doodle.model.DoodleState;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.DoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.presenter.DoodleCallback;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

public class DoodleToolController implements DoodleCallback {

	private DoodleState state;
	private PathDelegate toolManager;
	private DoodleView view;

	public DoodleToolController(final DoodleState state,
								final DoodleView view, final PathDelegate toolManager) {
		this.state=state;
		this.toolManager=toolManager;
		this.view=view;
	}

	@Override
	public Path getPath(boolean isteacher) {
		return toolManager.getPath(isteacher);
	}

	@Override
	public void useLineTool(boolean isteacher) {
		// The line tool uses each side's own width from DoodleDefaults; every other tool takes
		// currentLineWidth.
		if(isteacher)
			toolManager.setLineTool(view, DoodleDefaults.teacherLineWidth, isteacher);
		else
			toolManager.setLineTool(view, DoodleDefaults.studentLineWidth, isteacher);
	}

	@Override
	public void useSmoothTool(boolean isteacher) {
		toolManager.setSmoothTool(view, DoodleDefaults.currentLineWidth, isteacher);
	}

	@Override
	public void useSquareTool(boolean isteacher) {
		toolManager.setSquareTool(view, DoodleDefaults.currentLineWidth, isteacher);
	}

	@Override
	public void useCircleDoodleTool(boolean isteacher) {
		toolManager.setCircleDoodleTool(view, DoodleDefaults.currentLineWidth, isteacher);
	}

	@Override
	public void useCircleTool(boolean isteacher) {
		toolManager.setCircleTool(view, DoodleDefaults.currentLineWidth, isteacher);
	}

	@Override
	public void useEraserTool(boolean isteacher) {
		toolManager.setEraserTool(view, DoodleDefaults.currentLineWidth, isteacher);
	}

	@Override
	public void setLineType(int lineType, boolean isteacher) {
		// Changes only the current tool; the type bits stay as they are.
		toolManager.getTool(isteacher).setLineType(lineType);
	}

	@Override
	public void flush() {
		DebugUtils.d("hxd","flush");
		// Order matters: the graph layer is drawn onto the pen layer before it is erased, so a
		// previewed shape becomes permanent. A missing or recycled graph bitmap skips both steps;
		// a live one needs teacherCanvas set.
		if (state.teacherGraphBitmap != null && !state.teacherGraphBitmap.isRecycled())
			state.teacherCanvas.drawBitmap(state.teacherGraphBitmap, 0, 0, null);
		if (state.teacherGraphBitmap != null && !state.teacherGraphBitmap.isRecycled())
			state.teacherGraphBitmap.eraseColor(0);
	}

	@Override
	public DoodleTool getTool(boolean isteacher) {
		return toolManager.getTool(isteacher);
	}

	@Override
	public void setBasicLine(boolean isBasic,boolean isteacher) {
		int lineType;
		if(isteacher)
			lineType=DoodleDefaults.teacherToolType;
		else
			lineType=DoodleDefaults.studentToolType;
		// Bit 2 is added or removed only when needed, so repeated calls don't double it: type 4
		// becomes 6, and 6 stays 6.
		if (isBasic) {
			if (((lineType) & 2) == 0) {
				lineType += 2;
			}
		} else {
			if (((lineType) & 2) > 0) {
				lineType -= 2;
			}
		}
		if(isteacher)
			DoodleDefaults.teacherToolType = lineType;
		else
			DoodleDefaults.studentToolType = lineType;
		// Reinstalls a tool; with bit 2 cleared, the next set bit in setDrawTool's order decides
		// which one.
		setDrawTool(isteacher);
	}

	@Override
	public void setLineWidth(int lineWidth, boolean isteacher) {
		// Commits any pending shape preview before the type changes.
		flush();
		int toollinetype;
		if(isteacher)
			toollinetype=DoodleDefaults.teacherToolType;
		else
			toollinetype=DoodleDefaults.studentToolType;
		// Unless lineWidth is already set, the first flag found among 64, 128, 256, 1024 and 4096
		// is swapped for lineWidth. Example: 66 (2|64) with 128 becomes 130, and 130 with 128
		// stays 130. No tool is reinstalled here.
		if ((toollinetype & lineWidth) == 0) {
			if (64 == (toollinetype & 64)) {
				toollinetype -= 64;
			} else if (128 == (toollinetype & 128)) {
				toollinetype -= 128;
			} else if (256 == (toollinetype & 256)) {
				toollinetype -= 256;
			} else if (1024 == (toollinetype & 1024)) {
				toollinetype -= 1024;
			} else if (4096 == (toollinetype & 4096)) {
				toollinetype -= 4096;
			}
			toollinetype += lineWidth;
		}
		if(isteacher)
			DoodleDefaults.teacherToolType=toollinetype ;
		else
			DoodleDefaults.studentToolType=toollinetype;
	}

	@Override
	public void selectTool(int lineColor, boolean isteacher) {
		int toollinecolor;
		if(isteacher)
			toollinecolor=DoodleDefaults.teacherToolType;
		else
			toollinecolor=DoodleDefaults.studentToolType;
		// Removes the first tool bit found among 4, 8, 16, 32 and 512 and adds lineColor. Example:
		// 68 (4|64) with 8 becomes 72, and setDrawTool then installs the square tool; if bit 2 is
		// set, it still wins there.
		if (4 == (toollinecolor & 4)) {
			toollinecolor -= 4;
		} else if (8 == (toollinecolor & 8)) {
			toollinecolor -= 8;
		} else if (16 == (toollinecolor & 16)) {
			toollinecolor -= 16;
		} else if (32 == (toollinecolor & 32)) {
			toollinecolor -= 32;
		} else if (512 == (toollinecolor & 512)) {
			toollinecolor -= 512;
		}
		toollinecolor += lineColor;
		if(isteacher)
			DoodleDefaults.teacherToolType=toollinecolor;
		else
			DoodleDefaults.studentToolType=toollinecolor;
		setDrawTool(isteacher);
	}

	@Override
	public void resetTools() {
		toolManager.resetTools();
	}

	@Override
	public void setDrawTool(boolean isteacher) {
		int tooltype;
		if(isteacher)
			tooltype=DoodleDefaults.teacherToolType;
		else
			tooltype=DoodleDefaults.studentToolType;
		// Priority: bit 2 beats the shape bits 8, 16 and 32 and the eraser bit 512, and smooth 4
		// comes last; with none of them set, the current tool stays in place.
		if ((tooltype & 2) > 0) {
			this.useLineTool(isteacher);
		} else if (8 == (tooltype & 8)) {
			this.useSquareTool(isteacher);
		} else if (16 == (tooltype & 16)) {
			this.useCircleDoodleTool(isteacher);
		} else if (32 == (tooltype & 32)) {
			this.useCircleTool(isteacher);
		} else if (512 == (tooltype & 512)) {
			this.useEraserTool(isteacher);
		} else if (4 == (tooltype & 4)) {
			this.useSmoothTool(isteacher);
		}
	}

}
