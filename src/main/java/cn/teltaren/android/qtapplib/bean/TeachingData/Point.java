/*
 * A mutable x and y pair, written by Gson as {"x":..,"y":..} inside a stroke's point list.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * One point of a doodle stroke, in canvas-relative coordinates (-0.5..0.5).
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
