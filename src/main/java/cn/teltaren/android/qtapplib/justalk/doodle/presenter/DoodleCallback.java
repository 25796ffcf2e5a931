/*
 * Declares tool selection per side, with isteacher true for the local user: choosing a tool, line
 * type, width, colour and basic-line mode, reading a side's tool or path, flushing and resetting
 * tools.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.presenter;

import android.graphics.Path;

import cn.teltaren.android.qtapplib.justalk.doodle.tool.DoodleTool;

/**
 * Tool choice of the board, per side (the local user is the teacher side).
 */
public interface DoodleCallback {
    Path getPath(boolean isteacher);

    void useLineTool(boolean isteacher);

    void setDrawTool(boolean isteacher);

    void useSmoothTool(boolean isteacher);

    void useSquareTool(boolean isteacher);

    void useCircleDoodleTool(boolean isteacher);

    void useCircleTool(boolean isteacher);

    void useEraserTool(boolean isteacher);

    void setLineType(int lineType, boolean isteacher);

    void flush();

    DoodleTool getTool(boolean isteacher);

    void setBasicLine(boolean isBasic, boolean isteacher);

    void setLineWidth(int lineWidth, boolean isteacher);

    void selectTool(int lineColor, boolean isteacher);

    void resetTools();
}
