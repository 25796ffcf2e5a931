/*
 * Turns tool bar choices into calls on one DoodleView: brush colors, line widths, eraser sizes,
 * shape modes and clearing the board. The width methods write shared values into DoodleDefaults
 * before calling updateState and restore on the view. The first argument to updateState is true
 * only in the eraser methods and false everywhere else. The Context given at construction serves
 * the toasts and the clear-confirmation dialog.
 */
package cn.teltaren.android.qtapplib.justalk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.agora.utils.DoodleCacheUtil;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;

/**
 * 描述：画笔涂鸦工具
 *
 */
public class DoodleToolController implements ShapeDrawingController {

    /**
     * Both references are set once in the constructor and never null-checked, so the constructor
     * must receive a live view and context.
     */
    DoodleView doodleView;
    Context context;

    public DoodleToolController(Context context, DoodleView doodleView) {
        this.doodleView = doodleView;
        this.context = context;
    }

    /**
     * Every brush method follows one order: setLayerVisible with the color, then updateState with
     * false, then setLayerEnabled with that brush's bit from DoodleDefaults.
     */
    public void onBrushBlack() {
        doodleView.setLayerVisible(Color.BLACK, true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.BRUSH_BLACK_FLAG, true);
    }

    public void onBrushBlue() {
        doodleView.setLayerVisible(Color.BLUE, true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.BRUSH_BLUE_FLAG, true);
    }

    public void onBrushRed() {
        doodleView.setLayerVisible(Color.RED, true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.BRUSH_RED_FLAG, true);
    }

    /**
     * 选择橙色
     */
    public void selectOrangeBrush() {
        // The color is parsed from a hex string on every call, and Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        doodleView.setLayerVisible(Color.parseColor("#e68946"), true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.ZOOM_FLAG, true);// 1 << 11: the bit both boards draw in DEFAULT_COLOR (orange)
    }

    /**
     * 选择绿色
     */
    public void selectGreenBrush() {
        doodleView.setLayerVisible(Color.GREEN, true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.BRUSH_GREEN_FLAG, true);
    }

    /**
     * 选择紫色
     */
    public void selectPurpleBrush() {
        doodleView.setLayerVisible(DoodleDefaults.PURPLE_COLOR, true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.BRUSH_PURPLE_FLAG, true);
    }

    /**
     * 选择深红色
     */
    public void selectDeepRedBrush() {
        doodleView.setLayerVisible(Color.parseColor("#f11919"), true);
        doodleView.updateState(false, true);
        doodleView.setLayerEnabled(DoodleDefaults.BRUSH_DEEP_RED_FLAG, true);
    }

    /**
     * 选择橡皮擦
     */
    public void enableEraser() {
        // Only switches the view into eraser state. Unlike the setEraser methods, it leaves
        // currentEraserSize and currentEraserWidth unchanged.
        doodleView.updateState(true, true);
    }


    /**
     * 设置线宽
     */
    public void onLineSmall() {
        // Pen and eraser widths get the same value, so a later eraser stroke uses the width chosen
        // here until a setEraser method overrides it.
        DoodleDefaults.currentLineWidth = DoodleDefaults.LINE_WIDTH_SMALL;
        DoodleDefaults.currentEraserWidth = DoodleDefaults.LINE_WIDTH_SMALL;
        doodleView.updateState(false, true);
        doodleView.restore();
    }

    /**
     * 设置线宽
     */
    public void onLineMid() {
        DoodleDefaults.currentLineWidth = DoodleDefaults.LINE_WIDTH_MID;
        DoodleDefaults.currentEraserWidth = DoodleDefaults.LINE_WIDTH_MID;
        doodleView.updateState(false, true);
        doodleView.restore();
    }

    /**
     * 设置线宽
     */
    public void onLineLarge() {
        DoodleDefaults.currentLineWidth = DoodleDefaults.LINE_WIDTH_LARGE;
        DoodleDefaults.currentEraserWidth = DoodleDefaults.LINE_WIDTH_LARGE;
        doodleView.updateState(false, true);
        doodleView.restore();
    }

    /**
     * 设置线宽
     */
    public void setLineXLarge() {
        DoodleDefaults.currentLineWidth = DoodleDefaults.LINE_WIDTH_XLARGE;
        DoodleDefaults.currentEraserWidth = DoodleDefaults.LINE_WIDTH_XLARGE;
        doodleView.updateState(false, true);
        doodleView.restore();
    }


