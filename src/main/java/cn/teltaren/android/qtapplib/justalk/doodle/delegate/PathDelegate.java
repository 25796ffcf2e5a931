/*
 * Holds the current drawing tool and pen colour of each side, teacher and student, and swaps in a
 * new tool object whenever a side changes tool. Every new tool takes the side's stored colour and
 * a width converted by toPixels, so a colour chosen earlier survives tool changes. The eraser
 * alone ignores colour.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.delegate;

import android.graphics.Color;
import android.graphics.Path;

import cn.teltaren.android.qtapplib.justalk.doodle.tool.CircleDoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.CircleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.DoodleTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.EraserTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.LineTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.SmoothTool;
import cn.teltaren.android.qtapplib.justalk.doodle.tool.SquareTool;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;

/**
 * The current tool of each side of the board: the local user's (teacher) and the other side's
 * (student). Widths below 1 are fractions of the board's width.
 */
public class PathDelegate {
    private final DoodleView view;
    private DoodleTool teacherTool;
    private DoodleTool studentTool;
    private int teacherColor = Color.BLACK;
    private int studentColor = Color.BLACK;
    /**
     * True from the end of the constructor on; while the constructor runs, toPixels sees false and
     * measures the view's own width.
     */
    private boolean attached;

    public PathDelegate(DoodleView view, float width) {
        this.view = view;
        // Both sides start with a free-hand pen in black.
        teacherTool = new SmoothTool(toPixels(width), teacherColor);
        studentTool = new SmoothTool(toPixels(width), studentColor);
        attached = true;
    }

    public Path getPath(boolean isteacher) {
        return getTool(isteacher).getPath();
    }

    public DoodleTool getTool(boolean isteacher) {
        return isteacher ? teacherTool : studentTool;
    }

    /** The pen colour of one side, kept for the tools set later. */
    public void setColor(boolean isteacher, int color) {
        if (isteacher) {
            teacherColor = color;
        } else {
            studentColor = color;
        }
        // Recolours the side's current tool at once and stores the colour, so the next tool built
        // for that side starts with it.
        getTool(isteacher).setColor(color);
    }

    public void setLineTool(DoodleView view, float width, boolean isteacher) {
        put(new LineTool(toPixels(width), color(isteacher)), isteacher);
    }

    public void setSmoothTool(DoodleView view, float width, boolean isteacher) {
        put(new SmoothTool(toPixels(width), color(isteacher)), isteacher);
    }

    public void setSquareTool(DoodleView view, float width, boolean isteacher) {
        put(new SquareTool(toPixels(width), color(isteacher)), isteacher);
    }

    public void setCircleDoodleTool(DoodleView view, float width, boolean isteacher) {
        put(new CircleDoodleTool(toPixels(width), color(isteacher)), isteacher);
    }

    public void setCircleTool(DoodleView view, float width, boolean isteacher) {
        put(new CircleTool(toPixels(width), color(isteacher)), isteacher);
    }

    public void setEraserTool(DoodleView view, float width, boolean isteacher) {
        put(new EraserTool(toPixels(width)), isteacher);
    }

    public void resetTools() {
        teacherTool.reset();
        studentTool.reset();
    }

    public void release() {
        resetTools();
    }

    private int color(boolean isteacher) {
        return isteacher ? teacherColor : studentColor;
    }

    /**
     * Replaces the side's tool object; the old tool and its unfinished path are no longer held
     * here.
     */
    private void put(DoodleTool tool, boolean isteacher) {
        if (isteacher) {
            teacherTool = tool;
        } else {
            studentTool = tool;
        }
    }

    private float toPixels(float width) {
        // Widths of 1 or more are already pixels and pass through.
        if (width >= 1) {
            return width;
        }
        // the view's board exists only once this delegate is built
        int boardWidth = attached && view.getWindowWidth() > 0 ? view.getWindowWidth() : view.getWidth();
        // Example: 0.005 on an 800-wide board gives 4 pixels, and 0.0005 gives 0.4, which is
        // raised to 1. With no known width 1000 is used, so 0.005 gives 5.
        return Math.max(1f, width * (boardWidth > 0 ? boardWidth : 1000));
    }
}
