/*
 * Static helpers around the Universal Image Loader singleton. cache starts a load for every
 * non-empty page URL so later displays can be served from the loader's caches; clear empties only
 * its memory cache.
 */
package cn.teltaren.android.qtapplib.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * Loads a classroom's courseware pages ahead into the image loader's caches.
 */
public class CoursewareImageCache {

    private CoursewareImageCache() {
    }

    /**
     * Sets the image loader up first if nothing has yet.
     */
    public static void cache(Context context, Map<Integer, String> pageUrls) {
        if (!ImageLoader.getInstance().isInited()) {
            // Default configuration built on the application context, so the loader never keeps
            // the caller's context.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        if (pageUrls == null) {
            return;
        }
        for (String url : pageUrls.values()) {
            if (url != null && url.length() > 0) {
                // With a null listener nothing reports the outcome; the load runs asynchronously
                // and a failed page is simply not cached.
                ImageLoader.getInstance().loadImage(url, null);
            }
        }
    }

    /**
     * Drops the pages kept in memory.
     */
    public static void clear() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
