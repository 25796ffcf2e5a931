/*
 * Draws an animated on/off switch: a pill-shaped track and a round knob whose geometry
 * onSizeChanged computes from the view size and onDraw paints. A tap released while the switch
 * rests on or off moves it to a pressed state and calls the OnStateChangedListener, whose default
 * calls toggleSwitch to settle on the opposite rest state. Each change sets the animation progress
 * values sAnim and bAnim to 1, and every onDraw lowers them by 0.1 and redraws until both reach
 * zero. calcBTranslate picks the knob's slide from the difference between state and lastState,
 * which refreshState updates together.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.teltaren.android.qtapplib.AppResources;

public class SwitchButton extends View {
    private final Paint paint = new Paint(); // 画笔
    private final RectF bRectF; // 圆形、按钮Path的区域

    private final Path sPath; // 关（底部）状态Path
    private final Path bPath; // 按钮（上部）Path
    private final AccelerateDecelerateInterpolator aInterpolator; // 动画差值器用来控制动画变化速率
    /**
     * The values run OFF 1, OFF2 2, ON2 3, ON 4, so state minus lastState names the transition:
     * OFF2 to ON gives 2, and ON to OFF gives -3.
     */
    public final static int STATE_SWITCH_OFF = 1, STATE_SWITCH_OFF2 = 2, STATE_SWITCH_ON = 4, STATE_SWITCH_ON2 = 3;
    private int state = STATE_SWITCH_OFF;
    private int lastState = state; //上一个状态
    /**
     * Public on/off value; toggleSwitch(boolean) sets it 300 ms before state follows, so the two
     * can differ for that time.
     */
    private boolean isOpened = false; //开关状态
    private float sAnim; // 状态为关到开启或者开启到关状态，底部Path缩放动画进度 0.0 ~ 1.0
    private float bAnim; // 状态关到开或开到关，按钮移动动画进度 0.0 ~ 1.0

    // 常量值从onMeasure, onSizeChanged等方法获取不能放入init
    private float bOffset; //按钮按下状态时的偏移量
    private float sTop, sRight, sBottom, sLeft, sWidth, sHeight, sScale, sCenterX, sCenterY; // 底部Path的坐标、长宽、比例等
    private float bTop, bRight, bBottom, bLeft, bWidth, bRadius, bStrokeWidth; // 按钮Path的坐标、长宽、比例等
    private float bOffLeftX, bOn2LeftX, bOnLeftX, bOff2LeftX; // 按钮Path在各状态时距离X轴的坐标
    private float shadowHeight; //按钮阴影的高度
    private int mWidth, mHeight;
    private RadialGradient shadowGradient; // 按钮阴影
    private int mTintColor = 0xFF2196F3; // 默认的打开时的底部Path颜色

    /**
     * Default listener: settles a tap at once by calling toggleSwitch with the rest state opposite
     * to the one tapped.
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn(View view) {
            toggleSwitch(STATE_SWITCH_ON);
        }

        @Override
        public void toggleToOff(View view) {
            toggleSwitch(STATE_SWITCH_OFF);
        }
    };

    public SwitchButton(final Context context) {
        this(context, null);
    }

    public SwitchButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        aInterpolator = new AccelerateDecelerateInterpolator();
        sPath = new Path();
        bPath = new Path();
        bRectF = new RectF();
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // With no AttributeSet, as from the one-argument constructor, the default tint stays.
        TypedArray ta = attrs==null?null:getContext().obtainStyledAttributes(attrs, AppResources.StyleableRes.SwitchButton);
        if (ta != null) {
            mTintColor = ta.getColor(AppResources.StyleableRes.SwitchButton_tintColor, mTintColor);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the height spec and is 65% of the width: a width of 200 px gives 130 px.
        int expect = (int) (width * 0.65f);
        setMeasuredDimension(width, expect);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        mWidth = w;
        mHeight = h;

        // 底部Path的长、宽、中心等
        sTop = 0;
        sLeft = 0;
        sRight = mWidth;
        // The track uses the top 91% of the height and the rest is room for the knob's shadow:
        // with h 130, sBottom is 118.3 and shadowHeight is 11.7.
        sBottom = mHeight * 0.91f;
        sWidth = sRight - sLeft;
        sHeight = sBottom - sTop;
        sCenterX = (sRight + sLeft) / 2;
        sCenterY = (sBottom + sTop) / 2;
        shadowHeight = mHeight - sBottom;

        // 按钮Path的长、宽等
        bTop = 0f;
        bLeft = 0f;
        bRight = bBottom = sBottom; // 按钮的直径是底部Path的高度
        bWidth = bRight - bLeft;
        // For h 130: knob diameter 118.3, bRadius 56.19, bOffset 11.24 and bStrokeWidth 5.92;
        // since bStrokeWidth is always 5% of sBottom, sScale comes out at 0.95 at any size.
        bRadius = ((bBottom - bTop) / 2) * 0.95f;
        bOffset = bRadius * 0.2f;
        bStrokeWidth = (((bBottom - bTop) / 2) - bRadius) * 2;

        // 按钮在关或开时，距离X轴的距离（坐标系原点在(0,0)）
        bOnLeftX = sWidth - bWidth; // 按钮在开状态（松开）
        bOn2LeftX = bOnLeftX - bOffset; // 按钮在开状态（按下）
        bOffLeftX = 0f; // 按钮在关状态（松开）
        bOff2LeftX = 0f; // 按钮在关状态（按下）

        sScale = 1f - (bStrokeWidth / sHeight); // 底部Path的缩放比例

        // 生成底部类似半圆形的Path，上下左右为0，0
        RectF mRect = new RectF(sLeft, sTop, sBottom, sBottom);
        sPath.reset();
        sPath.arcTo(mRect, 90, 180);
        mRect.left = sRight - sBottom;
        mRect.right = sRight;
        sPath.arcTo(mRect, 270, 180);
        sPath.close();

        // Top and bottom set here stay fixed; calcBPath rewrites only left and right on each draw,
        // so it depends on this method having run first.
        bRectF.left = bLeft;
        bRectF.right = bRight;
        bRectF.top = bTop + (bStrokeWidth / 2);
        bRectF.bottom = bBottom - (bStrokeWidth / 2);
        shadowGradient = new RadialGradient(bWidth / 2, bWidth / 2, bWidth / 2, 0xFF000000, 0x00000000,
                Shader.TileMode.CLAMP);
    }

    /**
     * 生成开关按钮的Path
     *
     * @param offset 按下时的偏移量
     */
    private void calcBPath(float offset) {
        // The left half circle stays put while the right half moves right by bOffset * offset, so
        // offset 0 draws a circle and offset 1 widens the knob by bOffset, which is 11.24 px at
        // height 130.
        bPath.reset();
        bRectF.left = bLeft + (bStrokeWidth / 2);
        bRectF.right = bRight - (bStrokeWidth / 2);
        bPath.arcTo(bRectF, 90, 180);
        bRectF.left = bLeft + (bOffset * offset) + (bStrokeWidth / 2);
        bRectF.right = bRight + (bOffset * offset) - (bStrokeWidth / 2);
        bPath.arcTo(bRectF, 270, 180);
        bPath.close();

    }

    /**
     * 按钮移动距离
     * @param interpolation 进度
     * @return 距离
     */
    private float calcBTranslate(float interpolation){
        // Gives the knob's x for the current transition as interpolation falls from 1 to 0,
        // starting at the old position and ending at the new one; a difference with no case
        // returns 0.
        float translate = 0f;
        switch (state - lastState) {
            case 3: {
                // OFF to ON without a press, as from toggleSwitch(true): the knob slides from 0 to
                // bOnLeftX.
                translate =  bOnLeftX - ((bOnLeftX - bOffLeftX) * interpolation);
                break;
            }
            case 1: {
                if (state == STATE_SWITCH_OFF2) {
                    translate =  bOff2LeftX - ((bOff2LeftX - bOffLeftX) * interpolation);
                } else if (state == STATE_SWITCH_ON) {
                    translate = bOnLeftX - ((bOnLeftX - bOn2LeftX) * interpolation);
                }
                break;
            }
            case 2: {
                if (state == STATE_SWITCH_ON) {
                    translate = bOnLeftX - ((bOnLeftX - bOff2LeftX) * interpolation);
                } else if (state == STATE_SWITCH_ON) {
                    translate =  bOn2LeftX - ((bOn2LeftX - bOffLeftX) * interpolation);
                }
                break;
            }
            // ON2 to OFF after tapping an on switch: the knob slides from bOn2LeftX back to 0.
            case -2: {
                if (state == STATE_SWITCH_OFF) {
                    translate =  bOffLeftX + ((bOn2LeftX - bOffLeftX) * interpolation);
                } else if (state == STATE_SWITCH_OFF2) {
                    translate = bOff2LeftX + ((bOnLeftX - bOff2LeftX) * interpolation);
                }

                break;
            }
            case -3: {
                // ON to OFF without a press: the knob slides from bOnLeftX to 0.
                translate = bOffLeftX + ((bOnLeftX - bOffLeftX) * interpolation);
                break;
            }
            case -1: {
                if (state == STATE_SWITCH_ON2) {
                    translate = bOn2LeftX + ((bOnLeftX - bOn2LeftX) * interpolation);
                } else if (state == STATE_SWITCH_OFF) {
                    translate = bOffLeftX + ((bOff2LeftX - bOffLeftX) * interpolation);
                }
                break;
            }
        }
        return translate-bOffLeftX;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Set on every draw because paint.reset() at the end of onDraw clears it, along with the
        // shader and stroke settings.
        paint.setAntiAlias(true);
        boolean isOn = state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(!isOn ? 0xFFE3E3E3 : mTintColor);
        //画底色
        canvas.drawPath(sPath, paint);

        // 按钮状态变化时 动画进度变化
        sAnim = sAnim - 0.1f > 0f ? sAnim - 0.1f : 0f;
        bAnim = bAnim - 0.1f > 0f ? bAnim - 0.1f : 0f;
        float sFraction = aInterpolator.getInterpolation(sAnim);
        float bFraction = aInterpolator.getInterpolation(bAnim);

        // Turning on, the white layer shrinks from sScale to 0 while its pivot moves from the
        // track centre toward bOnLeftX + bRadius. Turning off, it grows back to sScale (0.95),
        // leaving a thin grey rim.
        float sScaleFinal = isOn ? sFraction * sScale : (1 - sFraction) * sScale;
        float sTranslateX = isOn ? ((1 - sFraction) * (bOnLeftX + bRadius - sCenterX)) : (sFraction * (bOnLeftX + bRadius - sCenterX));

        canvas.save();
        canvas.scale(sScaleFinal, sScaleFinal, sCenterX + sTranslateX, sCenterY);
        paint.setColor(Color.WHITE);
        //画白色底色
        canvas.drawPath(sPath, paint);
        canvas.restore();
        //画开关的阴影
        canvas.save();
        // The shadow is the knob path moved down by shadowHeight and filled with the radial
        // gradient; moving back up and scaling by 0.98 about the knob centre leaves the shadow
        // showing below the white knob.
        canvas.translate(calcBTranslate(bFraction), shadowHeight);
        // In ON2 and OFF2 the knob stretches as bFraction falls; in ON and OFF it shrinks back to
        // a circle.
        calcBPath(((state == STATE_SWITCH_ON2) || (state == STATE_SWITCH_OFF2)) ? 1 - bFraction : bFraction);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setShader(shadowGradient);
        canvas.drawPath(bPath, paint);
        paint.setShader(null);
        canvas.translate(0f, -shadowHeight);
        canvas.scale(0.98f, 0.98f, bWidth / 2, bWidth / 2); //按钮白色的背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(bPath, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bStrokeWidth * 0.5f); //钮的边框宽度
        // isOn counts ON2 as on and OFF2 as off, so the border colour follows the side the switch
        // was on before settling.
        paint.setColor(isOn ? 0xFF4ADA60 : 0xFFBFBFBF);
        canvas.drawPath(bPath, paint);
        canvas.restore();

        paint.reset();

        if (sAnim > 0f || bAnim > 0f) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean res = true;
        // Taps are handled only from ON or OFF, and not while both animations are still running,
        // because their product is then non-zero.
        if ((state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF) && (sAnim * bAnim == 0f)) {
            switch (event.getAction()) {
                // Returning true on ACTION_DOWN claims the gesture so ACTION_UP arrives; after the
                // switch, every action is also passed to super.onTouchEvent.
                case MotionEvent.ACTION_DOWN: {
                    return res;
                }
                case MotionEvent.ACTION_UP: {
                    // refreshState sets lastState to this same value again, so afterwards
                    // lastState is the rest state the tap began from and state is OFF2 or ON2.
                    lastState = state;
                    if (state == STATE_SWITCH_OFF) {
                        refreshState(STATE_SWITCH_OFF2);
                    } else if (state == STATE_SWITCH_ON) {
                        refreshState(STATE_SWITCH_ON2);
                    }
                    bAnim = 1f;
                    invalidate();
                    // With the default listener, the pressed state is replaced at once, making the
                    // transition OFF2 to ON (difference 2) or ON2 to OFF (difference -2).
                    if (state == STATE_SWITCH_OFF2) {
                        listener.toggleToOn(this);
                    } else if(state == STATE_SWITCH_ON2){
                        listener.toggleToOff(this);
                    }
                    break;
                }
            }

        }
        res = super.onTouchEvent(event);
        return res;
    }

    private void refreshState(int newState) {
        // isOpened changes only on reaching ON or OFF, so OFF2 and ON2 leave it unchanged.
        if (!isOpened && (newState == STATE_SWITCH_ON)) {
            isOpened = true;
        } else if (isOpened && (newState == STATE_SWITCH_OFF)) {
            isOpened = false;
        }
        lastState = state;
        state = newState;
        // Only schedules a redraw and does not set sAnim or bAnim, so setOpened shows the new
        // state without a slide unless an animation is already running.
        postInvalidate();
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        refreshState(opened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * isOpened() reports the new value at once, and the animated toggleSwitch(int) follows 300 ms
     * later on the UI thread.
     */
    public void toggleSwitch(final boolean isOpened) {
        this.isOpened = isOpened;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
            }
        }, 300);
    }

    /**
     * Accepts only ON or OFF as targets; sAnim (track colour change) starts only when lastState is
     * on the other side, while bAnim (knob movement) restarts every time.
     */
    private synchronized void toggleSwitch(int newState) {
        if ((newState == STATE_SWITCH_ON) || (newState == STATE_SWITCH_OFF)) {
            if (((newState == STATE_SWITCH_ON) && ((lastState == STATE_SWITCH_OFF) || (lastState == STATE_SWITCH_OFF2)))
                    || (newState == STATE_SWITCH_OFF) && ((lastState == STATE_SWITCH_ON) || (lastState == STATE_SWITCH_ON2))) {
                sAnim = 1f;
            }
            bAnim = 1f;
            refreshState(newState);
        }
    }

    /**
     * A replacement listener must call toggleSwitch(boolean) or setOpened, or a tap leaves the
     * switch in OFF2 or ON2, where further taps are not handled; null is rejected with
     * IllegalArgumentException.
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("empty listener");
        }
        this.listener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only isOpened is saved; animation progress and lastState are not.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isOpened = this.isOpened;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.isOpened = ss.isOpened;
        // Sets a rest state directly, without refreshState, so lastState keeps its old value: with
        // lastState still OFF, a restored ON gives difference 3, and with no animation running the
        // knob is drawn at bOnLeftX.
        this.state = isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
    }

    static final class SavedState extends BaseSavedState {
        private boolean isOpened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read in the same order it is written: the superclass state first, then 1 for on or 0
            // for off.
            isOpened = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isOpened ? 1 : 0);
        }
    }

    /**
     * Called from onTouchEvent after a tap has moved the switch to OFF2 (toggleToOn) or ON2
     * (toggleToOff); the view argument is the switch itself.
     */
    public interface OnStateChangedListener {
        void toggleToOn(View view);
        void toggleToOff(View view);
    }
}
