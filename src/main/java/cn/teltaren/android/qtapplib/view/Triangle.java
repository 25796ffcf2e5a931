/*
 * Draws a downward-pointing triangle inside a TextView: a filled white shape whose flat top lies
 * on the view's top edge, with its two slanted sides traced in light gray. Every constructor runs
 * initPaint, which keeps the context that onDraw needs for size conversion.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;

public class Triangle extends TextView {

	private Context context;
	/**
	 * 三角形的宽
	 */
	public static float triangleWidth = 24;
	/**
	 * 三角形的高
	 */
	public static float triangleHeight = 12;

	private Paint paint1;

	private Paint paint2;

	Path path = new Path();

	public Triangle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}

	public Triangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public Triangle(Context context) {
		super(context);
		initPaint(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The path field is reused on every draw, so it must be cleared first or each redraw would
		// add another triangle to it.
		path.reset();
		// triangleWidth and triangleHeight are static, so changing them resizes every Triangle at
		// its next draw; with the defaults the corners are (0,0), (24,0) and (12,12) before
		// conversion.
		float width = DimensionUtil.dip2px(context, triangleWidth);
		float height = DimensionUtil.dip2px(context, triangleHeight);
		// 画实三角形
		path.moveTo(0, 0);
		path.lineTo(width, 0);
		path.lineTo(width / 2, height);
		path.close(); // 封闭
		canvas.drawPath(path, paint1);

		// 画三角形的两条边
		canvas.drawLine(0, 0, width / 2, height, paint2);
		canvas.drawLine(width, 0, width / 2, height, paint2);
	}

	private void initPaint(Context context) {
		this.context = context;
		// As an ARGB int, -1 is 0xFFFFFFFF, so the fill is opaque white.
		int backgroundColor = -1;
		int strokeWidth = DimensionUtil.dip2px(this.context, 1);
		paint1 = new Paint();
		paint1.setColor(backgroundColor);
		paint1.setStrokeWidth(strokeWidth);
		paint1.setStyle(Paint.Style.FILL_AND_STROKE);
		paint2 = new Paint();
		paint2.setColor(Color.parseColor("#dddddd"));
		paint2.setStrokeWidth(strokeWidth);

	}

}
