/*
 * Shows images through the singleton universal image loader, starting it on first use with a
 * default configuration built on the application context. Every request uses base options that
 * cache in memory and on disk, follow EXIF rotation and decode to RGB_565. Request methods differ
 * only in which placeholder images or displayer they add on top of those options.
 */
package cn.teltaren.android.qtapplib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.env.AppGlobals;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows images from URLs, files and drawables through the universal image loader, cached in memory and on disk.
 */
public class ImageLoaderTools {

    /** Options for network images: cached, no placeholder. */
    public static DisplayImageOptions netImageOptions = baseOptions().build();

    /**
     * RGB_565 uses two bytes per pixel instead of four and has no alpha, so transparent areas of
     * an image are not kept.
     */
    private static DisplayImageOptions.Builder baseOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static DisplayImageOptions placeholderOptions(int loadingRes, int failRes) {
        return baseOptions()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(loadingRes)
                .showImageOnFail(failRes)
                .build();
    }

    private static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used so the loader never keeps an activity. loadImage
            // passes null, so AppGlobals.appContext is used when it runs first.
            Context c = context != null ? context.getApplicationContext() : AppGlobals.appContext;
            loader.init(ImageLoaderConfiguration.createDefault(c));
        }
        return loader;
    }

    public static void displayImage(String uri, ImageView imageView) {
        loader(imageView.getContext()).displayImage(uri, imageView, netImageOptions);
    }

    /**
     * The int is a drawable shown while loading, for an empty uri and on failure; callers that round the
     * image corners pass a radius in pixels instead, told apart by size (resource ids are far larger).
     */
    public static void displayImage(String uri, ImageView imageView, int defaultResOrCornerRadius) {
        DisplayImageOptions options;
        // App resource ids start with the package byte 0x7f, e.g. 0x7f080001, and take the
        // placeholder branch, while a radius such as 20 falls below 0x01000000 and gets rounded
        // corners.
        if (defaultResOrCornerRadius >= 0x01000000) {
            options = placeholderOptions(defaultResOrCornerRadius, defaultResOrCornerRadius);
        } else {
            options = baseOptions().displayer(new RoundedBitmapDisplayer(defaultResOrCornerRadius)).build();
        }
        loader(imageView.getContext()).displayImage(uri, imageView, options);
    }

    /** A user's head image, with the default head while loading or missing. */
    public static void displayUserHeadImage(String uri, ImageView imageView) {
        // default_head is a resource id, so the placeholder branch is taken.
        displayImage(uri, imageView, AppResources.DrawableIds.default_head);
    }

    /** A small picture, with the default small image while loading and the error image on failure. */
    public static void displaySmallImageWithDefaultAndErr(String uri, ImageView imageView) {
        loader(imageView.getContext()).displayImage(uri, imageView,
                placeholderOptions(R.drawable.default_small_image, R.drawable.default_image_display_error_no_bg));
    }

    public static void displayImageWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
        loader(imageView.getContext()).displayImage(uri, imageView, netImageOptions, listener);
    }

    /** Loads an image into the caches without showing it. */
    public static void loadImage(String uri, ImageLoadingListener listener) {
        // No ImageView is given, so the image is decoded into the caches and handed to the
        // listener.
        loader(null).loadImage(uri, netImageOptions, listener);
    }
}
