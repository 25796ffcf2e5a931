/*
 * Provides the course-ware pages for a one-to-many lesson as a ViewPager adapter, with one
 * zoomable page per entry in a position-keyed map of image paths. Each page is built in
 * instantiateItem, tagged with a PageHolder, and filled by loadImage according to the current
 * mode. The adapter is also the image loader's listener, so the loader's callbacks find the page
 * through the view tag and switch its loading and failed overlays. Those callbacks also hide the
 * shared doodle view while the visible page loads and show it again when that page is ready. The
 * mode and the map must be set before pages are created, because loadImage reads both.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.CommonReports;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportEvent;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.fragment.TeachingOlineFragment;
import cn.teltaren.qfd.teaching.view.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.photoview.e;

/**
 * 1对多教学课件ViewPager
 */
public class CourseViewPagerAdapter extends PagerAdapter implements ImageLoadingListener{

    /**
     * The context and view pager are shared by every page; the pager is checked against each
     * page's position in the loader callbacks.
     */
    private Context context;
    private HackyViewPager viewPager;
    /**
     * One doodle view is shared by all pages: each page's photo view is built with it, and only
     * the current page's load result changes its visibility.
     */
    private DoodleView doodleView;
    private TeachingOlineFragment fragment;
    private int pageIndex;

    /**
     * Starts at -1, which matches no branch in loadImage, so pages made before setMode load
     * nothing; 1 and 2 try the local cache first, 4 picks URL or file by scheme, and 3 sets only a
     * background.
     */
    private int mode = -1;
    private e attacher;
    /**
     * Keyed by page position, and its size is the page count, so the keys are expected to be 0 to
     * size-1 for every page to find its path.
     */
    private Map<Integer, String> pageUrls = new HashMap<Integer, String>();
    private boolean loaded = false;
    private String sourceDir = "";
    private String courseId;
    private int cursor = 0;
    private int lastPosition = 0;

    public static int FIRST_ITEM_ID = 20001;
    public static int SECOND_ITEM_ID = 20002;

    /**
     * Built once per adapter and passed to every displayImage call made by loadImage, including
     * retries.
     */
    private DisplayImageOptions displayOptions;

    public CourseViewPagerAdapter(Context context, TeachingOlineFragment fragment, DoodleView doodleView,
                                  int pageIndex, HackyViewPager viewPager) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.doodleView = doodleView;
        this.pageIndex = pageIndex;
        this.viewPager = viewPager;

