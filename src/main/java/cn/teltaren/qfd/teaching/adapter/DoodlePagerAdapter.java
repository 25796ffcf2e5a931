/*
 * Pages through a list of image URLs, one DoodleView per page, loading each with the shared
 * network image options. Pages are inflated as needed, added to the pager only when the position
 * falls inside the list, and removed in destroyItem. Because getItemPosition returns
 * POSITION_NONE, every data change rebuilds all pages.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfd.teaching.TeachingResources;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DoodlePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private DisplayImageOptions options;
    private List<String> images;

    public DoodlePagerAdapter(Activity activity, List<String> images) {

        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // Reuses shared network image options instead of building new ones for this adapter.
        options = ImageLoaderTools.netImageOptions;
        this.images = images;
    }

    @Override
    public int getCount() {
        if (images.size() != 0) { // 如果图片的张数不等于0，那么就返回图片的张数，否则返回常量 Integer.MAX_VALUE
            return images.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // 页卡里面就是一张图片
        View imageLayout = inflater.inflate(TeachingResources.Layout.doodle_activity_page_item,view, false);
        // Only positions inside the list get an image and are attached; with an empty list the
        // count is Integer.MAX_VALUE, but no page view is added.
        if (images != null && images.size() > 0 && images.size() > position) {
            DoodleView imageView = (DoodleView) imageLayout.findViewById(TeachingResources.Id.dv);
            // The DoodleView found in the page layout is the image loader's target; its scale type
            // is set to FIT_XY right after the load is requested.
            ImageLoader.getInstance().displayImage(images.get(position), imageView, options);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ((ViewPager) view).addView(imageLayout, 0);
        }
        // The layout is returned even when it was not added, so isViewFromObject still pairs it
        // with its object.
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

}
