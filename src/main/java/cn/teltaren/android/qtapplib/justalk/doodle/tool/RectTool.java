/*
 * Adds nothing to TextTool, so it draws the start-to-end rectangle.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

/**
 * A rectangle.
 */
public class RectTool extends TextTool {
    public RectTool(float width, int color) {
        super(width, color);
    }
}
