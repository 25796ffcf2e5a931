/*
 * Declares a board's position and size state: x and y offsets set singly or moved by a delta, a
 * move to a left and top, and window width and height. It also covers a view type with its own y
 * offset, a lower bound for the y offset and grid visibility per control code.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.contract;

/**
 * Where a board stands: scroll offsets, window size, view type.
 */
public interface DoodleStateContract {
    void setStrokeWidth(float deltaY);

    void moveOffset(float deltaX, float deltaY);

    float getOffsetY();

    void setOffsetY(float offsetTransitionY);

    float getOffsetX();

    void setOffsetX(float offsetTransitionX);

    void moveTo(int left, int top);

    int getWindowWidth();

    void setWindowWidth(int width);

    int getWindowHeight();

    void setWindowHeight(int height);

    int getDoodleviewtype();

    void setDoodleviewtype(int doodleviewtype);

    void setGridVisible(int controlCode, boolean visible);

    float getDoodleviewoffsety();

    void setDoodleviewoffsety(float doodleviewoffsety);

    float getMinOffsetY();

    void setMinOffsetY(float minOffsetY);
}
