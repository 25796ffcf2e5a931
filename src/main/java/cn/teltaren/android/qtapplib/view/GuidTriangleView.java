/*
 * Draws a solid triangle that points left, right, up or down and fills the view's bounds, used as
 * a direction indicator. Border and fill colours and the direction come from XML attributes in
 * updatePara, and initPaint then copies the colours into two paints, so the attributes must be
 * read first. onDraw rebuilds the triangle path from the current width and height on every pass,
 * fills it with one paint and strokes its two slanted edges with the other.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

/**
 * 箭头指示View
 */
public class GuidTriangleView extends View {

    private Context context;
    
    /**
     * paint1 fills the triangle in fillColor and paint2 draws the edge lines in borderColor; both
     * are created only in initPaint.
     */
    private Paint paint1, paint2;
    private int    borderColor = Color.GRAY;
    private int    fillColor   = Color.WHITE;
    /**
     * Compared case-sensitively in onDraw, and any other value makes onDraw draw nothing.
     */
    private String guidDirection = "left"; // left, right, up, down
    /**
     * Reused across draws and cleared with reset() at the start of each onDraw.
     */
    Path           path         = new Path();

    public GuidTriangleView(Context context) {
        super(context);
        // With no AttributeSet there is nothing to read, so the grey border, white fill and "left"
        // direction stay in effect.
        initPaint(context);
    }

    public GuidTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initPaint, because the paints copy the colours only when they are built.
        updatePara(context, attrs);
        initPaint(context);
    }

    public GuidTriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updatePara(context, attrs);
        initPaint(context);
    }

    /**
     * If gtv_guide_direction is absent, getString returns null and the "left" default is kept.
     */
    private void updatePara(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                AppResources.StyleableRes.GuidTriangleView);
        borderColor = mTypedArray.getColor(
                AppResources.StyleableRes.GuidTriangleView_gtv_border_color,
                Color.GRAY);
        fillColor = mTypedArray.getColor(
                AppResources.StyleableRes.GuidTriangleView_gtv_fill_color,
                Color.WHITE);
        String direction = mTypedArray.getString(
                AppResources.StyleableRes.GuidTriangleView_gtv_guide_direction);
        if (direction != null) {
            guidDirection = direction;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        path.reset();
        // 获得控件的宽度和高度
        int width = getWidth();
        int height = getHeight();
        if ("left".equals(guidDirection)) {
            path.moveTo(width, 0);
            path.lineTo(width, height);
            path.lineTo(0, height / 2);
            path.close();
            // paint1 is FILL_AND_STROKE, so the fill spreads half a stroke width past the path's
            // edges.
            canvas.drawPath(path, paint1); // 绘制路径
            // Only the two slanted sides get a border line, and the base edge along the view's
            // side stays unbordered; for a 20 by 30 view the lines run from (20,0) and (20,30) to
            // the tip at (0,15).
            canvas.drawLine(width, 0, 0, height / 2, paint2);
            canvas.drawLine(width, height, 0, height / 2, paint2);
        } else if ("right".equals(guidDirection)) {
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.lineTo(width, height / 2);
            path.close();
            canvas.drawPath(path, paint1); // 绘制路径
            canvas.drawLine(0, 0, width, height / 2, paint2);
            canvas.drawLine(0, height, width, height / 2, paint2);
        } else if ("up".equals(guidDirection)) {
            path.moveTo(0, height);
            path.lineTo(width, height);
            // width / 2 is integer division, so an odd width such as 21 puts the tip at x = 10.
            path.lineTo(width / 2, 0);
            path.close();
            canvas.drawPath(path, paint1); // 绘制路径
            canvas.drawLine(0, height, width / 2, 0, paint2);
            canvas.drawLine(width / 2, 0, width, height, paint2);
        } else if ("down".equals(guidDirection)) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width / 2, height);
            path.close();
            canvas.drawPath(path, paint1); // 绘制路径
            canvas.drawLine(0, 0, width / 2, height, paint2);
            canvas.drawLine(width, 0, width / 2, height, paint2);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaint(Context context) {
        this.context = context;
        // The same stroke width goes to both paints.
        int strokeWidth = DimensionUtil.dip2px(this.context, 1.0f);
        // 设置画笔
        paint1 = new Paint();
        paint1.setColor(fillColor);
        paint1.setStrokeWidth(strokeWidth);
        paint1.setStyle(Paint.Style.FILL_AND_STROKE);

        paint2 = new Paint();
        paint2.setColor(borderColor);
        paint2.setStrokeWidth(strokeWidth);
    }
}