    /**
     * 设置橡皮擦大小
     */
    public void setEraserSmall() {
        // Size and width get the same value, 0.001 * 10 * 2.2 = 0.022. The mid and large methods
        // scale their widths the same way, giving 0.044 and 0.088.
        DoodleDefaults.currentEraserSize = (float) (DoodleDefaults.LINE_WIDTH_SMALL * 10.0F * 2.2);
        DoodleDefaults.currentEraserWidth = (float) (DoodleDefaults.LINE_WIDTH_SMALL * 10.0F * 2.2);
        doodleView.updateState(true, true);
        // When the path delegate or its eraser controller is absent, the callback is skipped, but
        // the shared sizes set above still apply.
        if (doodleView.getPathDelegate() != null && doodleView.getPathDelegate().eraserController != null) {
            doodleView.getPathDelegate().eraserController.onEraserSmall();
        }
    }

    /**
     * 设置橡皮擦大小
     */
    public void setEraserMid() {
        DoodleDefaults.currentEraserSize = (float) (DoodleDefaults.LINE_WIDTH_MID * 10.0F * 2.2);
        DoodleDefaults.currentEraserWidth = (float) (DoodleDefaults.LINE_WIDTH_MID * 10.0F * 2.2);
        doodleView.updateState(true, true);
        if (doodleView.getPathDelegate() != null && doodleView.getPathDelegate().eraserController != null) {
            doodleView.getPathDelegate().eraserController.onEraserMid();
        }
    }

    /**
     * 设置橡皮擦大小
     */
    public void setEraserLarge() {
        DoodleDefaults.currentEraserSize = (float) (DoodleDefaults.LINE_WIDTH_LARGE * 10.0F * 2.2);
        DoodleDefaults.currentEraserWidth = (float) (DoodleDefaults.LINE_WIDTH_LARGE * 10.0F * 2.2);
        doodleView.updateState(true, true);
        if (doodleView.getPathDelegate() != null && doodleView.getPathDelegate().eraserController != null) {
            doodleView.getPathDelegate().eraserController.onEraserLarge();
        }
    }

    /**
     * 清屏
     */
    public void onClean(final int actionIndex) {
        // Nothing is cleared when onClean is called; clearing happens only inside the click
        // listener handed to the dialog.
        AlertDialogUtil.showAlertDialog(context, 0, AppResources.StringIds.confirm_clear, AppResources.StringIds.cancle,
                AppResources.StringIds.sure, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Local canvases are always cleared first. A non-negative actionIndex is
                        // then sent through AgoraDoodleDelegate.sendCleanAction, while a negative
                        // one is passed to DoodleCacheUtil.cleanActions unchanged; for example 0
                        // is sent and -1 goes to the cache.
                        doodleView.clearCanvases();
                        //清空本地的和恢复画布
                        if (actionIndex >= 0) {
                            AgoraDoodleDelegate.sendCleanAction(actionIndex);
                        } else {
                            DoodleCacheUtil.cleanActions(actionIndex);
                        }
                    }
                });
    }

    /**
     * 设置涂鸦模式
     */
    public void onScrawl() {
        // Each mode method calls switchPage with the tool's bit and then updateState with false,
        // as the brush methods do. onScrawl is the only one that shows no toast.
        doodleView.switchPage(DoodleDefaults.SCRAWL_FLAG, true);
        doodleView.updateState(false, true);
    }

    /**
     * 选择箭头
     */
    public void selectArrow() {
        Toast.makeText(context, "箭头", Toast.LENGTH_SHORT).show();
        doodleView.switchPage(DoodleDefaults.ARROW_FLAG, true);
        doodleView.updateState(false, true);
    }

    /**
     * 设置线模式
     */
    public void onLine() {
        Toast.makeText(context, "线", Toast.LENGTH_SHORT).show();
        doodleView.switchPage(DoodleDefaults.LINE_FLAG, true);
        doodleView.updateState(false, true);
    }

    /**
     * 设置矩形模式
     */
    public void onRectangle() {
        Toast.makeText(context, "矩形", Toast.LENGTH_SHORT).show();
        doodleView.switchPage(DoodleDefaults.RECTANGLE_FLAG, true);
        doodleView.updateState(false, true);
    }

    /**
     * 设置圆模式
     */
    public void onCircle() {
        Toast.makeText(context, "圆", Toast.LENGTH_SHORT).show();
        doodleView.switchPage(DoodleDefaults.CIRCLE_FLAG, true);
        doodleView.updateState(false, true);
    }
}
