/*
 * Adds nothing to ShapeTool, so it draws the start-to-end rectangle.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

/**
 * The frame of a text box.
 */
public class TextTool extends ShapeTool {
    public TextTool(float width, int color) {
        super(width, color);
    }
}
