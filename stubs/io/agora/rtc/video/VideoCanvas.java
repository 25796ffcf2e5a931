// Stand-in for the Agora RTC SDK's VideoCanvas: the view a user's video would render into, with render mode and uid.
package io.agora.rtc.video;

import android.view.SurfaceView;

public class VideoCanvas {
    /** Fill the view, cropping what overflows. */
    public static final int RENDER_MODE_HIDDEN = 1;

    public SurfaceView view;
    public int renderMode;
    public int uid;

    public VideoCanvas(SurfaceView view) {
        this(view, RENDER_MODE_HIDDEN, 0);
    }

    public VideoCanvas(SurfaceView view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
