/*
 * Draws a translucent dark overlay with one clear circle cut into it, used as a guide layer over
 * the screen. The constructor makes a screen-sized off-screen bitmap. setPoint stores the circle,
 * and onDraw paints the bitmap and then copies it onto the view. setPoint does not redraw, so a
 * new circle appears only on the next draw.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.DeviceUtils;

/**
 * 引导图层
 */

public class MongoliaLayerView extends View {
    private float x;
    private float y;
    private float radius;
    private Paint paint;
   private Bitmap mBitmap;
    private Canvas mCanvas;

    public MongoliaLayerView(Context context) {
        this(context, null);
    }

    public MongoliaLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MongoliaLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onDraw draws through mBitmap, mCanvas and paint. Every constructor ends here, so a view
        // made from a layout has them too.
        mBitmap = Bitmap.createBitmap(DeviceUtils.getScreenWidth(getContext()), DeviceUtils.getScreenHeight(getContext()), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        paint = new Paint();
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }


    public void setPoint(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置边界 合成图层
        paint.setColor(Color.parseColor("#55000000"));
        mCanvas.drawRect(new Rect(0, 0, DeviceUtils.getScreenWidth(getContext()), DeviceUtils.getScreenHeight(getContext())), paint);
        paint.setColor(Color.parseColor("#ffff00"));
        // CLEAR zeroes every pixel under the circle, so the color set just before has no effect
        // and the content beneath shows through.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawCircle(x, y, radius, paint);
        // The mode is reset before drawBitmap so that the bitmap is composited normally onto the
        // view canvas.
        paint.setXfermode(null);
        canvas.drawBitmap(mBitmap,0,0,paint);
    }
}
