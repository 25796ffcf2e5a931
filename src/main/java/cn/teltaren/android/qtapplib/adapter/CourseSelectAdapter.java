/*
 * Lays out course topics as rows whose width depends on each item's layout value: layout times
 * mItemWidth minus a small spacing dimension, at full parent height. getView inflates
 * phone_course_selects_item when no view is recycled. It then fills the title, description and
 * icon from the CourseTopicsBean and stores its ViewHolder in the tag for reuse. The icon is
 * loaded by URL through ImageLoaderTools into a CircleImageViewB.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.schedule.CourseTopicsBean;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageViewB;

import java.util.List;

public class CourseSelectAdapter extends BaseAdapter {

	private List<CourseTopicsBean> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Width of one layout unit in pixels, supplied by the caller and multiplied by each item's
	 * layout value.
	 */
	private int mItemWidth;

	public CourseSelectAdapter(Context context, List<CourseTopicsBean> data, int itemWidth) {
		mContext = context;
		mData = data;
		this.mItemWidth = itemWidth;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CourseTopicsBean getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;

		CourseTopicsBean item = getItem(i);
		int layout = item.getLayout();

		if (view == null) {
			view = mLayoutInflater.inflate(AppResources.LayoutRes.phone_course_selects_item, null);
		} else {
			// A recycled view normally carries a holder in its tag. The null check below still
			// builds one if the tag is empty.
			holder = (ViewHolder)view.getTag();
		}
		if(holder == null){
			holder = new ViewHolder(view);
		}

		// getDimension returns pixels. For example, layout 2, mItemWidth 300 and a spacing of 5 px
		// give a width of 595, and the int cast drops any fraction.
		float spacing = mContext.getResources().getDimension(AppResources.DimenRes.dimen_005);
		// New params are set on every bind because a recycled view may have been sized for an item
		// with a different layout value.
		view.setLayoutParams(new RelativeLayout.LayoutParams((int) (layout * mItemWidth - spacing),
				ViewGroup.LayoutParams.MATCH_PARENT));
		holder.setDesc(item.getDesc());
		holder.setTitle(item.getTitle());
		holder.setIcon(item.getTopicImgUrl());
		view.setTag(holder);
		return view;
	}

	class ViewHolder {
		private TextView itemTitle;
		private TextView itemDesc;
		private CircleImageViewB itemIcon;

		public ViewHolder(View view) {
			itemTitle = (TextView) view.findViewById(AppResources.IdRes.phone_course_selects_item_title);
			itemDesc = (TextView) view.findViewById(AppResources.IdRes.phone_course_selects_item_desc);
			itemIcon = (CircleImageViewB) view.findViewById(AppResources.IdRes.phone_course_selects_item_icon);
		}

		public void setTitle(String title) {
			this.itemTitle.setText(title);
		}

		public void setDesc(String desc) {
			this.itemDesc.setText(desc);
		}

		public void setIcon(String imgPath) {
			ImageLoaderTools.displayImage(imgPath, itemIcon);

		}

	}

}
