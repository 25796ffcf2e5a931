/*
 * ImageView subclass that supplies rounded-rectangle paths for its bounds and its border through
 * the two HoverImageView overrides. The corner radius comes from the borderRadius styleable
 * attribute, defaulting to 10 px. It is capped at half the shorter side each time a path is built.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.teltaren.android.qtapplib.AppResources;

public class RoundImageView extends HoverImageView {
    private float radius = 10.0f;
    
    public RoundImageView(Context context) {
        // The context-only constructor skips setup, keeping the 10 px default radius.
        super(context);
    }
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }
    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs){
        TypedArray a =
        	    getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.RoundImageView);
        	// An unset attribute keeps the current radius; getDimension returns pixels.
        	radius = a.getDimension(AppResources.StyleableRes.RoundImageView_borderRadius, radius);
        	a.recycle();
    }
    
    @Override
    public void buildBoundPath(Path path) {
    	path.reset();
		int w = getWidth();
		int h = getHeight();	    	
			// The cap is stored back into radius, so it persists. A 30 px radius on a 100x40 view
			// becomes 20, and stays 20 if the view later grows.
			radius = Math.min(radius, Math.min(w, h) * 0.5f);
			path.addRoundRect(new RectF(0,0,w,h), radius, radius, Path.Direction.CW);
    }

    /** Drawing path for the border */
    @Override
	public void buildBorderPath(Path path) {
		path.reset();
		// Insets the rectangle by half the border width so a stroke centred on the path stays
		// inside the view; a 4 px border gives a 2 px inset.
		float offset = getBorderWidth() * 0.5f;
		int w = getWidth();
		int h = getHeight();
			radius = Math.min(radius, Math.min(w, h) * 0.5f);
			path.addRoundRect(new RectF(offset,offset,w-offset,h-offset), radius, radius, Path.Direction.CW);
	}
}
