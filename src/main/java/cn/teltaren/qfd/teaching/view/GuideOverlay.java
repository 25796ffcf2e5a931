/*
 * Shows a one-time guide layer over the student class screen that points at the video camera
 * control. show() checks a stored preference flag and sets it at once, so the overlay is inflated
 * and attached at most once while that flag stays set. IS_PAD_PROJECT decides which camera view in
 * parent is measured and which pair of guide images is shown and positioned. Tapping the visible
 * guide image or hint removes the overlay from parent and passes the click to the optional
 * callback.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * 学生端开课页面引导类
 * 
 */
public class GuideOverlay {
	private Context context;
	private ViewGroup parent;
	private View guideView;
	private View.OnClickListener callback;
	private ImageView videoButton, videoHint;
	private ImageView padVideoButton, padVideoHint;

	public GuideOverlay(Context context, ViewGroup parent, View.OnClickListener callback) {
		this.context = context;
		this.parent = parent;
		this.callback = callback;
	}

	public void show() {

		// 如果引导视屏还没有显示过，才显示引导视屏
		if (!AccountPreferences.getInstance().getStudentGuideShow()) {
			AccountPreferences.getInstance().setStudentGuideShow(true);

			View videoView;
			if (ProjectConfig.IS_PAD_PROJECT) {
				videoView = parent.findViewById(TeachingResources.ViewIds.flVideoCamera);
			} else {
				videoView = parent.findViewById(TeachingResources.ViewIds.ivVideoCamera);
			}

			// Inflated with no root, so the layout root's own params are dropped; MATCH_PARENT
			// params are set before the view is added.
			guideView = LayoutInflater.from(context).inflate(TeachingResources.LayoutIds.student_oline_fragment_guide_layout, null);
			padVideoButton = (ImageView) guideView.findViewById(TeachingResources.ViewIds.guide_video_bt_pad);
			padVideoHint = (ImageView) guideView.findViewById(TeachingResources.ViewIds.guide_video_hint_pad);
			videoButton = (ImageView) guideView.findViewById(TeachingResources.ViewIds.guide_video_bt);
			videoHint = (ImageView) guideView.findViewById(TeachingResources.ViewIds.guide_video_hint);

			if (ProjectConfig.IS_PAD_PROJECT) {
				padVideoButton.setVisibility(View.VISIBLE);
				padVideoHint.setVisibility(View.VISIBLE);
				videoButton.setVisibility(View.GONE);
				videoHint.setVisibility(View.GONE);
				padVideoButton.setOnClickListener(clickListener);
				padVideoHint.setOnClickListener(clickListener);
			} else {
				padVideoButton.setVisibility(View.GONE);
				padVideoHint.setVisibility(View.GONE);
				videoButton.setVisibility(View.VISIBLE);
				videoHint.setVisibility(View.VISIBLE);
				videoButton.setOnClickListener(clickListener);
				videoHint.setOnClickListener(clickListener);
			}
			// The root also gets the listener, which makes it consume taps so they don't reach
			// views beneath; such taps remove nothing unless the view's id is one of the four
			// guide ids.
			guideView.setOnClickListener(clickListener);
			int[] locatinPost = new int[2];
			// Reads the camera view's window position and width, which only mean something once
			// parent has been laid out.
			videoView.getLocationInWindow(locatinPost);
			if (ProjectConfig.IS_PAD_PROJECT) {
				// Centres a 71dp span over the camera view: left 100px, width 300px and 71dp =
				// 142px at density 2 give x = 100 + (300 − 142) / 2 = 179.
				padVideoButton.setX(locatinPost[0] + (videoView.getWidth() - DimensionUtil.dip2px(context, 71)) / 2);
				padVideoHint.setX(locatinPost[0] - DimensionUtil.dip2px(context, 178));
			} else {
				// The window y is reduced by the status bar height, which lines the images up with
				// the camera view when the overlay itself starts below the status bar.
				videoButton.setY(locatinPost[1]
						- DimensionUtil.getStatusBarHeight());
				videoHint.setY((locatinPost[1] + DimensionUtil.dip2px(context, 15)) - DimensionUtil.getStatusBarHeight());
			}

			guideView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			parent.addView(guideView);
		}
	}

	/**
	 * Built by the field initializer, so it already exists when show() registers it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
				if (id == TeachingResources.ViewIds.guide_video_bt
						|| id == TeachingResources.ViewIds.guide_video_hint
						|| id == TeachingResources.ViewIds.guide_video_bt_pad
						|| id == TeachingResources.ViewIds.guide_video_hint_pad) {
					parent.removeView(guideView);
					if (callback != null) {
					callback.onClick(v);
				}
			}

		}
	};
}
