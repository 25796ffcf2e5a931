/*
 * Shows a swiping image carousel with position dots, an optional title row and a close button; the
 * pager may be narrowed to a configured width while touches anywhere on the view are forwarded to
 * it. The constructor reads XML attributes first, then inflates the layout. loadImages builds a
 * repeated list of ImageViews behind an adapter that reports Integer.MAX_VALUE pages and maps each
 * position by modulo, starting deep inside that range so both directions can scroll. A Handler
 * message advances currentPage, and the page-change listener reschedules it whenever scrolling
 * settles unless paused is set. A single image is shown in a standalone ImageView with no pager or
 * auto-play.
 */
package com.gc.flashview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;

import com.gc.flashview.listener.OnPageClickListener;
import com.gc.flashview.effect.DefaultTransformer;
import com.gc.flashview.effect.DepthPageTransformer;
import com.gc.flashview.effect.InRightDownTransformer;
import com.gc.flashview.effect.InRightUpTransformer;
import com.gc.flashview.effect.ZoomOutPageTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图控件,显示一屏显示至少两张图
 */
@SuppressLint("HandlerLeak") public class MultiFlashView extends FrameLayout
        implements View.OnClickListener{

	/**
	 * Restart index for currentPage when the handler's increment overflows past Integer.MAX_VALUE
	 * into negative values.
	 */
	private final static int LOOP_BASE_INDEX = 10000;
	private final static int DEFAULT_INTERVAL = 5000;
	private final static int DEFAULT_DURATION = 5000;

	private List<ImageView> imageViews;

	/**
	 * Image uris repeated so the pager has enough distinct views: 2 images become 6 entries, 3
	 * become 6, 4 become 8, 5 or more stay as given.
	 */
	private List<String> loopUris;

	/**
	 * The uris exactly as last passed to loadImages, without repetition; returned as-is by
	 * getImageUris.
	 */
	private List<String> imageUris;

	private List<String> titles;

	/**
	 * Number of distinct images; the modulus that turns a view index or pager position back into
	 * an image index.
	 */
	private int imageCount;

	private List<ImageView> dotViews;
	private ViewPager viewPager;
	private ImageView closeButton;
	private ImageView singleImageView;

	private LinearLayout dotLayout;
	private LinearLayout titleLayout;
	private Handler handler;
	/**
	 * Pager position the handler advances from; overwritten by onPageSelected so auto-play
	 * continues from wherever the user swiped to.
	 */
	private int currentPage;

    /**
     * Delay in milliseconds between automatic page switches, used both by startAutoPlay and after
     * each scroll settles.
     */
    private int switchDuration = DEFAULT_DURATION;
    private String gravity = "";
    private boolean showTitle = false;
    private int titleBackgroundColor = 0xFFFFFFFF;
    private OnPageClickListener pageClickListener;
    private Context context;
    private Drawable dotDefaultDrawable;
    private Drawable dotSelectDrawable;
    /**
     * Width in pixels forced onto the ViewPager; 0 keeps the width from the inflated layout.
     */
    private float middlePageWidth = 0;//页面宽
	/**
	 * Set to false by the outer touch listener and back to true by an image click, so a click
	 * arriving through a touch on this view is resolved from the pager's current item instead of
	 * the view's tag.
	 */
	private boolean userTouched = true;
	private int lastX = 0;
	private int lastY = 0;
	/**
	 * Whether a move has been seen since the last ACTION_DOWN; only the first move of a gesture
	 * may hand vertical scrolling back to the parent.
	 */
	private boolean dragging = true;
	private int effect;
	/**
	 * 标志 轮播是否结束
	 */
	private boolean paused = false;
	private TextView titleView;

	public MultiFlashView(Context context) {
		this(context, null);
	}
	
	public MultiFlashView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiFlashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        // Attributes must be read before initViews, which uses gravity, middlePageWidth and
        // showTitle to build the layout.
        readAttributes(context, attrs);
        initViews(context);
		bindCloseButton();
        //如果有初始的图片url，显示它们
        if(loopUris != null)
            setImageUris(loopUris);
	}

    /**
     * 读取属性值
     *
     * @param context 应用程序上下文
     * @param attrs 属性集
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // The styleable must list every attribute checked in applyAttribute, otherwise those
        // indices never appear in the loop.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.FlashView);
        int indexCount = typedArray.getIndexCount();
        for(int i = 0; i < indexCount; i++) {
            // getIndexCount covers only attributes actually present in the XML, so unset
            // attributes keep the field defaults.
            applyAttribute(typedArray.getIndex(i), typedArray);
        }
        // TypedArray instances are pooled by the framework and must be recycled once read.
        typedArray.recycle();
    }

    /**
     * 为属性应用值
     *
     * @param attr 属性
     * @param typedArray 属性集
     */
    public void applyAttribute(int attr, TypedArray typedArray) {
        if(attr == AppResources.styleable.FlashView_flashView_title){
            showTitle = typedArray.getBoolean(attr, showTitle);
        }else if(attr == AppResources.styleable.FlashView_flashView_titleBackground){
            titleBackgroundColor = typedArray.getColor(attr, titleBackgroundColor);
        }else if(attr == AppResources.styleable.FlashView_effect){
            // The attribute's value is not read; its presence alone selects code 7, which
            // setEffect maps to ZoomOutPageTransformer.
            effect = 7;
        }else if(attr == AppResources.styleable.FlashView_flashView_dot_layout){
            gravity = typedArray.getString(AppResources.styleable.FlashView_flashView_dot_layout);
        }else if(attr == AppResources.styleable.FlashView_multi_flashView_middle_page_width){
            // Read as a dimension, so units like dp are converted to pixels; the fallback is only
            // used if the value cannot be read.
            middlePageWidth = typedArray.getDimension(attr, 996);
        }else if(attr == AppResources.styleable.FlashView_dot_default_background){
            dotDefaultDrawable = typedArray.getDrawable(attr);
        }else if(attr == AppResources.styleable.FlashView_dot_select_background){
            dotSelectDrawable = typedArray.getDrawable(attr);
        }
    }


    /**
     * The title bar is created only when showTitle is true, which is why later code checks
     * showTitle before touching titleLayout or titleView.
     */
    private void initTitleLayout() {
        if(showTitle){
            titleLayout = new LinearLayout(context);
            titleLayout.setBackgroundColor(titleBackgroundColor);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setPadding(10, 0, 10, 0);
            // 设置控件布局层次
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            titleLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            addView(titleLayout, layoutParams);
        }
    }

    /**
     * 设置图片点击事件
     * @param pageClickListener
     */
    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

	/**
	 * Creates empty collections, inflates the layout and wires the fixed child views; it must run
	 * once before any loadImages call, which relies on dotLayout, viewPager and singleImageView.
	 */
	private void initViews(Context context){
		imageViews = new ArrayList<ImageView>();
		dotViews = new ArrayList<ImageView>();
		loopUris = new ArrayList<String>();
		imageUris = new ArrayList<String>();
		imageCount = 0;
		titles = new ArrayList<String>();
		LayoutInflater.from(context).inflate(AppResources.layout.layout_slideshow, this, true);

        dotLayout = (LinearLayout) findViewById(AppResources.id.linearlayout);
		closeButton = (ImageView) findViewById(AppResources.id.bt_close);
		singleImageView = (ImageView) findViewById(AppResources.id.image_view_for_only_one);
		// In single-image mode there is no pager, so a click always reports image index 0.
		singleImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageClickListener != null) {
					try {
						pageClickListener.onClick(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
        if(gravity != null && gravity.equals("center")) {
            dotLayout.setGravity(Gravity.CENTER);
        }else{
            dotLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//靠右显示位置点控件
        }
		viewPager = (ViewPager)findViewById(AppResources.id.viewPager);
        // Narrowing the pager inside the full-width frame lets neighbouring pages be seen at the
        // sides.
        if(middlePageWidth != 0) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.width = (int) middlePageWidth;
            viewPager.setLayoutParams(layoutParams);
        }

        // Touches on this frame outside the narrowed pager are passed to the pager so swipes there
        // still move it; userTouched is cleared so a resulting click is resolved by position.
        this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userTouched =false;
				return viewPager.dispatchTouchEvent(event);
			}
		});

		// Added after the inflated layout so the title bar is drawn on top of the pager at the
		// bottom edge.
		initTitleLayout();
	}

    private void bindCloseButton(){
        closeButton.setOnClickListener(this);
    }


	/**
	 * Keeps ancestors from stealing horizontal swipes while allowing a mostly vertical drag to
	 * scroll the parent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				dragging = false;
				if (getParent() != null) {
					// Each new gesture starts by blocking the parent from intercepting, so a
					// horizontal swipe reaches the pager.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: a move from (100,100) to (103,120) is vertical (3 < 20), and if it is
				// the first move since ACTION_DOWN the parent may intercept again.
				if (Math.abs(x - lastX) < Math.abs(y - lastY)) {
					if (!dragging && getParent() != null) {
						// Vertical movement: let the parent intercept the
						// touch event and start scrolling
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				dragging = true;
				break;
		}

		// Coordinates are stored for every action so the next move compares against the previous
		// event.
		lastY = y;
		lastX = x;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置图片uri，标题
	 * @param imageUris
	 * @param titles
	 */
    public void setImageUrisWithTitles(List<String> imageUris, List<String> titles){
        // Titles are indexed by pager position modulo their own size, so they should have the same
        // order as imageUris.
        this.titles = titles;
        setImageUris(imageUris);
    }
    
    /**
     * Only the exact string "center" centres the dots; null or any other value right-aligns them.
     */
    public void setAttrGravity(String gravity) {
        this.gravity = gravity;
        if (this.gravity != null && this.gravity.equals("center")) {
            dotLayout.setGravity(Gravity.CENTER);
        } else {
            dotLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//靠右显示位置点控件
        }
    }

    /**
     * 设置图片url
     * @param imageUris
     */
    public void setImageUris(List<String> imageUris) {
        loadImages(imageUris, -1);
    }

    /**
     * A roundRadius of 0 or less loads images without rounding. A null or empty list returns at
     * once and leaves the current images, dots and timer untouched.
     */
    public void loadImages(List<String> imageUris, int roundRadius) {
        if (imageUris != null && !imageUris.isEmpty()) {
			// Replaces the handler and cancels anything the previous one had queued, so an old
			// timer cannot move the new pager.
			initHandler();
            this.loopUris.clear();
            this.imageUris.clear();
			this.imageCount = 0;
            imageViews.clear();
            dotViews.clear();
            dotLayout.removeAllViews();
            if (showTitle && titleLayout != null) {
                titleLayout.removeAllViews();
            }
            this.imageUris.addAll(imageUris);
            this.imageCount = this.imageUris.size();
            singleImageView.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
            // With one image the pager is hidden and nothing else is built, so imageViews and
            // dotViews stay empty.
            if (this.imageCount == 1) {
                singleImageView.setVisibility(VISIBLE);
                ImageLoaderTools.displayImage(this.imageUris.get(0), singleImageView);
                viewPager.setVisibility(GONE);
            } else    {
                //组装可循环的uri集合
                if(this.imageCount == 2) {
                    // With offscreen limit 2 the pager keeps up to five pages attached, and each
                    // ImageView can sit in only one slot, so short lists are repeated until there
                    // are at least five views.
                    for (int i = 0; i < 3; i++) {
                        loopUris.addAll(imageUris);
                    }
                } else if(this.imageCount == 3 || this.imageCount == 4) {
                    loopUris.addAll(imageUris);
                    loopUris.addAll(imageUris);
                }else{
                    loopUris.addAll(imageUris);
                }

                LayoutParams layoutParams;
                //初始化imageViews，设置它们的点击事件与图片uri
                for (int i = 0; i < loopUris.size(); i++) {
                    layoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (roundRadius <= 0)
                        ImageLoaderTools.displayImage(loopUris.get(i), imageView);
                    else
                        ImageLoaderTools.displayImage(loopUris.get(i), imageView, roundRadius);
                    // The tag holds the original image index; since loopUris is a whole multiple
                    // of imageCount, tag equals pager position % imageCount.
                    imageView.setTag(i % imageCount);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            if (!userTouched) {
                                // Example with 3 images and current item 30000: 30000 % 3 is 0, so
                                // position becomes 1, the page to the right; if the clicked tag is
                                // not 1, 1 - 2 = -1 wraps to 2, the page to the left.
                                position = viewPager.getCurrentItem() % imageCount + 1;
                                if (position == imageCount) {
                                    position = 0;
                                }
                                if (position != (Integer) v.getTag()) {
                                    position = position - 2;
                                    if (position < 0) {
                                        position = position + imageCount;
                                    }
                                }
                                // Resets the flag so the next direct click on the pager uses the
                                // tag again.
                                userTouched = true;
                            }

                            if (pageClickListener != null) {
                                try {
                                    // Listener exceptions are caught and printed so a failing
                                    // callback does not propagate out of the click dispatch.
                                    pageClickListener.onClick(position);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    this.imageViews.add(imageView);
                }

                //初始化位置点控件
                if (imageCount != 1) {
                    // One dot per distinct image; the first starts selected because the first
                    // switch lands on an index divisible by imageCount.
                    for (int i = 0; i < this.imageCount; i++) {
                        LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        dotLayoutParams.setMargins(DimensionUtil.dip2px(5), 0, 0, 0);
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (i == 0) {//默认选中的点
                            if (dotSelectDrawable != null) {
                                imageView.setBackgroundDrawable(dotSelectDrawable);
                            } else {
                                imageView.setBackgroundResource(AppResources.drawable.found_feature_white_point_cur);
                            }
                        } else {
                            if (dotDefaultDrawable != null) {
                                imageView.setBackgroundDrawable(dotDefaultDrawable);
                            } else {
                                imageView.setBackgroundResource(AppResources.drawable.found_feature_white_point);
                            }
                        }
                        imageView.setLayoutParams(dotLayoutParams);
                        dotViews.add(imageView);
                        dotLayout.addView(imageView);
                    }
                }
                //显示标题
                if(showTitle){
                    // A new TextView is made per load; titleLayout was emptied above so only one
                    // title shows.
                    titleView = new TextView(getContext());
                    titleView.setEms(16);
                    titleView.setTextSize(16f);
                    titleView.setSingleLine();
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setTextColor(context.getResources().getColor(AppResources.color.text_color_white));
                    titleLayout.addView(titleView);
                }

                viewPager.setAdapter(new ImagePagerAdapter());
                //初始化页面为足够大，保证首次前滑时不会越界
                currentPage = this.imageCount*10000 - 1;
                // Example with 3 images: 3 * 10000 - 1 = 29999, view 29999 % 6 = 5 with tag 2; the
                // first timer tick 300 ms later moves to 30000, tag 0.
                viewPager.setCurrentItem(currentPage);
                paused = false;

                // Drops any tick queued before this load so only the short first delay applies.
                handler.removeMessages(0);
                //稍后切换到下一页
                if(imageCount != 1) {
                    handler.sendEmptyMessageDelayed(0, 300);
                }
                // Looks up ViewPager's private scroller field by reflection; a failed lookup is
                // caught and printed and loading continues.
                try {
                    Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    DurationScroller scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
                    scroller.setDuration(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewPager.setFocusable(true);
                if(imageCount != 1) {
                    viewPager.setOnPageChangeListener(new PageChangeListener());
                }else{
                    viewPager.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
                // 预加载2页
                viewPager.setOffscreenPageLimit(2);
                // Applies the transformer chosen by the effect attribute; with no attribute effect
                // is 0 and nothing is set.
                setEffect(effect);
            }
        }
	}

    /**
     * 设置图片背景，同时改变位置点背景
     * @param index
     */
    private void setImageBackground(int index){
        // dotViews is empty in single-image mode, so the loop body never runs and the modulo by
        // zero is never reached.
        if(dotViews != null){
            for (int i = 0; i < dotViews.size(); i++) {
                if(i == (index % dotViews.size())){
                    if (dotSelectDrawable != null) {
                        dotViews.get(i).setBackgroundDrawable(dotSelectDrawable);
                    } else {
                        dotViews.get(i).setBackgroundResource(AppResources.drawable.found_feature_white_point_cur);
                    }
                } else {
                    if (dotDefaultDrawable != null) {
                        dotViews.get(i).setBackgroundDrawable(dotDefaultDrawable);
                    } else {
                        dotViews.get(i).setBackgroundResource(AppResources.drawable.found_feature_white_point);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without a title bar or titles; otherwise wraps the pager position over the
     * titles list.
     */
    private void setTitle(int index){
        if(showTitle && titles != null && titles.size() > 0){
            index = index % titles.size();
            titleView.setText(titles.get(index));
        }
    }

    @Override
    public void onClick(View v) {
        // The close button hides this whole view; nothing here shows it again.
        if(v.getId() == AppResources.id.bt_close){
            setVisibility(GONE);
        }
    }

    /**
     * Must run before any call that uses handler; only loadImages calls it, so startAutoPlay and
     * stopAutoPlay rely on a prior successful load.
     */
    private void initHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Clears duplicates so at most one pending tick exists; the next one is
                        // scheduled by the page listener when the scroll settles.
                        handler.removeMessages(0);
                        currentPage++;
                        // After Integer.MAX_VALUE the increment wraps negative, so the position
                        // restarts at LOOP_BASE_INDEX.
                        if (currentPage < 0) {
                            currentPage = LOOP_BASE_INDEX;
                        }
                        viewPager.setCurrentItem(currentPage);
                        break;
                    default:
                        break;
                }
            }

        };

	}

	/**
	 * Detaches each ImageView's drawable from its callback so the drawables no longer call back
	 * into these views.
	 */
	private void clearDrawableCallbacks() {
		for(int i = 0; i < imageViews.size(); i++) {
			Drawable drawable = imageViews.get(i).getDrawable();
			if(drawable != null ) {
				drawable.setCallback(null);
			}
		}
	}

	/**
     * 开始自动轮播的定时任务，在此之前，请确保已经初始化了imageViews
     */
    public void startAutoPlay(){
        // imageViews is filled only by a multi-image load, which also created the handler, so
        // single or unloaded carousels return here.
        if (imageViews == null || imageViews.size() == 0)
            return;
        handler.removeMessages(0);
        paused = false;
        handler.sendEmptyMessageDelayed(0, switchDuration);
    }

    /**
     * 控件不再进行轮播，清除自动轮播的定时任务
     */
    public void stopAutoPlay(){
        // Sets paused so the idle callback in PageChangeListener does not schedule a new tick
        // after a manual swipe.
        handler.removeMessages(0);
        paused = true;
    }

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// An effectively endless count lets the pager scroll both ways from a start in the
			// middle; positions are folded back with modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

        @Override
        public Object instantiateItem(View container, int position) {
            View v = null;
            View imageView = null;
            // Position % imageViews.size() picks the reusable view; an empty list returns null.
            if(imageViews != null && imageViews.size() != 0) {
                position = position % imageViews.size();
                imageView = imageViews.get(position);
                v = imageView;
                // A view still attached from an earlier slot is detached first, since addView
                // fails for a view that already has a parent.
                ViewParent vp = v.getParent();
                if (vp != null) {
                    ViewPager parent = (ViewPager) vp;
                    parent.removeView(v);
                }
                ((ViewPager) container).addView(v);
            }
            return v;
        }

        /**
         * Views are never removed here; instantiateItem moves them when their index comes round
         * again.
         */
        @Override  
        public void destroyItem(View container, int position, Object object) {
        } 
	}
	

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override  
        public void onPageScrollStateChanged(int state) {
            // State 1 is dragging, 2 settling and 0 idle, matching ViewPager's SCROLL_STATE
            // constants; a drag cancels the pending tick so the page does not jump under the
            // finger.
            switch (state) {
                case 1:// 手势滑动中
                    handler.removeMessages(0);
                    break;  
                case 2:// 界面切换中
                    break;  
                case 0:// 滑动结束，即切换完毕或者加载完毕  
                    // start next timer  
                    // 当设置为不自动循环的时候控制器一直是不活动的状态
                    if(!paused) {
                        // Each settle, whether from the timer or a swipe, schedules the next tick
                        // unless stopAutoPlay set paused.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, switchDuration);
                    }
                    break;  
            }  

        }  
        @Override  
        public void onPageScrolled(int arg0, float arg1, int arg2) {  

        }  
        @Override  
        public void onPageSelected(int pos) {
            // Syncing currentPage means the next tick advances from the page the user landed on.
            currentPage = pos;
            setImageBackground(pos);
            setTitle(pos);
        }  
    }

	/**
	 * Codes 2, 3, 4, 5 and 7 select a transformer; any other code leaves the current one
	 * unchanged.
	 */
	public void setEffect(int effect) {
		switch (effect) {
			case 2:
				applyPageTransformer(true, new DefaultTransformer());
				break;
			case 3:
				applyPageTransformer(true, new DepthPageTransformer());
				break;
			case 4:
				applyPageTransformer(true, new InRightDownTransformer());
				break;
			case 5:
				applyPageTransformer(true, new InRightUpTransformer());
				break;
			case 7:
				applyPageTransformer(true, new ZoomOutPageTransformer());
				break;
			default:
				break;
		}
	}

	/**
	 * Passes reverseDrawingOrder to the pager, which controls whether later pages draw beneath
	 * earlier ones.
	 */
	public void applyPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
		viewPager.setPageTransformer(reverseDrawingOrder, transformer);
	}

	/**
	 * Returns the internal list, so changes made to it by callers affect this view's stored uris.
	 */
	public List<String> getImageUris() {
        return imageUris;
    }

    /**
     * 获取轮播间隔
     */
    public int getSwitchDuration() {
        return switchDuration;
    }

    /**
     * 设置轮播间隔
     * @param switchDuration
     */
    public void setSwitchDuration(int switchDuration) {
        // Takes effect at the next scheduling; a tick already queued keeps its old delay.
        this.switchDuration = switchDuration;
    }

    public void setCloseBtVisible(boolean visible){
        if(visible){
            closeButton.setVisibility(View.VISIBLE);
        }else{
            closeButton.setVisibility(View.GONE);
        }
    }

	/**
	 * A Scroller whose scrolls last scrollDuration milliseconds, 1500 unless setDuration is
	 * called.
	 */
	public class DurationScroller extends Scroller {

		private int scrollDuration = 1500;

		public DurationScroller(Context context) {
			super(context);
		}

		public DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The requested duration is ignored so every scroll runs for scrollDuration.
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		public void setDuration(int scrollDuration) {
			this.scrollDuration = scrollDuration;
		}

		public int getScrollDuration() {
			return scrollDuration;
		}
	}
}
