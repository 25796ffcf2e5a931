/*
 * Adds nothing to RectTool; it draws the start-to-end rectangle as given.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

/**
 * A rectangle dragged from corner to corner.
 */
public class SquareTool extends RectTool {
    public SquareTool(float width, int color) {
        super(width, color);
    }
}
