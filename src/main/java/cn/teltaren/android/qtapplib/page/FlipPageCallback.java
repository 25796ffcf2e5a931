/*
 * Reports each flip step with its index, offset, width ratio and animate and send flags, and each
 * new layout with its image size.
 */
package cn.teltaren.android.qtapplib.page;

/**
 * Position of the courseware page while it is flipped or laid out.
 */
public interface FlipPageCallback {

    void onPageFlipped(int index, float y, float widthRatio, boolean flipAnimate, boolean sendData);

    void onPageLayoutChanged(int imageWidth, int imageHeight, float offsetY, int pageIndex);
}
