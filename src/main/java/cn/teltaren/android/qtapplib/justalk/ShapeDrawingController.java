/*
 * Declares one callback per shape choice: line, rectangle, circle and arrow.
 */
package cn.teltaren.android.qtapplib.justalk;

/**
 * The shape choices of the pen-shape menu.
 */
public interface ShapeDrawingController {
    void onLine();

    void onRectangle();

    void onCircle();

    void selectArrow();
}
