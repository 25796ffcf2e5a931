/*
 * Shows a full-width picture-source menu with take-photo, pick-photo and cancel buttons, and
 * closes when a touch is released above its panel. The Activity constructor hands both action
 * buttons to the caller's listener. The BaseFragment constructor wires them itself: taking a photo
 * opens the camera with request code 100, and picking opens MultiImageSelectorActivity with
 * request code 3. With isSplit set, the fragment's split fragment starts either activity so that
 * it receives the result. Both constructors inflate a layout into mMenuView before calling
 * initView, which binds the buttons and window settings to that view.
 */
package cn.teltaren.android.qtapplib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.agora.controller.MediaController;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.util.ArrayList;

/*
 * PopupWindows
 */
public class SelectPicPopupWindow extends PopupWindow {
    /**
     * Filled by initView from the inflated layout; the cancel button gets its own dismissing
     * listener, and the other two share the listener passed in.
     */
    private Button btn_take_photo,btn_pick_photo,btn_cancel;
    private View mMenuView;
    private ArrayList<String> mSelectedPicPath;
    /**
     * Read when a button is tapped to choose whether baseFragment or its split fragment starts the
     * activity and so receives onActivityResult.
     */
    private boolean mIsSplit = false;

    /**
     * Caller-driven variant: itemsOnClick receives taps on the take-photo and pick-photo buttons
     * and decides what they do; this class itself only dismisses on cancel or on a release above
     * the panel.
     */
    @SuppressLint("ClickableViewAccessibility")
	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(AppResources.LayoutRes.select_pic_popup_window_layout, null);
        initView(itemsOnClick);
    }

    /**
     * Fragment-driven variant: v is the anchor view that is deselected when the popup closes,
     * selectCount caps the gallery selection, and isSplit routes results through
     * baseFragment.getSplitFragment().
     */
    @SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
    public SelectPicPopupWindow(final BaseFragment baseFragment, final View v, final int selectCount, boolean isSplit) {
        super(baseFragment.getContext());
        mIsSplit = isSplit;
        LayoutInflater inflater = (LayoutInflater) baseFragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pad and phone layouts differ, but both must contain the button ids and pop_layout that
        // initView looks up, because those views are used without a null check.
        if(ProjectConfig.IS_PAD_PROJECT){
            mMenuView = inflater.inflate(AppResources.LayoutRes.img_style_popup_window_pad, null);
        }else{
            mMenuView = inflater.inflate(AppResources.LayoutRes.img_style_popup_window_phone, null);
        }
        // Runs on every dismissal, whether from a button, cancel or an outside release, so the
        // anchor's selected state is cleared in each case.
        this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(v != null){
					v.setSelected(false);
				}
			}
		});
        // Every tap handled here ends with dismiss(), so the popup closes even while the confirm
        // dialog is still showing.
        initView(new OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == AppResources.IdRes.btn_take_photo) {//取拍摄照片
                    // While local video is on, the camera opens only after the user confirms in
                    // the dialog; the negative button has no listener.
                    if(TeachingConstant.IS_LOCAL_VIDEO_OPEN){
                        AlertDialogUtil.showAlertDialog(baseFragment.getContext(), AppResources.StringIds.teaching_confirm_use_camera_take_photo, AppResources.StringIds.teaching_confirm_use_camera_take_photo_hint, AppResources.StringIds.cancle, AppResources.StringIds.sure, null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openCameraTakePhoto(baseFragment);
                            }
                        });
                    }else{
                        openCameraTakePhoto(baseFragment);
                    }
                } else if (v.getId() == AppResources.IdRes.btn_pick_photo) {//可多选 上传图片
                    // Selector arguments: with selectCount 9 the extras are max_select_count 9 and
                    // select_count_mode 1, while with selectCount 1 the mode is 0.
                    Intent intent = new Intent(baseFragment.getActivity(),MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", selectCount);
                    if(selectCount > 1){
                        intent.putExtra("select_count_mode", 1);
                    }else{
                        intent.putExtra("select_count_mode", 0);
                    }
                    if(ProjectConfig.IS_PAD_PROJECT){
                        intent.putExtra("screen", true);
                    }else {
                        intent.putExtra("screen", false);
                    }
                    mSelectedPicPath = new ArrayList<>();
                    if(mSelectedPicPath != null && mSelectedPicPath.size() > 0){
                        intent.putExtra("default_list", mSelectedPicPath);
                    }
                    // Static field on MultiImageSelectorActivity, so the assignment applies to the
                    // class as a whole and is made before the activity starts.
                    MultiImageSelectorActivity.CameraState = 2;
                    // Request code 3 must be matched in onActivityResult of whichever fragment
                    // starts the activity here.
                    if(mIsSplit){
                        baseFragment.getSplitFragment().startActivityForResult(intent, 3);
                    }else{
                        baseFragment.startActivityForResult(intent, 3);
                    }
                } else if (v.getId() == AppResources.IdRes.btn_cancel) {

                }
                SelectPicPopupWindow.this.dismiss();
            }
        });

        //设置SelectPicPopupWindow弹出窗体的宽高
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Overrides the MATCH_PARENT height that initView just set, so pads keep full height and
        // phones wrap the content; the order matters because the later call wins.
        if(ProjectConfig.IS_PAD_PROJECT){
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        }else{
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Shared by both constructors and needs mMenuView inflated first; it sets size, focus,
     * animation and backdrop, and a caller can change any of these afterwards.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void initView(OnClickListener itemsOnClick){
        btn_take_photo = (Button) mMenuView.findViewById(AppResources.IdRes.btn_take_photo);
        btn_pick_photo = (Button) mMenuView.findViewById(AppResources.IdRes.btn_pick_photo);
        btn_cancel = (Button) mMenuView.findViewById(AppResources.IdRes.btn_cancel);
        //取消按钮
        btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

        //设置按钮监听
        btn_pick_photo.setOnClickListener(itemsOnClick);
        btn_take_photo.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(AppResources.StyleRes.AnimBottom);
        //设置SelectPicPopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new OnTouchListener() {

            // Returning true from every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this listener so that ACTION_UP is seen.
            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top of pop_layout counts as outside the panel: if that top
                // is at 800 px within mMenuView, a release at y 300 dismisses and one at y 900
                // does not.
                int top = mMenuView.findViewById(AppResources.IdRes.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 打开照相机拍照
     * @param baseFragment
     */
    private void openCameraTakePhoto(final BaseFragment baseFragment){
        // These run at once, before the delayed launch, so the flag is set and video disabled
        // while the progress dialog is on screen.
        TeachingConstant.IS_OPEN_CAMERA_TAKE_PHOTO = true;
        MediaController.disableVideo();
        baseFragment.showProgessDialog("", "正在打开相机");
        // The camera intent is sent 600 ms later, posted on the main thread, after the progress dialog
        // is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE,
                // and in that case nothing is launched.
                if (takePictureIntent.resolveActivity(baseFragment.getActivity().getPackageManager()) != null) {
                    // EXTRA_OUTPUT asks the camera app to write the photo into the temp file made
                    // by FileUtil.createTmpFile.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtil.createTmpFile(baseFragment.getActivity())));
                    // Same routing as the picker: request code 100 reaches the split fragment when
                    // mIsSplit is set.
                    if(mIsSplit){
                        baseFragment.getSplitFragment().startActivityForResult(takePictureIntent, 100);
                    }else{
                        baseFragment.startActivityForResult(takePictureIntent, 100);
                    }
                }
            }
        },600);
    }
}
