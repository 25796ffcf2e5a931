/*
 * Turns a list of ImageBean entries into photo rows for an AdapterView, loading each bean's
 * original image URL into an ImageView through ImageLoaderTools. Rows inflated from
 * course_photo_show are recycled by keeping a ViewHolder in the view tag.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

import java.util.List;

public class CourseBrowsersItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ImageBean> imageBeanList;

	public CourseBrowsersItemAdapter(Context context,
                                     List<ImageBean> imageBeanList) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.imageBeanList = imageBeanList;
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return imageBeanList.size();
	}

	@Override
	public ImageBean getItem(int position) {
		return imageBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageBean imageBean = getItem(position);

		// Only new rows create a holder. The tag is read back below for new and recycled rows
		// alike, so every inflated row must carry one.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(AppResources.LayoutRes.course_photo_show, null);
			holder.course_photo = (ImageView) convertView
					.findViewById(AppResources.IdRes.course_photo);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// FIT_XY stretches the image to the view's bounds in both directions without keeping its
		// aspect ratio.
		holder.course_photo.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoaderTools.displayImage(imageBean.getOriginal(),
				holder.course_photo);
		return convertView;
	}

	public static class ViewHolder {
		ImageView course_photo;
	}
}