        // Both option sets decode with in-sample scaling into RGB_565 and cache in memory and on
        // disk; the pad build also rounds the corners with a radius of 20.
        if (ProjectConfig.IS_PAD_PROJECT) {
            displayOptions = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(20))
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        } else {
            displayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        e.l = false;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The view is the photo view tagged in instantiateItem, so this cast relies on that tag
        // being set before loading starts.
        PageHolder holder = (PageHolder) view.getTag();
        DebugUtils.d("devtag", "ImageLoadingListener onLoadingStarted: position:" + holder.position + " url:" + imageUri);
        holder.showLoading();

        // Only the page on screen hides the doodle layer, so pages preloaded beside it do not hide
        // the current page's drawing.
        if (viewPager.getCurrentItem() == holder.position) {
            doodleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The message keeps the URL, page position and reason together so the same text goes to
        // the debug log and all three reports below.
        PageHolder holder = (PageHolder) view.getTag();
        String error = "imageloader加载课件失败 url:" + imageUri + " position:" + holder.position + " failReason:" + failReason;

        DebugUtils.d("devtag", error);
        holder.showFailed();
        CommonReports.reportLogout();
        ReportHelper.reportCaughtExceptionWithAgora(new Throwable(error), ReportHelper.getEventIdTwelve());
        ReportHelper.logDebug(ReportEvent.COURSE_WARE_LOAD_FAILED, error);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Shows the image and, if this page is on screen, brings back the doodle layer that
        // onLoadingStarted hid.
        PageHolder holder = (PageHolder) view.getTag();
        DebugUtils.d("devtag", "ImageLoadingListener onLoadingComplete: position:" + holder.position + " url:" + imageUri);
        holder.showCompleted();
        if (viewPager.getCurrentItem() == holder.position) {
            doodleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Per-page view state, stored as the photo view's tag so loader callbacks and the retry button
     * reach the same page.
     */
    public class PageHolder {
        public LinearLayout itemLayout;
        public LinearLayout loadingLayout;
        public LinearLayout failedLayout;
        public TextView retryView;
        public uk.co.senab.photoview.d photoView;
        public boolean completed = false;
        /**
         * Fixed when the page is instantiated and compared with the pager's current item to decide
         * whether a load result affects the doodle view.
         */
        public int position;

        /**
         * Each overlay is null-checked because the views come from findViewById and the three show
         * methods must not fail if the layout lacks one.
         */
        public void showLoading() {
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.VISIBLE);

            if (failedLayout != null)
                failedLayout.setVisibility(View.GONE);
        }

        public void showFailed() {
            if(loadingLayout!=null)
                loadingLayout.setVisibility(View.GONE);

            if(failedLayout!=null)
                failedLayout.setVisibility(View.VISIBLE);
        }

        public void showCompleted() {
            if (loadingLayout != null)
                loadingLayout.setVisibility(View.GONE);

            if (failedLayout != null)
                failedLayout.setVisibility(View.GONE);

            // Set only on success; the loading and failed methods leave it unchanged.
            completed = true;
        }
    }

    @Override
    public int getCount() {
        // The count follows the map size, so a new map shows up only after the caller notifies a
        // data change.
        return pageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so each notifyDataSetChanged destroys and recreates
        // all pages, and each one loads its image again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the same itemLayout it adds to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DebugUtils.d("devtag", "instantiateItem: position:" + position);
        // Inflated with no parent; only the itemLayout inside it is attached to the container
        // below.
        View view = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_otm_course_ware_item_layout, null);
        final PageHolder holder = new PageHolder();

        holder.itemLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llCourseWareItem);
        holder.loadingLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llCourseWareItemLoading);
        holder.failedLayout = (LinearLayout) view.findViewById(TeachingResources.Id.llCourseWareItemLoadFailed);
        holder.retryView = (TextView) view.findViewById(TeachingResources.Id.tvRetry);

        // The photo view is created in code with the shared doodle view and placed into
        // itemLayout, filling it in both directions.
        holder.photoView = new uk.co.senab.photoview.d(container.getContext(), doodleView);
        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.position = position;
        // The tag has to be set before loadImage, because the loader's start callback reads it.
        holder.photoView.setTag(holder);

        holder.itemLayout.addView(holder.photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(holder.itemLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Starts loading at once; results arrive through the listener methods above.
        loadImage(holder.photoView, position);

        // Retry reuses this page's photo view and position, so a new load runs through the same
        // listener path and overlays.
        holder.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtils.d("devtag", "ImageLoadingListener retry: position:" + position);
                loadImage(holder.photoView, position);
            }
        });

        return holder.itemLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((HackyViewPager) container).removeView((View) object);
    }


    public int getMode() {
        return mode;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Keeps the caller's map itself rather than a copy and does not refresh pages; the caller must
     * notify for the count and pages to update.
     */
    public void setPageUrls(Map<Integer, String> pageUrls) {
        this.pageUrls = pageUrls;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }


    public int getLastPosition() {
        return lastPosition;
    }


    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }


    public String getSourceDir() {
        return sourceDir;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }


    public e getAttacher() {
        return attacher;
    }


    public void setAttacher(e attacher) {
        this.attacher = attacher;
    }

    private void loadImage(uk.co.senab.photoview.d photoView, int position) {
        if (getMode() == 1 || getMode() == 2) {
            // 首先查看本地文件是否存在，存在就加载
            String filePath = pageUrls.get(position);
            // Cache file name: the course-ware directory plus the file name taken from the URL,
            // with every ".jpg" substring removed; for example a name "p3.jpg" becomes "p3" under
            // that directory.
            String cachePath = (TeachingConstant.COURSE_WARES_DIR + FileUtil.getHttpFileName(filePath)).replace(".jpg", "");

            if (FileUtil.isFileExist(cachePath)) {
                DebugUtils.d("devtag", "CourseViewPagerAdapter: position:"+position+" url:"+cachePath);
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(cachePath), photoView, displayOptions, CourseViewPagerAdapter.this);
            } else {
                // 用url显示
                DebugUtils.d("devtag", "CourseViewPagerAdapter: position:"+position+" url:"+filePath);
                ImageLoader.getInstance().displayImage(filePath, photoView, displayOptions, CourseViewPagerAdapter.this);
            }
        } else if (getMode() == 4) {
            // http地址用url显示，否则用file显示
            String filePath = pageUrls.get(position);

            // A missing path starts no load, so no listener callback runs and the page overlays
            // keep their inflated state.
            if (filePath != null) {
                if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(filePath, photoView, displayOptions, CourseViewPagerAdapter.this);
                } else {
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), photoView, displayOptions, CourseViewPagerAdapter.this);
                }
            }
        } else if (getMode() == 3) {
            // 放置背景图
            photoView.setBackgroundResource(TeachingResources.Drawable2.white_round_corner_background);
        }
    }

}
