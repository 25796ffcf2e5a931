// Stand-in for the PhotoView fork's obfuscated image view (d): an ImageView zoomed by an attacher e that moves a linked overlay (the doodle view) along with it.
package uk.co.senab.photoview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class d extends ImageView {

    private final e attacher;

    public d(Context context, View linkedView) {
        super(context);
        attacher = new e(this, linkedView);
    }
}
