/*
 * Shows one image for the pager dialog: a zoomable view with long-click support when needAttach is
 * set, or a plain view otherwise. newInstance stores the settings in arguments, onCreate reads
 * them back, onCreateView picks the layout and wires the listeners, and onActivityCreated starts
 * the load. Remote URLs load with a placeholder or progress bar and error handling, while any
 * value not starting with "http" is shown as a local file. A failed load shows a tap-to-retry view
 * when a background color is set, and the error drawable otherwise.
 */
package cn.teltaren.qfd.homework.lib.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.ui.imgbrowser.suport.PhotoView;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfd.homework.lib.R;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HomeworkImageDetailFragment extends Fragment {

    private String imageUrl;
    private ImageView imageView;
    private TextView errorView;
    private FrameLayout container;
    private ProgressBar progressBar;
    /**
     * Both listeners are plain fields applied in onCreateView, so they must be set before the view
     * is created.
     */
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private int errorBackground;
    private int backgroundColor;
    /**
     * Defaults used when the fragment has no arguments.
     */
    private boolean needCache = true;
    private boolean needAttach = true;

    public void setOnImageClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnImageLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * cacheable is stored under "needCache". needAttach selects the zoomable layout, and a
     * backgroundColor of 0 means no background and no retry view.
     */
    public static HomeworkImageDetailFragment newInstance(String imageUrl, boolean cacheable, boolean needAttach, int backgroundColor, int errorBackground) {
        final HomeworkImageDetailFragment f = new HomeworkImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        args.putBoolean("needCache", cacheable);
        args.putBoolean("needAttach", needAttach);
        args.putInt("backgroundColor", backgroundColor);
        args.putInt("errorBackground", errorBackground);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
        needCache = getArguments() != null ? getArguments().getBoolean("needCache") : true;
        needAttach = getArguments() != null ? getArguments().getBoolean("needAttach") : true;
        backgroundColor = getArguments() != null ? getArguments().getInt("backgroundColor") : 0;
        errorBackground = getArguments() != null ? getArguments().getInt("errorBackground") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v;
        // Only the attached layout gets the long-click listener, and its image view must be a
        // PhotoView.
        if (needAttach) {
            int id = R.layout.homework_image_detail_fragment;
            v = inflater.inflate(id, container, false);
            imageView = (PhotoView) v.findViewById(R.id.image);
            if (longClickListener != null) {
                imageView.setOnLongClickListener(longClickListener);
            }
        } else {
            v = inflater.inflate(R.layout.image_detail_fragment, container, false);
            imageView = (ImageView) v.findViewById(R.id.image);
        }
        errorView = (TextView) v.findViewById(R.id.error);
        this.container = (FrameLayout) v.findViewById(R.id.frameLayout);
        // clickListener may be null, in which case taps on the image do nothing.
        imageView.setOnClickListener(clickListener);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error view and runs the whole load again.
                errorView.setVisibility(View.GONE);
                loadImage();
            }
        });
        // The progress bar id comes from the library's resources, not this module's.
        progressBar = (ProgressBar) v.findViewById(cn.teltaren.android.qtapplib.R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here so that the views from onCreateView exist.
        loadImage();
    }

    private void loadImage() {
        // The drawing cache stays on until onDestroy turns it off.
        imageView.setDrawingCacheEnabled(true);
        if (backgroundColor != 0) {
            this.container.setBackgroundColor(backgroundColor);
        }
        String url = imageUrl;
        // Unattached pages request a URL derived by ImageUtil. The http check below still tests
        // the original imageUrl, which must be non-null because startsWith is called on it
        // directly.
        if (!needAttach) {
            url = ImageUtil.getImageUrl(imageUrl, 4);
        }
        if (imageUrl.startsWith("http")) {
            ImageLoaderTools.displayImageWithListener(url, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Unattached pages show a small placeholder inset 40dp on each side; attached
                    // pages show the progress bar instead.
                    if (!needAttach) {
                        imageView.setImageResource(R.drawable.default_small_image_1v1);
                        imageView.setPadding(ScreenUtils.dp2px(40.0F), 0, ScreenUtils.dp2px(40.0F), 0);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    // Maps the loader's failure type to a user message, which is toasted only
                    // while the fragment is attached to an activity.
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "下载错误";
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法下载";
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            break;
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    progressBar.setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                    // With a background color, the tappable error text offers a retry; otherwise
                    // the error drawable is centered at its own size.
                    if (backgroundColor != 0) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setPadding(0, 0, 0, 0);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(lp);
                        imageView.setImageResource(errorBackground);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Both completion and cancellation hide the progress bar and clear the
                    // placeholder padding.
                    progressBar.setVisibility(View.GONE);
                    imageView.setPadding(0, 0, 0, 0);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setPadding(0, 0, 0, 0);
                }
            });
        } else {
            ImageLoaderTools.displayImage("file://" + imageUrl, imageView);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with setDrawingCacheEnabled(true) in loadImage. imageView is set in onCreateView,
        // so this assumes a view was created.
        imageView.setDrawingCacheEnabled(false);
        super.onDestroy();
    }
}
