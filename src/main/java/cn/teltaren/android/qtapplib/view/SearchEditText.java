/*
 * EditText for search input with three behaviours. While empty and unfocused, it draws a centred
 * hint icon and text. While focused with text, it shows a clear icon at the right end. It reports
 * searches to an OnSearchListener. initResource reads the styleable hint attributes and registers
 * this view as its own focus and text listener; initPaint then builds the hint paint from those
 * values, so it runs second. Every text change ends in afterTextChanged, which sends non-empty
 * text to onSearchResult. Calling setClearIconVisible while the text is blank sends
 * onCleanSearchResult.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;

/**
 * 自定义EditText 点击清除所有输入的内容
 *
 */
public class SearchEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	private OnSearchListener mLisenter;

	/**
	 * Right-hand compound drawable used as the clear button, swapped in and out by
	 * setClearIconVisible.
	 */
	private Drawable mClearDrawable;
	/**
	 * Focus state copied from onFocusChange; onTextChanged toggles the clear icon only while it is
	 * true.
	 */
	private boolean hasFoucs;

	// java code param.
	Paint paint;
	/**
	 * Hint icon, loaded in onAttachedToWindow and dropped on detach.
	 */
	Drawable mDrawable;
	private Context context;
	// ================================
	// hint param . java code and xml all can set .
	// end, the xml property priority is higher

	String hintText = "";
	/**
	 * Values used when no attributes are read; a zero size draws the hint text and icon at zero
	 * size.
	 */
	float hintTextSize = 0;
	int hintTextColor = Color.BLACK;
	int hintImage;
	float hintImageSize = 0;

	// ===================================

	public SearchEditText(Context context) {
		// This constructor reads no attributes; the attribute constructors read them. All
		// constructors create the paint.
		super(context);
		this.context = context;
		// initPaint follows initResource in the attribute constructors, so the paint uses the
		// attribute values.
		initPaint();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResource(context, attrs);
		initPaint();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResource(context, attrs);
		initPaint();
		// Only the search IME action triggers a search; returning false lets the default
		// editor-action handling run too.
		super.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionID,
					KeyEvent event) {
				if (actionID == EditorInfo.IME_ACTION_SEARCH) {
					callSearch();
				}
				return false;
			}

		});
	}

	public void setLisenter(OnSearchListener lisenter) {
		mLisenter = lisenter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawHintIcon(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mDrawable == null) {
			try {
				// The icon is square, hintImageSize pixels on each side; a failed lookup leaves
				// mDrawable null, so no icon is drawn.
				mDrawable = getContext().getResources().getDrawable(hintImage);
				mDrawable.setBounds(0, 0, (int) hintImageSize,
						(int) hintImageSize);
			} catch (Exception ex) {

			}
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		if (mDrawable != null) {
			// Clearing the callback unhooks the drawable from this view before it is dropped; a
			// later attach loads it again.
			mDrawable.setCallback(null);
			mDrawable = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化资源
	 */
	private void initResource(Context context, AttributeSet attrs) {

		// Index 2 of left, top, right, bottom is the right drawable. One set in XML is reused;
		// otherwise the default clear icon is loaded.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					AppResources.DrawableRes.clear_edittext_icon);
		}
		// setCompoundDrawables uses the drawable's existing bounds, so they are set to its
		// intrinsic size here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Starts hidden; no listener is set yet, so this call sends no clean callback.
		setClearIconVisible(false);
		this.setOnFocusChangeListener(this);
		this.addTextChangedListener(this);

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResources.StyleableRes.SearchEditText);
		// Default sizes are 14dp text and 18dp icon, converted to pixels with +0.5. Density 2
		// gives 28.5 px and 36.5 px.
		float d = context.getResources().getDisplayMetrics().density;
		hintText = a.getString(AppResources.StyleableRes.SearchEditText_text);
		if (hintText == null) {
			hintText = "";
		}
		hintTextSize = a.getDimension(AppResources.StyleableRes.SearchEditText_textSize,
				14 * d + 0.5f);
		hintTextColor = a.getColor(AppResources.StyleableRes.SearchEditText_textColor,
				0xff848484);
		hintImage = a.getResourceId(AppResources.StyleableRes.SearchEditText_image,
				android.R.drawable.ic_menu_search);
		hintImageSize = a.getDimension(AppResources.StyleableRes.SearchEditText_imageSize,
				18 * d + 0.5f);
		a.recycle();
	}

	/**
	 * init paint object .
	 */
	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(hintTextColor);
		paint.setTextSize(hintTextSize);
	}

	/**
	 * 提示文字和图标
	 * 
	 */
	private void drawHintIcon(Canvas canvas) {
		// The hint is drawn only when the view is unfocused and the text is blank after trimming.
		if (!isFocused() && getText().toString().trim().length() <= 0) {
			float textWidth = paint.measureText(hintText);
			float textHeight = getFontLeading(paint);
			// Centres icon width + text width + 8 px horizontally. For example, width 300, icon 36
			// and text 60 give x = (300-36-60-8)/2 = 98.
			float x = (((getWidth() - hintImageSize) - textWidth) - 8) / 2;
			float y = (getHeight() - hintImageSize) / 2;

			canvas.save();
			canvas.translate(x + getScrollX(), y + getScrollY());
			if (mDrawable != null)
				mDrawable.draw(canvas);
			// The baseline is computed in view coordinates, then y is subtracted to undo the
			// translate. It sits where a vertically centred box of height textHeight has its
			// bottom, raised by the font's bottom metric. For example, height 100, textHeight 40,
			// bottom 8, y 32 and no scroll give 100-30-8-32 = 30.
			canvas.drawText(hintText, getScrollX() + hintImageSize + 16,
			/* ( getHeight() / 2 + ( textHeight / 2 ) ) 移动到中点， 向下移动textHeight的一半 */
			getHeight() - ((getHeight() - textHeight) / 2) + getScrollY()
					- paint.getFontMetrics().bottom - y, paint);
			canvas.restore();
		} else {
			float x = getWidth() - hintImageSize - 20;
			float y = (getHeight() - hintImageSize) / 2;
			canvas.save();
			canvas.translate(x + getScrollX(), y + getScrollY());
			canvas.restore();
		}
	}
	
	// 计算文字高度
	private float getFontLeading(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Full line height from the top metric to the bottom metric.
		return fm.bottom - fm.top;
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Keeps the left, top and bottom drawables and replaces only the right one.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
		// Any call while the text is blank, including on focus loss, notifies onCleanSearchResult.
		if (mLisenter != null && getText().toString().trim().length() <= 0) {
			mLisenter.onCleanSearchResult();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {

				// A release counts as a clear-icon tap when x lies between the start of the total
				// right padding, which includes the drawable, and the plain right padding.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				if (touchable) {
					// setText("") runs the text watcher. onTextChanged hides the icon and triggers
					// onCleanSearchResult, and the empty text starts no search.
					this.setText("");
				}
			}
		}

		// The event still reaches the superclass, so normal cursor and focus handling continue
		// after a clear.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			// On focus gain, the clear icon appears only if there is text.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Searches after every edit, not only on the IME action; empty text sends nothing.
		callSearch();
	}

	/**
	 * 调用搜索事件
	 */
	private void callSearch() {
		if (mLisenter != null) {
			String condition = getText().toString();
			if (condition != null && condition.length() > 0) {
				mLisenter.onSearchResult(condition);
			}
		}
	}

	/**
	 * 搜索监听
	 *
	 */
	public interface OnSearchListener {

		/**
		 * 搜索结果
		 * 
		 * @param result
		 */
		void onSearchResult(String result);

		/**
		 * 隐藏后清空数据
		 */
		void onCleanSearchResult();
	}
}
