// Stand-in for the Robotpen BLE pen SDK's DevicePoint: one pen sample mapped from the pen's writing area to a window.
package cn.robotpen.model;

public class DevicePoint {

    /** Pen states carried in the last byte of a sample. */
    public static final byte STATE_LEAVE = 0x00;
    public static final byte STATE_HOVER = 0x10;
    public static final byte STATE_ROUTE = 0x11;

    /** Writing area in pen units, landscape (4:3, like the app's canvas). */
    public static final int AREA_WIDTH = 20000;
    public static final int AREA_HEIGHT = 15000;

    private int x;
    private int y;
    private byte state;
    private boolean horizontal;
    private int windowWidth;
    private int windowHeight;

    /** Pressure and device type are not kept: the window mapping does not use them. */
    public static DevicePoint obtain(int x, int y, int pressure, int deviceType, byte state) {
        DevicePoint point = new DevicePoint();
        point.x = x;
        point.y = y;
        point.state = state;
        return point;
    }

    public void setIsHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /** Landscape maps pen x to window x; portrait turns the area a quarter turn clockwise. */
    public float getWindowX() {
        if (horizontal) {
            return (float) x * windowWidth / AREA_WIDTH;
        }
        return (float) (AREA_HEIGHT - y) * windowWidth / AREA_HEIGHT;
    }

    public float getWindowY() {
        if (horizontal) {
            return (float) y * windowHeight / AREA_HEIGHT;
        }
        return (float) x * windowHeight / AREA_WIDTH;
    }

    public boolean isLeave() {
        return state == STATE_LEAVE;
    }

    public boolean isRoute() {
        return state == STATE_ROUTE;
    }
}
