/*
 * Shows a one-time guide overlay over a parent view, with a guide button lined up against an
 * anchor view. show checks and sets a stored flag, inflates the guide, and after a 300 ms delay
 * positions the button from the anchor's window position, then adds the overlay to the parent. A
 * click on the overlay or on either button removes it again.
 */
package cn.teltaren.qfd.homework.lib.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.homework.lib.R;

public class HomeworkGuideOverlay {

    private Context context;
    private ViewGroup parent;
    private View anchorView;
    private View guideView;
    private ImageView homeworkButton;
    private ImageView homeworkButtonPad;
    /**
     * Shared by both buttons and the overlay, so any tap closes the guide; it relies on show
     * having added guideView.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            parent.removeView(guideView);
        }
    };

    public HomeworkGuideOverlay(Context context, ViewGroup parent, View anchorView) {
        this.context = context;
        this.parent = parent;
        this.anchorView = anchorView;
    }

    public void show() {
        boolean guideShow = AccountPreferences.getInstance().getHomeworkGuideShow();
        // The flag is set before anything is inflated, so the guide counts as seen even if it is
        // never added.
        if (guideShow) {
            return;
        } else {
            AccountPreferences.getInstance().setHomeworkGuideShow(true);
        }
        guideView = LayoutInflater.from(context).inflate(R.layout.homework_guide_layout, null);
        homeworkButton = (ImageView) guideView.findViewById(R.id.guide_homework_bt);
        homeworkButtonPad = (ImageView) guideView.findViewById(R.id.guide_homework_bt_pad);
        homeworkButton.setOnClickListener(dismissListener);
        homeworkButtonPad.setOnClickListener(dismissListener);
        guideView.setOnClickListener(dismissListener);
        // Role 4 gets one pad image and every other role gets the other; the phone button keeps
        // its layout image.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            homeworkButtonPad.setImageResource(R.drawable.homework_guide_bt_pad);
        } else {
            homeworkButtonPad.setImageResource(R.drawable.homework_guide_bt_tea);
        }
        // The delay gives the anchor time to be laid out so its position and size are real.
        // Posting on the anchor runs the code on the UI thread.
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] anchorPos = new int[2];
                anchorView.getLocationInWindow(anchorPos);
                if (ProjectConfig.IS_PAD_PROJECT) {
                    homeworkButton.setVisibility(View.GONE);
                    homeworkButtonPad.setVisibility(View.VISIBLE);
                    // Centers the pad button vertically on the anchor, then offsets it by the
                    // status bar height. Example: anchor top 500, anchor height 100, button height
                    // 140 and status bar 50 give 500 - 20 - 50 = 430.
                    homeworkButtonPad.setY(anchorPos[1]
                            - (context.getResources().getDimensionPixelOffset(R.dimen.guide_homework_bt_height_pad) - anchorView.getHeight()) / 2
                            - DimensionUtil.getStatusBarHeight());
                } else {
                    homeworkButton.setVisibility(View.VISIBLE);
                    homeworkButtonPad.setVisibility(View.GONE);
                    // On phone, centers the button horizontally on the anchor, then moves it a
                    // further 8dp to the left.
                    homeworkButton.setX(anchorPos[0]
                            - (context.getResources().getDimensionPixelOffset(R.dimen.guide_homework_bt_width) - anchorView.getWidth()) / 2
                            - DimensionUtil.dip2px(context, 8.0F));
                }
                // Full-size RelativeLayout params let the overlay cover the whole parent.
                guideView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                parent.addView(guideView);
            }
        }, 300);
    }

}
