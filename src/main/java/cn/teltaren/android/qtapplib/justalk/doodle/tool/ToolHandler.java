/*
 * Exposes only a tool's path; DoodleTool implements it, and DoodleDelegate hands tools out under
 * this type.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.tool;

import android.graphics.Path;

/**
 * A drawing tool of the board as the view hands it out.
 */
public interface ToolHandler {
    Path getPath();
}
