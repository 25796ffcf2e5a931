package cn.teltaren.qfd.teaching.utils;

import android.view.View;

public class PanelAnimator {

    /**
     * 将view水平居中对齐到anchor，alignTop为true时移到anchor上方，
     * <br/>最终会调用view.setX()和view.setY()
     *
     * @param alignTop displayed above anchor or not.
     */
    public static void alignToAnchor(View view, View anchor, boolean alignTop) {
        int[] anchorLoc = new int[2];
        // Get anchor location on screen
        anchor.getLocationOnScreen(anchorLoc);
        // Get anchor width height
        final int W = anchor.getWidth();
        final int H = anchor.getHeight();
        final int anchorX = anchorLoc[0];
        final int anchorY = anchorLoc[1];
        // Panel location on screen
        int[] panelLoc = new int[2];
        view.getLocationOnScreen(panelLoc);
        // Panel width height
        final int panelW = view.getWidth();
        final int panelH = view.getHeight();
        final int panelX = panelLoc[0];
        final int panelY = panelLoc[1];
        if (alignTop) {
            // Y is changed only when alignTop is set. anchorY 500, panelH 100, panelY 300, current
            // Y 0 gives setY(100).
            view.setY(anchorY - panelH - panelY + view.getY());// Going up
        }
        // Anchor centre minus half the panel width, with integer halves. anchorX 100, W 60, panelW
        // 40 gives 110.
        view.setX(anchorX + W / 2 - panelW / 2);
    }

}
