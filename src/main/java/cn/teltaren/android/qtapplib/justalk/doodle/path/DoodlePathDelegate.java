/*
 * Gives toolbar actions a way to put an eraser in the local side's hand through the board's
 * PathDelegate. All three size actions read DoodleDefaults.currentEraserSize at call time. The
 * caller must therefore store the chosen size there first, because the action picked does not set
 * it.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.path;

import cn.teltaren.android.qtapplib.justalk.DoodleDefaults;
import cn.teltaren.android.qtapplib.justalk.doodle.delegate.PathDelegate;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;

/**
 * The board's tools as the toolbar reaches them: the eraser sizes.
 */
public class DoodlePathDelegate {
    public final EraserController eraserController = new EraserController();
    private final PathDelegate tools;
    private final DoodleView view;

    public DoodlePathDelegate(DoodleView view, PathDelegate tools) {
        this.view = view;
        this.tools = tools;
    }

    /** Puts an eraser of the size just chosen in the local user's hand. */
    public class EraserController {
        public void onEraserSmall() {
            useEraser();
        }

        public void onEraserMid() {
            useEraser();
        }

        public void onEraserLarge() {
            useEraser();
        }

        private void useEraser() {
            tools.setEraserTool(view, DoodleDefaults.currentEraserSize, true);
        }
    }
}
