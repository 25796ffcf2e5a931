/*
 * Tints drawables for a Context given at construction. Both id-based forms load the resources and
 * pass them to changeColorByColor(Drawable, int), which does the tinting. A null drawable comes
 * back as null.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Recolours a copy of a drawable, leaving the shared resource unchanged.
 */
public class DrawableColorChange {

    private final Context context;

    public DrawableColorChange(Context context) {
        this.context = context;
    }

    public Drawable changeColorByColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. wrap() lets DrawableCompat apply the tint on older
        // platform levels too.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public Drawable changeColorByColor(int drawableId, int color) {
        return changeColorByColor(ContextCompat.getDrawable(context, drawableId), color);
    }

    public Drawable changeColorById(int drawableId, int colorId) {
        return changeColorByColor(drawableId, ContextCompat.getColor(context, colorId));
    }
}
