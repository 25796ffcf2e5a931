/*
 * Shows a one-time guide overlay that points at the video camera button inside parentView.
 * showGuide checks and then sets an account preference flag, inflates the guide and adds it to the
 * parent. After 300 ms it centres the guide button over the camera button and puts the hint
 * directly below it. Clicking the guide button or the hint removes the overlay.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.TeachingResources;

/**
 * 课堂引导栏
 */

public class TeachingGuideOverlay {

    private Context context;
    private View guideView;
    private ViewGroup parentView;
    private ImageView guideVideoButton, guideHintView;

    public TeachingGuideOverlay(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /**
     * 显示引导信息
     */
    public void showGuide() {
        // The flag is set before the overlay is shown, so the guide appears at most once even if
        // it is never dismissed.
        if (!AccountPreferences.getInstance().getTeachingGuideShow()) {
            AccountPreferences.getInstance().setTeachingGuideShow(true);
            final View anchorView = parentView.findViewById(TeachingResources.Id.ivVideoCamera);
            guideView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_oline_fragment_guide_layout, null);
            guideVideoButton = (ImageView) guideView.findViewById(TeachingResources.Id.guide_video_bt_tea);
            guideHintView = (ImageView) guideView.findViewById(TeachingResources.Id.guide_video_hint_tea);
            guideVideoButton.setOnClickListener(guideClickListener);
            guideHintView.setOnClickListener(guideClickListener);
            guideView.setOnClickListener(guideClickListener);
            // The delay lets layout run, so the widths and heights are real sizes. The button is
            // centred on the anchor: an anchor at x 100 with width 40 and a button of width 80
            // give x = 100 - (80-40)/2 = 80.
            parentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int videoHeight = guideVideoButton.getHeight();
                    int videoWidth = guideVideoButton.getWidth();
                    int admirelyHeightbtn = anchorView.getHeight();
                    int admirelyWidthbtn = anchorView.getWidth();
                    guideVideoButton.setY(anchorView.getY() - (videoHeight - admirelyHeightbtn) / 2);
                    guideVideoButton.setX(anchorView.getX() - (videoWidth - admirelyWidthbtn) / 2);
                    guideHintView.setY(videoHeight + guideVideoButton.getY());
                    // Replaces the params from addView with match-parent so the overlay covers the
                    // whole parent.
                    guideView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            }, 300);
            parentView.addView(guideView);
        }
    }

    /**
     * The overlay root also uses this listener, so taps on its background are consumed without
     * dismissing it. Only the two image ids remove it.
     */
    private View.OnClickListener guideClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == TeachingResources.Id.guide_video_bt_tea || id == TeachingResources.Id.guide_video_hint_tea) {
                parentView.removeView(guideView);
            }
        }
    };
}
