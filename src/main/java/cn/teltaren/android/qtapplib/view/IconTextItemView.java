/*
 * Builds a list-style row from an inflated layout holding an icon, a title, a description text or
 * image, a right arrow and a bottom divider. The constructors inflate the layout into this view
 * and keep references to the children, and the public setters change those children afterwards.
 * Each setter does nothing if the child it targets was not found in the layout. Setting the icon,
 * description text or description image also makes that child visible, and the spacing values pass
 * through DimensionUtil.dip2px before they are applied.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

public class IconTextItemView extends LinearLayout {

	/**
	 * Used to resolve colour resource ids in the colour setters.
	 */
	private Context mContext;
	
	private LinearLayout bgLayout;
	private RelativeLayout contentLayout;
	private ImageView iconImage;
	private TextView titleText;
	private TextView descText;
	private ImageView descImage;
	private ImageView arrowImage;
	private View bottomLineView;
	
	public IconTextItemView(Context context) {
		super(context);
		mContext = context;
		findViewById(context);
	}

	public IconTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViewById(context);
	}

	public IconTextItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		findViewById(context);
	}

	private void findViewById(Context context) {
		// Passing this as the root attaches the inflated children directly to this view, so every
		// later lookup searches this view's own children.
		View view =   View.inflate(context, AppResources.layout.public_listview_icon_text_item, this);
		bgLayout = (LinearLayout) view.findViewById(AppResources.id.public_listview_icon_text_item_layout);
		contentLayout = (RelativeLayout) view.findViewById(AppResources.id.public_listview_icon_text_item_content_layout);
		iconImage = (ImageView) view.findViewById(AppResources.id.public_listview_icon_text_item_image);
		titleText = (TextView) view.findViewById(AppResources.id.public_listview_icon_text_item_left_text);
		descText = (TextView) view.findViewById(AppResources.id.public_listview_icon_text_item_right_text);
		descImage = (ImageView) view.findViewById(AppResources.id.public_listview_icon_text_item_right_image);
		arrowImage = (ImageView) view.findViewById(AppResources.id.public_listview_icon_text_item_right_arrow);
		bottomLineView = view.findViewById(AppResources.id.public_listview_icon_text_item_bottom_line);
	}
	
	public void setLayoutBackgroundResource(int resId) {
		if (null != bgLayout) {
			bgLayout.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Replaces all four paddings of the content layout, with each value converted by
	 * DimensionUtil.dip2px first.
	 */
	public void setLayoutPadding(int left, int top, int right, int bottom) {
		if (null != contentLayout) {
			int l=DimensionUtil.dip2px(left);
			int t=DimensionUtil.dip2px(top);
			int r=DimensionUtil.dip2px(right);
			int b=DimensionUtil.dip2px(bottom);
			contentLayout.setPadding(l,t,r,b);
		}
	}
	
	/**
	 * Sets padding, not margins: the icon gets right padding, while the arrow, description text
	 * and description image get left padding, and their other sides are reset to 0.
	 */
	public void setMultViewMarginSpacing(int margin) {
		margin = DimensionUtil.dip2px(margin);
		if (null != iconImage) {
			iconImage.setPadding(0, 0, margin, 0);
		}
		
		if (null != arrowImage) {
			arrowImage.setPadding(margin, 0, 0, 0);
		}
		
		if (null != descText) {
			descText.setPadding(margin, 0, 0, 0);
		}
		
		if (null != descImage) {
			descImage.setPadding(margin, 0, 0, 0);
		}
	}
	
	public void setIconImageResource(int resId) {
		if (null != iconImage) {
			iconImage.setImageResource(resId);
			iconImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleText(String text) {
		if (null != titleText) {
			titleText.setText(text);
		}
	}
	
	/**
	 * The int goes to TextView.setTextSize(float), which treats the value as scaled pixels.
	 */
	public void setTitleTextSize(int textSize) {
		if (null != titleText) {
			titleText.setTextSize(textSize);
		}
	}
	
	/**
	 * Expects a colour resource id, not a colour value, because it is resolved through
	 * Resources.getColor.
	 */
	public void setTitleTextColor(int color) {
		if (null != titleText) {
			titleText.setTextColor(mContext.getResources().getColor(color));
		}
	}
	
	public void setDescText(String text) {
		if (null != descText) {
			descText.setText(text);
			descText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setDescTextSize(int textSize) {
		if (null != descText) {
			descText.setTextSize(textSize);
		}
	}
	
	public void setDescTextColor(int color) {
		if (null != descText) {
			descText.setTextColor(mContext.getResources().getColor(color));
		}
	}
	
	public void setDescImageResource(int resId) {
		if (null != descImage) {
			descImage.setImageResource(resId);
			descImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE, and so do the arrow and
	 * bottom-line setters below.
	 */
	public void setDescImageVisibility(int visibility) {
		if (null != descImage) {
			descImage.setVisibility(visibility);
		}
	}
	
	public void setRightArrowVisibility(int visibility) {
		if (null != arrowImage) {
			arrowImage.setVisibility(visibility);
		}
	}
	
	public void setBottomLineViewVisibility(int visibility) {
		if (null != bottomLineView) {
			bottomLineView.setVisibility(visibility);
		}
	}
	
	public void setBottomLineViewMarginLeft(int magin) {
		magin = DimensionUtil.dip2px(magin);
		if (null != bottomLineView) {
			// The unqualified LayoutParams here is LinearLayout.LayoutParams, so the divider's
			// parent must hand out that type or the cast throws.
			LayoutParams params = (LayoutParams) bottomLineView.getLayoutParams();
			// Top, right and bottom margins are reset to 0, and only the left margin takes the
			// converted value.
			params.setMargins(magin, 0, 0, 0);
			bottomLineView.setLayoutParams(params);
		}
	}
	
}
