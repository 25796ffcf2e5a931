/*
 * Supplies ViewPager pages from a fixed array of drawable ids, one ImageView per id, created once
 * in the constructor and loaded through Universal Image Loader with rounded corners. The same view
 * instances are added and removed as the pager asks, so pages are never rebuilt and each page's
 * key object is its own view.
 */
package cn.teltaren.qkx.test.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qkx.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class MyTestPagerAdapter extends PagerAdapter {

	private int[] guideImageIds = new int[] {R.drawable.beginner_guide_1};
	private List<ImageView> imageViews = new ArrayList<>();
	/**
	 * Corners of radius 20, sampled scaling and RGB_565 bitmaps, with images cached both in memory
	 * and on disk.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(20))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisk(true).build();
	Context context;

	public MyTestPagerAdapter(BaseActivity context) {
		this.context = context;
		loadImages();
	}

	private void loadImages(){
		for(int id : guideImageIds){
			ImageView view =new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The drawable scheme wraps the resource id as a string URI, which points the loader
			// at a packaged resource rather than a network URL.
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(id+""), view,displayOptions);
			imageViews.add(view);
		}
	}

	@Override
	public int getCount() {
		// The count follows the views built in loadImages, so it equals the length of
		// guideImageIds.
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(imageViews.get(position));
		return imageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imageViews.get(position));
	}
}
